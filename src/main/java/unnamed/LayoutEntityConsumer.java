/*
 * Adds a new Camera that holds only the object's id and name to the matching layouts.
 */
package unnamed;

import com.annimon.stream.function.Consumer;
import com.pelrafen.an3.api.intellect.IntellectClient;
import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.Layout;
import com.pelrafen.an3.model.intellect.Entity;

/** Puts a camera on the layout of the monitor it is shown on. */
public final class LayoutEntityConsumer implements Consumer<Entity> {
    public final IntellectClient.LayoutsImpl layouts;

    public LayoutEntityConsumer(IntellectClient.LayoutsImpl layouts) {
        this.layouts = layouts;
    }

    @Override
    public void accept(Entity entity) {
        for (Layout layout : layouts.layoutList) {
            // Every matching layout gets its own Camera instance; with duplicate layout ids the
            // camera lands on each of them, and with no match nothing changes.
            if (layout.getId().equals(entity.monitorId)) {
                Camera camera = new Camera();
                camera.id = entity.id;
                camera.name = entity.name;
                layout.addCamera(camera);
            }
        }
    }
}
