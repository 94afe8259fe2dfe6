package clustering.mst;

/**
 * Edge of the graph used when building the minimum spanning tree
 *
 */
final class Edge {
    //the positions of the two nodes that this edge goes between
    short from, to;
    //the 'distance' of the edge (can be any geometric measure of distance if Euclidean distance is not used)
    float weight;
    //the status of the edge (-1 unprocessed, 1 being considered, 2 in the mst, -2 known not to be in the mst)
    int status;
}
