/*
 * Builds the groups of an Intellect configuration once, in the constructor, and serves them as
 * Observables. Camera entities are grouped by region id, and each region's entry goes to
 * GroupEntryConsumer with this adapter and the root group; camera lookups go through
 * configuration.cameraById.
 */
package unnamed;

import com.annimon.stream.Stream;
import com.pelrafen.an3.api.common.GroupsCommon;
import com.pelrafen.an3.api.intellect.IntellectClient;
import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.Group;
import com.pelrafen.an3.model.intellect.Entity;

import io.reactivex.rxjava3.core.Observable;

import java.util.Collections;
import java.util.List;

/**
 * The groups of an Intellect server: one per region, holding the cameras of that region.
 */
public final class ObjectListAdapter extends GroupsCommon {
    public final IntellectClient.ConfigurationImpl configuration;
    /**
     * The root's children are the groups that getGroups emits.
     */
    public final Group root = new Group().withId(Group.ROOT_GROUP_ID);

    public ObjectListAdapter(IntellectClient.ConfigurationImpl configuration, List<Entity> objects) {
        this.configuration = configuration;
        // Taken from the configuration, so this is the same map object as cameraGroups, assigned
        // before the grouping runs.
        cameraToGroupsMap = configuration.cameraGroups;
        // Entities without a region id are dropped, so they belong to no group.
        Stream.of(objects)
                .filter(FilterPredicate2.CAMERA_FILTER::test)
                .filter(e -> e.regionId != null)
                .groupBy(e -> e.regionId)
                .forEach(new GroupEntryConsumer(this, root));
    }

    @Override
    public Observable<Group> getGroups() {
        return Observable.fromIterable(root.childs());
    }

    @Override
    public Observable<Camera> getCamerasOfGroup(String groupId) {
        // An unknown group id gives an empty Observable rather than an error; cameras come out in
        // the order their cameraById lookups finish.
        return Observable.fromIterable(groupToCamerasMap.getOrDefault(groupId, Collections.emptySet()))
                .flatMapSingle(configuration::cameraById);
    }

    @Override
    public Observable<Group> getGroupsContainsCamera(String cameraId) {
        // Each group is kept if the camera's group set holds its id, so an unknown camera id
        // yields no groups.
        return getGroups().filter(g -> cameraToGroupsMap.getOrDefault(cameraId, Collections.emptySet()).contains(g.id()));
    }
}
