package clustering.mst;

import cluster2.ClusterDataset;
import cluster2.FloatVector;
import launch.RunOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JProgressBar;

/**
 * Computes minimum spanning trees over sub-samples of the data set to obtain a threshold for cutting the MST obtained
 * from all samples
 *
 */
public class MSTCluster {

    private double threshold = 0.1;
    int samples = 1;
    boolean useGaussian = false;
    private float[][] points;
    JProgressBar progressBar;

    double[][] sampleWeights;
    private double[][] mstEdges;
    int progress = 1;
    private boolean initialized = false;

    private ClusterDataset result;

    private RunOptions config;

    public MSTCluster(boolean useGaussian) {

    }

    /**
     * Performs the clustering
     */
    public final void cluster(JProgressBar progressBar, float[][] points, ArrayList mergedBinIds, double threshold, int samples, boolean doGaussian, RunOptions config) {

        this.threshold = threshold;
        this.samples = samples;
        this.progressBar = progressBar;
        useGaussian = true;
        this.config = config;
        FloatVector[] verts;

        // Holds one centre per block of four points, so it has far more rows than blocks are ever
        // written to.
        float[][] pointsMeans = new float[points.length][3];

        // Points are grouped in consecutive blocks of four; each block is reduced to the midpoint
        // of its bounding box.
        int meanCount = 4;
        //loop through the blocks, get the max and min values for each x, y, z and divide by two
        float[][] quadSet = new float[meanCount][3];
        int quadIndex = 0;

        this.points = points;
        float[][] tempPoints = new float[this.points.length][3];

        for (int i = 0; i < tempPoints.length; i++) {

            //copy the point rows into a new array
            tempPoints[i] = this.points[i];
        }

        this.points = tempPoints;

        //compute the means of each of the bins
        for (int p = 0, c = 0; p < points.length; ) {
            // A block is flushed only when the next point arrives, so the final block is handled
            // after the loop.
            if (c == meanCount) {
                //add the value to the final mean points for this bin
                pointsMeans[quadIndex++] = center(quadSet);
                quadSet = new float[meanCount][3];
                c = 0;
            }

            //copy the coordinates of this point into the current block
            for (int i = 0; i < 3; i++) {
                quadSet[c][i] = points[p][i];
            }

            c++;
            p++;
        }

        // The last block may hold fewer than four points; only its filled rows make its centre.
        pointsMeans[quadIndex] = center(Arrays.copyOf(quadSet, points.length - quadIndex * meanCount));

        //convert the list of merged bin id pairs to an array
        int[][] aMergedBinIds = new int[mergedBinIds.size()][2];

        for (int i = 0; i < aMergedBinIds.length; i++) {
            // Each list entry must be an int[2] pair of bin ids, or the cast fails.
            aMergedBinIds[i] = (int[]) mergedBinIds.get(i);
        }

        ArrayList[] mergedBins = new ArrayList[pointsMeans.length];
        int size = 0;

        //first build the array of ArrayList objects containing all points to merge
        for (int i = 0; i < aMergedBinIds.length; i++) {
            // The first id of each pair indexes the bin means, so it must be below points.length.
            if (mergedBins[aMergedBinIds[i][0]] == null) {
                mergedBins[aMergedBinIds[i][0]] = new ArrayList();
                size++;
            }

            mergedBins[aMergedBinIds[i][0]].add(aMergedBinIds[i][1]);
        }

        //build the list of merged bins
        ArrayList idxList[] = new ArrayList[size];
        int index = 0;

        for (int i = 0; i < mergedBins.length; i++) {
            if (mergedBins[i] != null) {
                idxList[index] = mergedBins[i];
                index++;
            }
        }

        // Only bins that appear as the first id of some pair become vertices, in ascending bin
        // order, matching idxList.
        verts = new FloatVector[size];
        int k = 0;

        for (int i = 0; i < pointsMeans.length; i++) {
            if (mergedBins[i] != null) {
                verts[k++] = new FloatVector(pointsMeans[i]);
            }
        }

        mstEdges = computeMst(verts);
        double cutoff = 0.0;
        // Must run after computeMst and before findCutoff, which reads both the full tree and the
        // sample weights.
        runSamples(verts);
        cutoff = findCutoff();

        //output the dataset that can be used to cut the mst for this block
        result = new ClusterDataset(verts, mstEdges, idxList, this.points, cutoff, config.samples.length);

    }

    /**
     * Returns the midpoint of the bounding box on each of three axes, e.g. x values 1 and 5 give
     * 3; assumes at least one row with three values.
     */
    private static float[] center(float points[][]) {

        float[] midpoints = new float[points[0].length];
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float minZ = Float.MAX_VALUE;

        for (int i = 0; i < points.length; i++) {
            //set max values
            if (points[i][0] > maxX) {
                maxX = points[i][0];
            }

            if (points[i][1] > maxY) {
                maxY = points[i][1];
            }

            if (points[i][2] > maxZ) {
                maxZ = points[i][2];
            }

            //set min values
            if (points[i][0] < minX) {
                minX = points[i][0];
            }

            if (points[i][1] < minY) {
                minY = points[i][1];
            }

            if (points[i][2] < minZ) {
                minZ = points[i][2];
            }

        }

        //compute the average of these dimensions as the point
        midpoints[0] = (maxX + minX) / 2.0f;
        midpoints[1] = (maxY + minY) / 2.0f;
        midpoints[2] = (maxZ + minZ) / 2.0f;

        return midpoints;
    }

    public static void main(String args[]) {
        FloatVector verts[] = new FloatVector[5000];
        Random generator = new Random();

        for (int i = 0; i < verts.length; i++) {
            double[] vals = new double[3];
            vals[0] = generator.nextDouble();
            vals[1] = generator.nextDouble();
            vals[2] = generator.nextDouble();
            verts[i] = new FloatVector(vals);
        }

        MSTCluster mstCluster = new MSTCluster(false);
        double[][] edges = mstCluster.computeMst(verts);
        double total = 0.0;
        for (int i = 0; i < edges.length; i++) {
            total += edges[i][2];
        }
        System.out.println(edges.length + " edges, total weight " + total);

    }


    /**
     * Compute the minimum spanning tree from an array of FloatVectors, using the Kruskal algorithm (works in place)
     *
     * @param verts The vertices from which to build the spanning tree
     */
    public final double[][] computeMst(FloatVector[] verts) {
        double[][] tree;

        // One slot per unordered pair of vertices: (v-1) + (v-1)(v-1)/2 is at least v(v-1)/2, so
        // for 4 vertices there are 7 slots for 6 pairs and the spare slots keep weight 0.
        float[] dists = new float[verts.length - 1 + (verts.length - 1) * (verts.length - 1) / 2];
        // Vertex indices are stored as short, so vertex numbers above 32767 wrap and point at the
        // wrong node.
        short[][] nodes = new short[dists.length][2];

        // A spanning tree of v vertices has exactly v-1 edges; with zero vertices this size is
        // negative and the allocation throws.
        tree = new double[verts.length - 1][3];
        int n = 0;

        //construct matrix of distances between each point
        for (int i = 0; i < verts.length - 1; i++) {
            for (int j = i + 1; j < verts.length; j++) {
                //calcualte the distance
                nodes[n][0] = (short) i;
                nodes[n][1] = (short) j;

                float[] pointA = verts[i].getValues();
                float[] pointB = verts[j].getValues();

                //calculate the euclidean distance between the two points - probably faster way to do this
                float sum = 0.0f;

                for (int k = 0; k < pointA.length; k++) {
                    sum += Math.pow(pointA[k] - pointB[k], 2.0);
                }

                float dist = (float) Math.sqrt(sum);
                dists[n] = dist;
                n++;
            }
        }

        //build the minimum spanning tree
        KruskalMst mst = new KruskalMst();

        //initialize the graph: edge i joins nodes[i][0] and nodes[i][1] with weight dists[i]
        int count = dists.length;
        mst.nodes = new UnionNode[count];
        mst.edges = new Edge[dists.length];
        mst.order = new int[mst.edges.length];
        mst.vertexCount = count;
        mst.edgeCount = dists.length;

        for (int i = 0; i < mst.vertexCount; i++) {
            UnionNode node = new UnionNode();
            mst.nodes[i] = node;
        }

        for (int i = 0; i < mst.edgeCount; i++) {
            Edge edge = new Edge();
            float weight = dists[i];
            edge.from = nodes[i][0];
            edge.to = nodes[i][1];
            edge.weight = weight;
            mst.edges[i] = edge;
        }

        for (int i = 0; i < mst.edgeCount; i++) {
            mst.edges[i].status = -1;
        }

        //sort the edges by weight
        for (int i = 0; i < mst.edgeCount; i++) {
            mst.order[i] = i;
        }

        for (int i = 0; i < mst.edgeCount; i++) {
            mst.edges[i].status = -1;
        }

        // Only the order array is permuted; the edges array keeps its original positions, so edge
        // i still matches nodes[i].
        mst.sortEdges(0, mst.edgeCount - 1);

        for (int i = 0; i < mst.edgeCount; i++) {
            mst.edges[i].status = -1;
        }

        //every node starts as its own component
        for (int i = 0; i < mst.vertexCount; i++) {
            mst.nodes[i].component = i;
            mst.nodes[i].root = i;
            mst.nodes[i].next = -1;
        }

        mst.processed = 0;
        mst.mergeCount = 0;
        mst.phase = 2;

        // Phase 2 marks the next edge in sorted order as being considered, then phase 3 accepts or
        // rejects it, so each edge takes two passes of the loop.
        while (mst.processed < mst.edgeCount) {
            if (mst.phase == 3) {
                short from = mst.edges[mst.order[mst.processed]].from;
                short to = mst.edges[mst.order[mst.processed]].to;

                if (mst.nodes[from].component == mst.nodes[to].component) {
                    //both ends already connected, the edge would form a cycle
                    mst.edges[mst.order[mst.processed++]].status = -2;
                } else {
                    mst.mergeCount++;
                    mst.edges[mst.order[mst.processed++]].status = 2;

                    //append the chain of the second component to the end of the first one
                    int last;
                    // Walks from the first endpoint to the tail of its chain; the walk follows
                    // next links, so it must start inside the first component's chain.
                    for (last = from; mst.nodes[last].next >= 0; last = mst.nodes[last].next) {
                    }
                    mst.nodes[last].next = mst.nodes[to].root;

                    int root = mst.nodes[from].root;
                    int component = mst.nodes[from].component;

                    // Relabels every node of the second chain with the first component's root and
                    // id, so later edges between them are seen as cycles.
                    for (int node = mst.nodes[to].root; node >= 0; node = mst.nodes[node].next) {
                        mst.nodes[node].root = root;
                        mst.nodes[node].component = component;
                    }
                }

                mst.phase = 2;
                continue;
            }

            mst.edges[mst.order[mst.processed]].status = 1;
            mst.phase = 3;
        }

        // Tree edges are collected in edge-array order, not by weight; callers that need sorted
        // weights sort them again.
        n = 0;

        for (int i = 0; i < mst.edges.length; i++) {
            if (mst.edges[i].status == 2) {
                tree[n][0] = mst.edges[i].from;
                tree[n][1] = mst.edges[i].to;
                tree[n++][2] = mst.edges[i].weight;
            }
        }

        return tree;
    }

    private void runSamples(FloatVector[] verts) {

        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        double avgZ = 0.0;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;

        // Each random sample holds at most 1000 points, so its tree has at most 999 weights.
        sampleWeights = new double[samples][Math.min(1000, verts.length - 1)];

        //get max values
        for (int i = 0; i < verts.length; i++) {
            if (verts[i].getValues()[0] > maxX) {
                maxX = verts[i].getValues()[0];
            }

            if (verts[i].getValues()[1] > maxY) {
                maxY = verts[i].getValues()[1];
            }

            if (verts[i].getValues()[2] > maxZ) {
                maxZ = verts[i].getValues()[2];
            }

            if (verts[i].getValues()[0] < minX) {
                minX = verts[i].getValues()[0];
            }

            if (verts[i].getValues()[1] < minY) {
                minY = verts[i].getValues()[1];
            }

            if (verts[i].getValues()[2] < minZ) {
                minZ = verts[i].getValues()[2];
            }

            avgZ += verts[i].getValues()[2];
        }

        avgZ = avgZ / (double) verts.length;

        progressBar.setStringPainted(true);

        // With one worker the whole range 0..samples is handled by a single thread; the split
        // formula allows more.
        Thread[] threads = new Thread[1];

        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(new SampleWorker(this, (i * samples) / threads.length, ((i + 1) * samples) / threads.length, verts, maxX, maxY, maxZ, minX, minY, minZ, avgZ));
            threads[i].start();
        }

        try {
            for (int i = 0; i < threads.length; i++) {
                threads[i].join();
            }

        } catch (Exception e) {

        }
    }

    public static double[] sortedWeights(double[][] mstCuts) {
        double sorted[] = new double[mstCuts.length];

        for (int i = 0; i < mstCuts.length; i++) {
            sorted[i] = mstCuts[i][2];
        }

        Arrays.sort(sorted);

        return sorted;
    }

    private double findCutoff() {
        //sort the mst edge weights

        double weight = 0.0;
        double[] mstWeights = sortedWeights(mstEdges);

        //for each distance
        for (int i = 0; i < mstWeights.length; i++) {
            int freq = 0;

            //	loop through the weights for each of the samples and find out how many match this weight
            for (int j = 0; j < sampleWeights.length; j++) {
                for (int k = 0; k < sampleWeights[j].length; k++) {
                    if (sampleWeights[j][k] <= mstWeights[i]) {
                        freq++;
                    }
                }
            }

            // Fraction of all sample tree weights no larger than this tree weight; e.g. 250 of
            // 1000 gives 0.25.
            double prob = (double) freq / (double) (sampleWeights.length * sampleWeights[0].length);

            if (prob > threshold) {
                // Returns the previous weight, scaled so the largest tree weight maps to 1.0; a
                // divide by zero occurs if all tree weights are 0.
                return weight / mstWeights[mstWeights.length - 1];
            }

            weight = mstWeights[i];
        }

        // If no weight exceeds the threshold the cutoff is the largest weight, giving 1.0.
        return weight / mstWeights[mstWeights.length - 1];
    }

    public final ClusterDataset getResult() {
        return result;
    }
}
