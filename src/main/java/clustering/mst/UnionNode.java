package clustering.mst;

/**
 * Class to store previous Union operations
 *
 */
final class UnionNode {
    //the current component, the root node of the component's chain, and a pointer to the next node in the chain
    int component;
    int root;
    /**
     * Next node in the component's chain, or -1 at the tail.
     */
    int next;
}
