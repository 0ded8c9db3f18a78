/*
 * Static helpers returning a node's predecessors or successors from a Guava Network through its
 * predecessors_2 and successors_2 methods.
 */
package unnamed;

import com.google.common.graph.Network;

public final class NetworkAdjacency<N, E> {
    public static Iterable predecessorsOf(Network network, Object node) {return network.predecessors_2(node);}
    public static Iterable successorsOf(Network network, Object node) {return network.successors_2(node);}
}
