/*
 * Wraps an edge row and orders it by the weight in element 2, so sorting gives ascending weight.
 */
package cluster2;

final class WeightedItem implements Comparable {
    double[] values;
    private double weight;
    
    public WeightedItem(ClusterDataset dataset, double[] input)
    {
        values = input;
        weight = input[2];
    }
    
    public final int compareTo(Object other)
    {
        double otherWeight = ((WeightedItem)other).weight;
        if(weight < otherWeight)
            return -1;
        // A NaN weight is neither less than nor equal to the other, so it is reported as greater
        // whichever side it is on.
        if(weight == otherWeight) 
            return 0;
        return 1;
    }
}
