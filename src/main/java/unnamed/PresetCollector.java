package unnamed;

import com.annimon.stream.function.Consumer;
import com.pelrafen.an3.model.intellect.Metadata;

import java.util.Map;

/**
 * Collects the presets of an Intellect camera into a map of preset number to name; a preset whose
 * id is not a number is skipped.
 */
public final class PresetCollector implements Consumer<Metadata.Preset> {
    public final Map<Integer, String> map;

    public PresetCollector(Map<Integer, String> map) {
        this.map = map;
    }

    @Override
    public void accept(Metadata.Preset preset) {
        try {
            // A repeated number keeps the last name; a null id or one with spaces fails parsing
            // and is skipped.
            map.put(Integer.parseInt(preset.id), preset.name);
        } catch (NumberFormatException ignored) {
            // not a numbered preset
        }
    }
}
