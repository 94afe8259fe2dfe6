package clustering.mst;

import cluster2.FloatVector;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Test class for MST clustering
 *
 */
public class runMST {

    private FloatVector[] points;
    /**
     * Stores the id read for each vertex
     */
    private int[] ids;

    public static void main(String[] args) {

        runMST mst = new runMST();

        String fileName = args[0];

        //read in a text file of format: id \t x \t y
        ArrayList rows = new ArrayList();

        // A read error is reported and ends the program.
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            String line;

            while ((line = in.readLine()) != null) {
                if (line.length() != 0) {
                    rows.add(line);
                }
            }
            in.close();
        } catch (IOException ioe) {
            System.err.println("Can't read " + fileName + ": " + ioe.getMessage());
            System.exit(1);
        }

        //set the points in the data set
        mst.points = new FloatVector[rows.size()];
        mst.ids = new int[mst.points.length];

        for (int i = 0; i < mst.points.length; i++) {
            StringTokenizer dims = new StringTokenizer(rows.get(i).toString(), "\t");
            //store the id of the point
            mst.ids[i] = Integer.valueOf(dims.nextToken());
            double[] dbl = new double[3];

            //get the spatial values
            dbl[0] = Double.valueOf(dims.nextToken());
            dbl[1] = Double.valueOf(dims.nextToken());

            dbl[2] = 0.0;
            mst.points[i] = new FloatVector(dbl);
        }

        mst.buildOutput();
    }

    private void buildOutput() {
        StringBuffer dataSet = new StringBuffer();

        //the first line holds the number of points
        dataSet.append(points.length + "\n");

        // Four rows per point, matching the blocks of four that MSTCluster averages into one bin
        // centre.
        float[][] points = new float[this.points.length << 2][3];
        int k = 0;

        for (int i = 0; i < this.points.length; i++) {
            //one line per point: id, index, three values of 100, index and 0
            dataSet.append(this.ids[i] + " " + i + " " + 100 + " " + 100 + " " + 100 + " " + i + " 0" + "\n");
        }

        //store four copies of the x and y values of each point, with z set to 0
        for (int i = 0; i < points.length / 4; i++) {
            for (int q = 0; q < 4; q++) {
                points[k][0] = this.points[i].getValues()[0];
                points[k][1] = this.points[i].getValues()[1];
                points[k++][2] = 0.0f;
            }
        }

        String output = dataSet.toString();
        System.out.print(output);

    }
}
