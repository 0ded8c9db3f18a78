package unnamed;

import com.google.gson.Gson;

import kr.jadekim.rxjava.websocket.outbound.MessageSerializer;

/**
 * Turns a message sent on the events WebSocket into its JSON text.
 */
public final class GsonSerializer implements MessageSerializer {
    public final Gson gson;

    public GsonSerializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public String serialize(Object message) {
        // Serialized by the message's runtime class, with the given Gson's settings.
        return gson.toJson(message);
    }
}
