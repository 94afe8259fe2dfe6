package clustering.mst;

final public class KruskalMst {
    //vertices in graph
    int vertexCount;
    //edges in graph
    int edgeCount;
    //the number of edges we've processed - when it reaches edgeCount, we are done
    int processed;
    //the number of unions done
    int mergeCount;
    //the phase of the algorithm we are at (2 = select the next edge, 3 = process the selected edge)
    int phase;
    //how we store past unions
    UnionNode[] nodes = new UnionNode[100];
    //all edges in the graph (initially set as unlabeled, any mst edges will be set as tree edges)
    Edge[] edges = new Edge[200];
    //indices of sorted edges
    int[] order = new int[200];

    /**
     * Quicksort on the array of edges in the graph. Note that the order array must be filled with the edge indices
     * before calling this method
     */
    final void sortEdges(int p, int r) {
        float pivot;
        int q = 0;
        int i, j, temp;

        // Ranges of zero or one element are already sorted.
        if (p >= r) //completed
        {
            return;
        }

        // Hoare-style partition around the middle element's weight; indices in order are swapped,
        // never the edges themselves.
        pivot = edges[order[(p + r) / 2]].weight;
        i = p;
        j = r;

        while (i <= j) {
            while (edges[order[i]].weight < pivot) {
                i++;
            }

            while (edges[order[j]].weight > pivot) {
                j--;
            }

            if (i <= j) {
                temp = order[i];
                order[i] = order[j];
                order[j] = temp;
                i++;
                j--;
            }
        }

        // After the loop j < i, so p..i-1 holds weights no greater than the pivot and i..r weights
        // no smaller.
        q = i;
        sortEdges(p, q - 1);
        sortEdges(q, r);
    }
}
