package clustering.mst;

import cluster2.FloatVector;

import java.util.Random;

/**
 * Thread that creates random sample distributions of points and computes their MST's
 *
 */
public final class SampleWorker implements Runnable {
    private int startRun, endRun;
    private FloatVector[] points;
    private Random random;
    private double maxX, minX, maxY, minY;
    private MSTCluster owner;

    public SampleWorker(MSTCluster owner, int startRun, int endRun, FloatVector[] points, double maxX, double maxY, double maxZ, double minX, double minY, double minZ, double avgZ) {
        this.owner = owner;
        random = new Random();
        this.startRun = startRun;
        this.endRun = endRun;
        this.points = points;
        this.maxX = maxX;
        this.maxY = maxY;
        this.minX = minX;
        this.minY = minY;
    }

    public final void run() {
        // Only x and y extents are used; z arguments are accepted but ignored because sample
        // points are flat.
        double region_size = (maxX - minX) * (maxY - minY);
        double density = (double) points.length / region_size;
        // Spread scales inversely with point density over the x-y area, e.g. 1000 points over area
        // 100 gives density 10 and base spread 100.
        double sd_x = 1000.0 / density;
        double sd_z = 1000.0 / density;

        double region_height = (maxX - minX) / (maxY - minY);
        sd_x = Math.sqrt(sd_x / (1.0 / region_height));
        sd_z = sd_z / sd_x;

        for (int s = startRun; s < endRun; s++) {
            // The shared progress counter is incremented without locking, which holds only while a
            // single worker runs.
            owner.progressBar.setValue((int) ((100.0 * (double) owner.progress++) / (double) owner.samples));

            FloatVector[] verts = new FloatVector[Math.min(1000, points.length)];

            // fill the sample with random points
            for (int i = 0; i < verts.length; i++) {
                double[] vals = new double[3];

                //position in the space is a gaussian distribution
                if (owner.useGaussian) {
                    // A sample of fewer than 1000 points spreads over the full x and y extents; a
                    // full sample uses the density-based spreads sd_x and sd_z.
                    vals[0] = random.nextGaussian() * (verts.length < 1000 ? (maxX - minX) : sd_x);
                    vals[1] = random.nextGaussian() * (verts.length < 1000 ? (maxY - minY) : sd_z);
                    vals[2] = 0.0;
                } else {
                    vals[0] = random.nextDouble() * (maxX - minX);
                    vals[1] = random.nextDouble() * (maxY - minY);
                    vals[2] = 0.0;
                }


                verts[i] = new FloatVector(vals);
            }

            //build the tree and retrieve the sorted edge weights
            double[][] mstWeights = owner.computeMst(verts);
            double[] sortedWeights = MSTCluster.sortedWeights(mstWeights);

            // Writes as many weights as the sample tree has edges, which matches the row width set
            // in runSamples when the sample size matches.
            for (int i = 0; i < mstWeights.length; i++) {
                owner.sampleWeights[s][i] = sortedWeights[i];
            }
        }
    }
}
