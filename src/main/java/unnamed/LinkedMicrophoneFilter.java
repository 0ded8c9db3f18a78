package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.api.intellect.IntellectClient;
import com.pelrafen.an3.model.intellect.Entity;

import java.util.Arrays;

/** An audio object whose linked objects name the camera of this audio. */
public final class LinkedMicrophoneFilter implements Predicate<Entity> {
    public final IntellectClient.AudioImpl audio;

    public LinkedMicrophoneFilter(IntellectClient.AudioImpl audio) {
        this.audio = audio;
    }

    @Override
    public boolean test(Entity entity) {
        // linkedObjects must not be null. Items must match exactly: "c1,c2" matches c2, but " c2"
        // with a space does not.
        return Arrays.asList(entity.linkedObjects.split(",")).contains(audio.audioId);
    }
}
