/*
 * A type-coded Rx mapper that converts its input according to the code. Code 0 builds cameras from
 * an endpoint map and 1 returns the current camera states. Code 2 reports whether the Intellect
 * client has objects, and any other code copies an input stream into a referenced output stream.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.axxonnext.SourceEndpoint

import io.reactivex.rxjava3.functions.Function

import java.io.InputStream
import java.io.OutputStream

import kotlin.jvm.internal.Ref

class ResponseMapper3(
    private val target : Any,
    private val type : Int) : Function<Any, Any> {


    override fun apply(x: Any): Any {
        return when(type){
            0 -> {
                val caller = (target as AxxonNextConfiguration)
                @Suppress("UNCHECKED_CAST")
                val cameraEndpoints = (x as Map<String, SourceEndpoint>)
                caller.buildCamerasFromEndpoints(cameraEndpoints)
            }
            1 -> {
                val caller = (target as AxxonNextConfiguration.CameraStateProvider)
                // The input is not read; the provider's current camera states are returned.
                caller.cameraStates
            }
            2 ->{
                val caller = (target as IntellectClient.ConfigurationImpl)
                val result = (x as List<*>)

                // The result is true when the client's object collection is non-empty; the
                // received list is only cast.
                val detector = caller.client.objects.isNotEmpty()
                detector

            }
            else-> {//3
                val caller = (target as Ref.ObjectRef<OutputStream?>)
                val input = (x as InputStream)
                // The output stream must already be set in the ref or the !! throws. The result is
                // the byte count returned by copyTo, as a Long.
                input.copyTo(caller.element!!)
            }
        }
    }


}
