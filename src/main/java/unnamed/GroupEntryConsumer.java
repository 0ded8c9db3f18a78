/*
 * Turns one map entry, an id mapped to its entities, into a child Group of the target. It also
 * records the set of entity ids in that entry under the id in the owner's group-to-cameras map.
 */
package unnamed;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.pelrafen.an3.api.common.GroupsCommon;
import com.pelrafen.an3.model.Group;
import com.pelrafen.an3.model.intellect.Entity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupEntryConsumer implements Consumer<Map.Entry<String, List<Entity>>> {
    public final ObjectListAdapter owner;
    public final Group target;

    public GroupEntryConsumer(ObjectListAdapter owner, Group target) {
        this.owner=owner;
        this.target=target;
    }

    @Override
    public final void accept(final Map.Entry<String, List<Entity>> p) {
        GroupsCommon groups = owner;
        String id=p.getKey();
        // The first entity supplies the zone and region names, so the list must not be empty;
        // get(0) throws on an empty one.
        Entity t=p.getValue().get(0);
        String brief = id;
        // Each non-empty zone or region name is appended to the brief after a ". " separator; an
        // empty name adds nothing.
        if (!t.zoneName.isEmpty())
            brief =StringBuilders.of(brief, ". ").append(t.zoneName).toString();
        if (! t.regionName.isEmpty())
            brief = StringBuilders.of(brief, ". ").append(t.regionName).toString();
        // withParent adds the group to the target's children.
        new Group().withId(id).withBrief(brief).withParent(target).setCamerasCount(p.getValue().size());
        // The ids are collected into a set, so duplicate ids collapse, while the cameras count
        // above uses the raw list size.
        Set<String> camerasIds = (Set<String>) Stream.of(p.getValue())
                .map(EntityIdMapper.INSTANCE)
                .collect(Collectors.toSet());
        // put replaces any set stored earlier under the same id.
        groups.groupToCamerasMap.put(id,camerasIds);
    }
}
