package unnamed;

import com.pelrafen.an3.api.intellect.IntellectClient;

import io.reactivex.rxjava3.functions.Function;

/** After a reload: true when the objects are the same as before it, as AxxonNext reports it. */
public final class ConfigChangedMapper implements Function<Boolean, Boolean> {
    public final IntellectClient.ConfigurationImpl configuration;
    public final int oldHash;

    public ConfigChangedMapper(IntellectClient.ConfigurationImpl configuration, int oldHash) {
        this.configuration = configuration;
        this.oldHash = oldHash;
    }

    @Override
    public Boolean apply(Boolean loaded) {
        // Compares hash codes only: an equal hash reports unchanged. The loaded flag itself is
        // ignored.
        return configuration.client.objects.hashCode() == oldHash;
    }
}
