/*
 * Stores one input row's coordinates without its leading element. Caches the Euclidean distance to
 * its own cluster's centroid, and measures distances to other centroids on demand.
 */
package clustering.kmeans;

final class DataPoint {

  public DataPoint(double[] c, String l) {
    // Element 0 of the row is dropped, so a row of length 5 gives 4 coordinates.
    theCoords = new double[c.length-1];
    for (int i = 1; i < c.length; i++) {
      theCoords[i-1] = c[i];
    }
    theLabel = l;
    theCluster = null;
  }

  public final void setCluster(Cluster c) {
    theCluster = c;
    updateDistance();
  }

  public final void updateDistance() {
    // Needs a cluster whose centroid is set. Coordinates are paired index by index, so the
    // centroid must have at least as many.
    double dist = 0.0;
    for (int i = 0; i < theCoords.length; i++) {
      dist += Math.pow(theCoords[i] - theCluster.getCentroid().getCoord(i), 2.0);
    }
    theDistance = Math.sqrt(dist);
  }

  /**
   * Leaves the cached distance alone, so getDistance keeps the one to the owning centroid.
   */
  public final double distanceTo(Centroid c) {
    double distance = 0.0;
    for (int i = 0; i < theCoords.length; i++) {
      distance += Math.pow(theCoords[i] - c.getCoord(i), 2.0);
    }
    return Math.sqrt(distance);
  }

  public final double getCoord(int index) {
    return theCoords[index];
  }

  public final double getDistance() {
    return theDistance;
  }

  public final String getLabel() {
    return theLabel;
  }

  private double[] theCoords;
  private String theLabel;
  private Cluster theCluster;
  private double theDistance;
}
