/*
 * Maps an edge of a Guava Network to the target of its incident nodes; target() needs ordered
 * endpoints, so undirected networks throw.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.graph.Network;

public class NodeTargetFunction implements Function<Object, Object> {
    public final Network network;

    public NodeTargetFunction(Network network) {
        this.network = network;
    }

    @Override
    public Object apply(Object edge) {
        return this.network.incidentNodes(edge).target();
    }
}
