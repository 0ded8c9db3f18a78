/*
 * Matches the entity whose id equals this audio's audioId, picking out of a stream of entities the
 * one tied to the audio.
 */
package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.api.intellect.IntellectClient;
import com.pelrafen.an3.model.intellect.Entity;

/** The camera of this audio, which names its speaker. */
public final class LinkedSpeakerFilter implements Predicate<Entity> {
    public final IntellectClient.AudioImpl audio;

    public LinkedSpeakerFilter(IntellectClient.AudioImpl audio) {
        this.audio = audio;
    }

    @Override
    public boolean test(Entity entity) {
        // A null entity id fails the match.
        return audio.audioId.equals(entity.id);
    }
}
