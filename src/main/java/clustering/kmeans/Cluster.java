/*
 * Keeps a cluster's points in insertion order with its centroid and a sum of the points' cached
 * distances. The sum is recomputed after every add or remove.
 */
package clustering.kmeans;

import java.util.Vector;

final class Cluster {

  public Cluster(String name) {}

  public final void setCentroid(Centroid c) {
    theCentroid = c;
  }
 
  public final Centroid getCentroid() {
    return theCentroid;
  }

  public final void addPoint(DataPoint p) {
    // Set first, so the point's cached distance is measured to this cluster's centroid, which must
    // already be set.
    p.setCluster(this);
    thePoints.addElement(p);
    updateTotalDistance();
  }

  public final void removePoint(DataPoint p) {
    thePoints.removeElement(p);
    updateTotalDistance();
  }

  public final int getPointCount() {
    return thePoints.size();
  }

  public final DataPoint getPoint(int index) {
    return (DataPoint)thePoints.elementAt(index);
  }

  public final void updateTotalDistance() {
    int total = thePoints.size();
    double dist = 0.0;
    for (int i = 0; i < total; i++) {
      dist += ((DataPoint)thePoints.elementAt(i)).getDistance();
    }
    theTotalDistance = dist;
  }

  /**
   * Returns the field itself, so changes made by the caller alter the cluster.
   */
  public final Vector getPoints() {
    return thePoints;
  }

  private Centroid theCentroid = null;
  private double theTotalDistance;
  private Vector thePoints = new Vector();
}
