package com.pelrafen.an3.api.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.Server;
import com.pelrafen.app.BuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** ClientBuilder against the stand-in server: the server kind the version names, the version gate. */
@RunWith(RobolectricTestRunner.class)
public class ClientBuilderTest {
    @Rule public TemporaryFolder cache = new TemporaryFolder();

    @Before
    public void aliases() {
        Server.setServerNameAliases(BuildConfig.SERVER_NAME_AXXONNEXT, BuildConfig.SERVER_NAME_INTELLECT);
    }

    /** The connected client, or the error the connection ends in; the kind comes from the version. */
    private Object connect(StandInServer standIn, String password) {
        Server server = Server.createLocal(1, standIn.getUrl().replace("//", "//root:" + password + "@"));
        return new ClientBuilder().withConfigCacheDir(cache.getRoot().getPath()).build(server)
                .<Object>map(c -> c).onErrorReturn(t -> t).blockingGet();
    }

    private void listsTheCameras(JsonObject world) {
        try (StandInServer standIn = new StandInServer(0, world)) {
            Client client = (Client) connect(standIn, "secret");
            List<String> got = new ArrayList<>();
            for (Camera c : client.configuration().cameras().toList().blockingGet()) got.add(c.name);
            List<String> want = new ArrayList<>();
            for (JsonElement c : world.getAsJsonArray("cameras")) want.add(c.getAsJsonObject().get("name").getAsString());
            got.sort(null);
            want.sort(null);
            assertEquals(want, got);
        }
    }

    @Test
    public void intellectConnectsAndListsCameras() {
        JsonObject world = StandInServer.loadWorld();
        world.addProperty("product", "Intellect");
        world.addProperty("version", "4.11.3.3672");
        // no face server: the face API needs the token storage this hand-built ClientBuilder lacks
        world.remove("objects");
        listsTheCameras(world);
    }

    @Test
    public void versionBelow1087IsRefused() {
        JsonObject world = StandInServer.loadWorld();
        world.addProperty("version", "1.0.8.6");
        try (StandInServer standIn = new StandInServer(0, world)) {
            assertTrue(connect(standIn, "secret") instanceof UnsupportedAxxonNextVersException);
        }
    }
}
