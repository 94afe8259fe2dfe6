/*
 * Keeps a centroid's coordinates and resets them to the mean of its cluster's points, then
 * refreshes each member's cached distance and the cluster's distance total.
 */
package clustering.kmeans;

final class Centroid {

  public Centroid(double[] c) {
    // Copies the input, so a caller may reuse its array for the next seed.
    theCoords = new double[c.length];
    for (int i = 0; i < c.length; i++) theCoords[i] = c[i];
  }

  public final void updateCentroid() {
    int coords = theCoords.length;
    int members = theCluster.getPointCount();
    double[] sums = new double[coords];

    for (int i = 0; i < members; i++) {
      for (int j = 0; j < coords; j++) {
        sums[j] += theCluster.getPoint(i).getCoord(j);
      }
    }
    for (int i = 0; i < coords; i++) {
      theCoords[i] = sums[i]/members;
    }
    for (int i = 0; i < coords; i++) {
      sums[i] = 0.0;
    }
    for (int i = 0; i < members; i++) {
      // This must follow the coordinate update, because each point measures against the new
      // coordinates.
      theCluster.getPoint(i).updateDistance();
    }
    theCluster.updateTotalDistance();
  }

  public final void setCluster(Cluster c) {
    theCluster = c;
  }

  public final double getCoord(int index) {
    return theCoords[index];
  }

  private double[] theCoords;
  private Cluster theCluster;
}
