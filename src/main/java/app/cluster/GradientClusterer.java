/*
 * Places samples as points in two or three dimensions so that the distances between points match
 * the distances between samples. fit builds the target distance matrix and random start points,
 * then alternates updatePoints and computeCost a fixed number of times while showing progress and
 * cost on the bar. computeCost must run before each update because it refreshes pointDistances,
 * which updatePoints reads. Each final point is copied into four consecutive rows of a
 * three-column result.
 */
package app.cluster;

import cluster2.FloatVector;
import cluster2.SampleData;

import java.text.DecimalFormat;
import java.util.Random;

import javax.swing.JProgressBar;

public final class GradientClusterer
{
  private FloatVector[] points;
  /**
   * Current distances between the placed points, rewritten by every computeCost call.
   */
  private float[][] pointDistances;
  private int dimensions = 3;
  /**
   * Sum of the upper triangle of the target matrix. It is the normaliser in the cost and in both
   * derivatives.
   */
  private float totalDistance = 0.0F;
  /**
   * Scales each step before it is subtracted from a coordinate.
   */
  private float learningRate = 0.3F;
  private JProgressBar progressBar = new JProgressBar();
  private int iterations = 100;

  public GradientClusterer(){}
 
  /**
   * The third argument is never read. This constructor sets two output dimensions, while the
   * no-argument one keeps three and reports progress to an unshown bar.
   */
  public GradientClusterer(JProgressBar progressBar, int iterationCount, int reserved)
  {
    this.progressBar = progressBar;
    progressBar.setValue(0);
    progressBar.setStringPainted(true);
    progressBar.setString("");
    this.dimensions = 2;
    this.iterations = iterationCount;
  }

  public final float[][] fit(final SampleData[] samples)
  {
    float cost = 0.0F;

    DecimalFormat format = new DecimalFormat("#.###");
    float[][] result;
    float[][] distances = buildDistanceMatrix(samples);
    // This first cost is discarded, but the call fills pointDistances for the first update.
    computeCost(distances);
    for (int i = 0; i < iterations; i++)
    {
      updatePoints(distances);
      cost = computeCost(distances);
      // i runs from 0 to iterations - 1, so with 100 iterations the bar shows 0 to 99 and never
      // reaches 100 here.
      progressBar.setValue((int) (100.0F * ((float)i / iterations)));
      progressBar.setString(format.format(cost));
    }

    // points.length << 2 gives four rows per point, so 5 points give 20 rows. With two dimensions,
    // the third column of every row stays 0.
    result = new float[points.length << 2][3];

    // each point fills four consecutive rows
    int i = 0;
    for (int j = 0; j < result.length; j += 4)
    {
      for (int k = 0; k < 4; k++)
        for (int l = 0; l < points[i].getValues().length; l++)
          result[(j + k)][l] = points[i].getValues()[l];
      i++;
    }

    return result;
  }

  private float[][] buildDistanceMatrix(final SampleData[] samples)
  {

    // Only the upper triangle is computed and then mirrored, and the diagonal stays 0.
    float[][] distances = new float[samples.length][samples.length];
    for (int i = 0; i < distances.length; i++)
    {
      for (int j = i; j < distances.length; j++)
        if (i != j)
        {
          distances[i][j] = (distances[j][i] = distance(samples[i].getValues(), samples[j].getValues()));
        }
    }
    // If every sample is identical, maxDistance stays 0 and every point starts at the origin.
    float maxDistance = 0.0F;
    points = new FloatVector[distances.length];
    for (int j = 0; j < distances.length; j++)
    {
      for (int k = j; k < distances[j].length; k++)
      {
        if (distances[j][k] > maxDistance)
          maxDistance = distances[j][k];
      }

    }

    // start points at random positions within the largest sample distance
    Random random = new Random();
    for (int j = 0; j < points.length; j++)
    {
      float[] coordinates = new float[dimensions];

      for (int k = 0; k < coordinates.length; k++)
      {
        // Coordinates are random reals in [0, maxDistance), so no two points start on one spot.
        coordinates[k] = random.nextFloat() * maxDistance;
      }
      points[j] = new FloatVector(coordinates);
    }

    // The sum is taken before computeCost turns zero targets into 1, so such pairs add nothing to
    // it.
    totalDistance = sumDistances(distances);

    return distances;
  }

  private float computeCost(final float[][] targetDistances)
  {
    float[][] currentDistances = new float[points.length][points.length];

    for (int i = 0; i < points.length - 1; i++)
    {
      for (int j = i + 1; j < points.length; j++)
      {
        currentDistances[i][j] = (currentDistances[j][i] = distance(points[i].getValues(), points[j].getValues()));
      }
    }

    this.pointDistances = currentDistances;

    float result = 0.0F;
    for (int i = 0; i < targetDistances.length - 1; i++)
    {
      for (int j = i + 1; j < targetDistances.length; j++)
      {
        // zero distances are replaced to avoid dividing by zero
        if (targetDistances[i][j] == 0.0F)
          targetDistances[j][i] = (targetDistances[i][j] = 1.0F);

        // Each pair adds (target - current)^2 / target. For example, target 2 and current 1.5 add
        // 0.25 / 2 = 0.125.
        result = (float)(result + Math.pow(targetDistances[i][j] - this.pointDistances[i][j], 2.0D) / 
          targetDistances[i][j]);
      }
    }
    // Because of this normalisation, scaling targets and points by the same factor leaves the cost
    // unchanged.
    float cost = 1.0F / this.totalDistance * result;

    return cost;
  }

  /**
   * Euclidean distance, iterating over first's length, so second must be at least that long.
   */
  private static float distance(final float[] first, final float[] second)
  {
    float sum = 0.0F;
    for (int i = 0; i < first.length; i++)
    {
      sum = (float)(sum + Math.pow(first[i] - second[i], 2.0D));
    }
    sum = (float)Math.sqrt(sum);
    return sum;
  }

  private static float sumDistances(final float[][] distances)
  {
    float sum = 0.0F;
    for (int i = 0; i < distances.length - 1; i++)
    {
      for (int j = i + 1; j < distances.length; j++)
      {
        sum += distances[i][j];
      }
    }
    return sum;
  }

  /**
   * For each coordinate of each point, computes the first and second partial derivatives of the
   * cost with respect to that coordinate and moves the coordinate by learningRate times their
   * quotient.
   */
  private void updatePoints(final float[][] targetDistances)
  {
    for (int i = 0; i < this.points.length; i++)
    {
      for (int j = 0; j < this.points[i].getValues().length; j++)
      {
        float firstSum = 0.0F;
        for (int k = 0; k < targetDistances.length; k++)
        {
          if (k != i)
          {
            firstSum += (targetDistances[i][k] - this.pointDistances[i][k]) / (targetDistances[i][k] * this.pointDistances[i][k]) * (this.points[i].getValues()[j] - 
              this.points[k].getValues()[j]);
          }
        }

        // This is the first partial derivative, -2/totalDistance times the sum of (target -
        // current)/(target * current) * coordinate difference over every other point.
        float firstDerivative = -2.0F / this.totalDistance * firstSum;
        float secondDerivative = 0.0F;
        for (int l = 0; l < targetDistances.length; l++)
        {
          if (l != i)
          {
            float squaredDiff = (float)(Math.pow(this.points[i].getValues()[j] - this.points[l].getValues()[j], 2.0D) / 
              this.pointDistances[i][l]);

            float weighted = squaredDiff * (1.0F + (targetDistances[i][l] - this.pointDistances[i][l]) / this.pointDistances[i][l]);

            float residual = targetDistances[i][l] - this.pointDistances[i][l] - weighted;

            float term = 1.0F / (targetDistances[i][l] * this.pointDistances[i][l]) * residual;

            secondDerivative += term;
          }
        }
        secondDerivative = -2.0F / this.totalDistance * secondDerivative;

        // A zero, NaN or infinite derivative becomes 1e-6. If only the second derivative is
        // replaced, a first derivative of 0.002 gives a step of 2000 and a move of 600.
        if ((firstDerivative == 0.0F) || (Float.isNaN(firstDerivative)) || (Float.isInfinite(firstDerivative))) 
        {
          firstDerivative = 0.000001F;

        }

        if ((secondDerivative == 0.0F) || (Float.isNaN(secondDerivative)) || (Float.isInfinite(secondDerivative))) 
        {
          secondDerivative = 0.000001F;

        }

        // Newton-style step: first derivative over second derivative
        float step = firstDerivative / secondDerivative;

        // Coordinates change in place, so later points in the same pass read moved coordinates
        // while pointDistances still hold the distances from before the pass.
        this.points[i].getValues()[j] -= this.learningRate * step;

        // Only a NaN coordinate is printed, together with its step and both derivatives.
        if (!(Double.isNaN(this.points[i].getValues()[j]))) continue;
        System.out.println("&&&" + this.points[i].getValues()[j] + " " + step + " " + firstDerivative + " " + secondDerivative);
      }
    }
  }
}
