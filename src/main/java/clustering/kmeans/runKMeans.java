/*
 * Clusters tab-separated rows with KMeans, either to score the clusters against the class labels
 * stored in each row or to re-cluster the vectors held by a ClusterDataset. Both paths go through
 * loadAndCluster, which parses rows whose element 0 is an integer and whose other fields are
 * numbers, then calls KMeans.cluster. In main that integer is the class label and also fixes k. In
 * buildResults it is a term used to map output rows back to the dataset's stored vectors.
 */
package clustering.kmeans;

import cluster2.ClusterDataset;
import cluster2.ClusterEvaluator;
import cluster2.ClusterResult;
import cluster2.SampleData;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import launch.RunOptions;

public class runKMeans {
  
	/**
	 * Passed as the seeded flag, so input order is randomly shuffled before clustering.
	 */
	private static boolean shuffle = true;
  
  /**
   * Running means of F, P, R and NMI across runs, in that order.
   */
  private static double[] averages = new double[4];
  
  public static void main (String args[]) {
	  
	  System.out.println(args[0] + "\n\tF\tP\tR\tNMI");	  
	  
	  int runs = 1;
	  for (int i=0; i<runs; i++) {
		  
		  runKMeans clustering = new runKMeans ();
		  
		  // read and load dataset into array of vectors
		  double[] scores = scoreRun(clustering.loadAndCluster (args[0], args, true, 0, shuffle));
		  System.out.println("\t"+scores[0]+"\t"+scores[1]+"\t"+scores[2]+"\t"+scores[3]);
		  // Each run adds its share, so after all runs the array holds the mean; with runs = 1 it
		  // equals the single run's scores.
		  for (int j=0; j<averages.length; j++)
			  averages[j] += scores[j] / runs;
	  }
	
		  System.out.println("\nave\t"+averages[0]+"\t"+averages[1]+"\t"+averages[2]+"\t"+averages[3]);
    
  }

  // scores clusters of rows whose element 0 is the class label: F, P, R, NMI
  private static double[] scoreRun(ArrayList[] clusters) {
	  ArrayList<SampleData> samples = new ArrayList<SampleData>();
	  ClusterResult[] results = new ClusterResult[clusters.length];
	  ArrayList[] classes = new ArrayList[0];
	  for (int i=0; i<clusters.length; i++) {
		  results[i] = new ClusterResult();
		  for (int j=0; j<clusters[i].size(); j++) {
			  // Labels are 1-based: label L goes into classes[L-1], and the array grows to the
			  // largest label seen, so labels 1 then 3 give length 3.
			  int label = (int)((double[])clusters[i].get(j))[0];
			  if (label > classes.length)
				  classes = Arrays.copyOf(classes, label);
			  if (classes[label-1] == null)
				  classes[label-1] = new ArrayList();
			  classes[label-1].add(label);
			  // Samples are numbered in output order and each cluster records its members'
			  // numbers; a sample carries only its label text, with no feature values.
			  results[i].terms.add(samples.size());
			  samples.add(new SampleData(new float[0], String.valueOf(label)));
		  }
	  }
	  RunOptions options = new RunOptions();
	  options.samples = samples.toArray(new SampleData[0]);
	  ClusterEvaluator evaluator = new ClusterEvaluator(classes, results, options);
	  double[] f = evaluator.computeFScore();
	  return new double[] {f[0], f[1], f[2], evaluator.computeNmi()};
  }

  // re-clusters the dataset's vectors with kmeans into num clusters
  public final ClusterResult[] buildResults(ClusterDataset dataset, int num, boolean original, RunOptions options) {

	  ArrayList<String> training = new ArrayList<String>();
	  
	  // load each vector back into training (based on ref in clusters)
	  int[] rowOf = new int [dataset.getNumClusters()];
	  // Rows are one longer than a sample's values, leaving room for the index in position 0.
	  double[][] rows = new double[dataset.vectors.length][dataset.vectors[0].getValues().length + 1];
	
	  String[] externalClusters = new String[dataset.getNumClusters()]; 
	  
	  
	  for (int i=0; i<dataset.clusters.length; i++) {
		  
		  // Each training line is the member's term as an integer, then the vector's elements from
		  // index 1, tab-separated, so the term takes the label's place in loadAndCluster.
		  StringBuffer newInstance = new StringBuffer();
		  
		  for (int j=0; j<dataset.clusters[i].ids.size(); j++) {
			  		  
			  newInstance.append(Integer.valueOf(dataset.clusters[i].terms.get(j).toString()));
			  
			  double[] vector = (double[])dataset.clusters[i].ids.get(j);
			  
			  // store vector at index vector[0]
			  rows[(int)vector[0]] = vector;
  
			  for (int k=1; k<vector.length; k++) {
				  
				  newInstance.append("\t" + vector[k]);
			  }
			  
			  // rowOf maps the term to the vector's stored row position, so an output row's term
			  // leads back to this vector.
			  rowOf[Integer.valueOf(dataset.clusters[i].terms.get(j).toString())] = (int)vector[0];
			  training.add(newInstance.toString());		
			  newInstance = new StringBuffer();
		  }		  
	  }

	  String[] externalLabels = new String[dataset.getNumClusters()];
	  
	  // Each group entry is a sample index; that sample's text is kept for the output, and its
	  // first comma-separated field as its label.
	  for (int i=0; i<dataset.groups.length; i++) {
		  for (int j=0; j<dataset.groups[i].size(); j++) {
			  
			  int index = Integer.valueOf(dataset.groups[i].get(j).toString());
			  StringTokenizer fields = new StringTokenizer(options.samples[index].toString(), ",");
			  
			  // set label
			  externalLabels[index] = fields.nextToken();
			  
			  externalClusters[index] = options.samples[index].toString();
		  }
	  }
	  
	  	  
	  // copy training elements into data
	  String[] data = new String[training.size()];

	  for (int i=0; i<data.length; i++) 
		  data[i] = training.get(i).toString();
	  
	  
	  // cluster using kmeans
	  runKMeans clustering = new runKMeans ();
	  // With load false the first argument is not read; data supplies the rows and num sets k.
	  ArrayList[] output = clustering.loadAndCluster (data[0], data, false, num, shuffle);
	
	  ClusterResult[] clusterResult = new ClusterResult[output.length];
	  
	  for (int i=0; i<output.length; i++) {
		  	
		  ArrayList<Object> label = new ArrayList<Object>();
		  ArrayList<Object> cluster = new ArrayList<Object>();
		  ArrayList<double[]> vectors = new ArrayList<double[]>();
		  ArrayList<Integer> referenceToOriginalIndex = new ArrayList<Integer>();
		  
		  for (int j=0; j<output[i].size(); j++) {
			  
			  double[] vector = (double[])output[i].get(j);
			  
			  // Element 0 of an output row is the term written into the training line.
			  int index = (int)vector[0];
			  label.add(index);			  
			  cluster.add(externalClusters[index]); 
			  
			  // Values come from the stored original vector, not from the clustered row.
			  double[] values = new double[rows[rowOf[index]].length];
			  
			  // leave the first element (the index) as 0
			  for (int k=1; k<rows[rowOf[index]].length; k++)
				  values[k] = rows[rowOf[index]][k];
			  
			  vectors.add(values);
			  
			  referenceToOriginalIndex.add(rowOf[index]);
		  }
			  
		  clusterResult[i] = new ClusterResult(vectors, cluster, label);
	  }
	  
	  // reset vector active (to false)
	  for (int i=0; i<dataset.active.length; i++)
		  dataset.active[i] = false;
	  
	  return clusterResult;
  }
  
  static private ArrayList[] loadAndCluster (String str, String[] data, boolean load, int k, boolean seed) {
	  
	  ArrayList rows = new ArrayList ();
	  
	  int clusterCount = 0;
	  int dim = 0;
	  
	  if (load) {
		  
		  try {
			  // open file		  
			  BufferedReader reader = new BufferedReader(new FileReader(str));
			  String line;
			  
			  while ((line = reader.readLine()) != null) {
				 // Blank lines are skipped; other lines are split on tabs, and the last line read
				 // sets the row width.
				 if (line.length() == 0) continue;
		
				 String[] tokens = line.split("\t");	
				 
				 dim = tokens.length;
				  
				 double[] vector = new double[tokens.length];
				 
				 for (int i=0; i<vector.length; i++) {
					 
					 if (i == 0) {
						 // Element 0 must parse as an integer, or Integer.valueOf throws
						 // NumberFormatException. The largest value becomes the cluster count, so
						 // labels 1 to 3 give k = 3.
						 vector[i] = Integer.valueOf(tokens[i]);
						 
						 if (vector[i] > clusterCount) {
							 clusterCount = (int)vector[i];
						 }
					 } else {
						 
						 // A "?" field is read as 0.
						 vector[i] = ((tokens[i].equals("?") ? 0 : Double.valueOf(tokens[i])));
					 }
				 }
				 
				 rows.add(vector);
			  }
			  reader.close();
	  
		  } catch (IOException e) {
			  System.err.println("Can't read " + str + ": " + e.getMessage());
			  // A file that cannot be read ends the program with status 1.
			  System.exit(1);
		  }
	  } else {
		  
		  for (int a=0; a<data.length; a++) {
			  
			  String[] tokens = data[a].split("\t");	
			  
			  dim = tokens.length;
			 
			  double[] vector = new double[tokens.length];
			  
			  for (int i=0; i<tokens.length; i ++) {
	  
				  if (i == 0) {
					  vector[i] = Integer.valueOf(tokens[i]);
				  } else {
					  
					  vector[i] = ((tokens[i].equals("?") ? 0 : Double.valueOf(tokens[i])));				  
				  }
			  }
			  
			  rows.add(vector);
		  }		  
		  
		  clusterCount = k;
	  }

	  double[][] vectors = new double[rows.size()][dim];
	  
	  for (int i=0; i<rows.size(); i++) {
		  vectors [i] = (double[])rows.get(i);
	  }
	  
	  // cluster using kmeans
	  ArrayList[] clusters = KMeans.cluster (vectors, clusterCount, seed);
	  
	  return clusters;
	  
  }
}
