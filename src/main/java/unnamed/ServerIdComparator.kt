/*
 * Orders servers by the natural ascending order of their ids.
 */
package unnamed

import com.pelrafen.an3.model.Server

object ServerIdComparator : Comparator<Server> {

    override fun compare(server1: Server, server2: Server): Int =
        server1.id.compareTo(server2.id)
}
