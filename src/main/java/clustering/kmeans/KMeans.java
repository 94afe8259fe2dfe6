/*
 * Runs k-means on rows whose element 0 is carried along as a label and whose other elements are
 * coordinates, and returns each cluster's members as rebuilt rows. The static cluster method
 * optionally shuffles the rows, wraps them as points and hands them to fit; fit's clusters are
 * then read back. Points, clusters and centroids share cached state: each point holds its distance
 * to its own centroid, and each cluster holds a total.
 */
package clustering.kmeans;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public final class KMeans {

  public KMeans() {}

  private KMeans(int numClusters, int iter, Vector p) {
    theClusters = new Cluster[numClusters];
    for (int c = 0; c < numClusters; c++)
      theClusters[c] = new Cluster("Cluster" + c);
    theMaxIterations = 1000;
    thePoints = p;
  }
  
  public static ArrayList[] cluster(double[][] vectors, int k, boolean seeded) {
	  
	  if (seeded) {
		  // One random swap per row reorders the caller's array in place. Seeding is
		  // deterministic, so the shuffle only changes which points start in which cluster.
		  Random r = new Random ();
	  
		  for (int i=0; i<vectors.length; i++) {
			  int indexA = r.nextInt(vectors.length);
			  int indexB = r.nextInt(vectors.length);
			  double[] temp = vectors[indexA];
			  vectors[indexA] = vectors[indexB];
			  vectors[indexB] = temp;
		  }
	  }
	  
	  // load dataset into KMeans vector 
	  Vector p = new Vector();
	  for (int i=0; i<vectors.length; i++)
		  p.add(new DataPoint(vectors[i], String.valueOf(vectors[i][0])));
	  
	  // cluster data
	  KMeans kmeans = new KMeans(k, 1000, p);
	  kmeans.fit(vectors[0].length-1);
	  
	  // collect cluster members
	  Vector[] clusterPoints = kmeans.getClusterPoints();	  

	  ArrayList[] c = new ArrayList[clusterPoints.length];
	  
	  for (int i=0; i<clusterPoints.length; i++) {
		  
		  c[i] = new ArrayList();
		  
		  Vector<DataPoint> u = clusterPoints[i];
		  
		  for (DataPoint v : u) {
			  
			  // Rebuilt rows put the label back at element 0 with the coordinates after it,
			  // matching the input layout.
			  double[] row = new double[vectors[0].length];
			  row[0] = Double.valueOf(v.getLabel());
			  
			  for (int j=1; j<vectors[0].length; j++)
				  row[j] = v.getCoord(j-1);
			  		  
			  c[i].add(row);
		  }		  
	  }	
	  
	  return c;
	  
  }
  

  // seeds centroids evenly between column minima and maxima, assigns points
  // round-robin, then moves points to their nearest centroid
  private void fit(int numCoords) {
    double[] seedCoords = new double[numCoords];
    // Seed c of k lies c/(k+1) of the way from each column's minimum to its maximum; a column
    // spanning 0 to 10 with k = 4 gives seeds 2, 4, 6 and 8.
    for (int c = 1; c <= theClusters.length; c++) {
      for (int i = 0; i < numCoords; i++) {
        double max = ((DataPoint)thePoints.elementAt(0)).getCoord(i);
        for (int j = 0; j < thePoints.size(); j++) {
          DataPoint p = (DataPoint)thePoints.elementAt(j);
          max = p.getCoord(i) > max ? p.getCoord(i) : max;
        }
        seedCoords[i] = columnMin(i) + (((max - columnMin(i))/(theClusters.length + 1)) * c);
      }
      Centroid aCent = new Centroid(seedCoords);
      theClusters[c-1].setCentroid(aCent);
      aCent.setCluster(theClusters[c-1]);
    }
    int totalPoints = thePoints.size();
    int numClusters = theClusters.length;
    int nextPoint = 0;
    int nextCluster = 0;
    // Point n goes to cluster n mod k, so 7 points and 3 clusters give sizes 3, 2 and 2.
    while (nextPoint < totalPoints) {
      while (nextCluster < numClusters && nextPoint < totalPoints) {
        DataPoint p = (DataPoint)thePoints.elementAt(nextPoint);
        theClusters[nextCluster].addPoint(p);
        nextPoint++;
        nextCluster++;
      }
      nextCluster = 0;
    }
    for (int c = 0; c < theClusters.length; c++) {
      theClusters[c].getCentroid().updateCentroid();
    }
    // There is no convergence test; every pass runs.
    for (int n = 0; n < theMaxIterations; n++) {
      for (int c = 0; c < theClusters.length; c++) {
        for (int p = 0; p < theClusters[c].getPointCount(); p++) {
          double distance = theClusters[c].getPoint(p).getDistance();
          Cluster belongsTo = null;
          boolean needsChange = false;
          for (int i = 0; i < theClusters.length; i++) {
            // Only a distance strictly below the cached one triggers a move, and the nearest such
            // centroid wins.
            if (distance > theClusters[c].getPoint(p).
                distanceTo(theClusters[i].getCentroid())) {
              distance = theClusters[c].getPoint(p).
                  distanceTo(theClusters[i].getCentroid());
              belongsTo = theClusters[i];
              needsChange = true;
            }
          }
          if (needsChange) {
            // Adding before removing matters: both calls fetch the point at index p of cluster c,
            // and removing first would shift a different point into that slot.
            belongsTo.addPoint(theClusters[c].getPoint(p));
            theClusters[c].removePoint(theClusters[c].getPoint(p));
            // Every centroid is recomputed after each single move, not once per pass.
            for (int i = 0; i < theClusters.length; i++) {
              theClusters[i].getCentroid().updateCentroid();
            }
          }
        }
      }
    }
  }

  private Vector[] getClusterPoints() {
    Vector[] points = new Vector[theClusters.length];
    for (int i = 0; i < theClusters.length; i++) {
      points[i] = theClusters[i].getPoints();
    }
    return points;
  }

  private double columnMin(int col) {
    double min = ((DataPoint)thePoints.elementAt(0)).getCoord(col);
    for (int j = 0; j < thePoints.size(); j++) {
      DataPoint p = (DataPoint)thePoints.elementAt(j);
      min = p.getCoord(col) < min ? p.getCoord(col) : min;
    }
    return min;
  }

  private Cluster[] theClusters;
  private int theMaxIterations = 1000;

  private Vector thePoints = new Vector();
}
