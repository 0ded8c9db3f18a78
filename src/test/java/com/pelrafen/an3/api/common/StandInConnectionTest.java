package com.pelrafen.an3.api.common;

import com.pelrafen.app.BuildConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrafen.an3.api.axxonnext.AxxonNextApi;
import com.pelrafen.an3.api.cloud.AxxonCloudApi;
import com.pelrafen.an3.api.intellect.IntellectApi;
import com.pelrafen.an3.api.util.ApiServiceFactory;
import com.pelrafen.an3.api.util.ConnectionError;
import com.pelrafen.an3.model.Server;
import com.pelrafen.an3.model.axxonnext.CameraList;
import com.pelrafen.an3.model.axxonnext.cloud.AboutResponse;
import com.pelrafen.an3.model.intellect.Entity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import retrofit2.HttpException;
import standin.server.StandInServer;
import unnamed.ResponseTransformer;

/** The connection steps of both server kinds against the stand-in server. */
public class StandInConnectionTest {

    @Before
    public void aliases() {
        Server.setServerNameAliases(BuildConfig.SERVER_NAME_AXXONNEXT, BuildConfig.SERVER_NAME_INTELLECT);
    }

    private static List<String> names(JsonObject world) {
        List<String> names = new ArrayList<>();
        for (JsonElement c : world.getAsJsonArray("cameras")) names.add(c.getAsJsonObject().get("name").getAsString());
        return names;
    }

    private static ApiServiceFactory factory(StandInServer server, String password) {
        return new ApiServiceFactory().withServer(Server.createLocal(1, server.getUrl().replace("//", "//root:" + password + "@")));
    }

    /** The version both clients ask first: JSON, else the plain-text form of older servers. */
    private static String version(ApiServiceFactory f) {
        return (String) f.createJsonService(ClientApi.Product.class).version()
                .map(ResponseTransformer.serverVersionMapper)
                .onErrorResumeNext(t -> f.createTextService(ClientApi.ProductOld.class).version())
                .blockingGet();
    }

    @Test
    public void axxonNextListsTheCamerasOfTheDataFile() {
        JsonObject world = StandInServer.loadWorld();
        try (StandInServer server = new StandInServer(0, world)) {
            ApiServiceFactory f = factory(server, "secret");
            assertEquals("VisionHub 4.5.10.594", version(f));
            assertTrue(Version1087P7Plus.isSupport(version(f)));
            CameraList list = f.createJsonService(AxxonNextApi.Configuration.class).cameraList("", "", 1_000_000).blockingGet();
            List<String> got = new ArrayList<>();
            for (CameraList.CameraFromList c : list.cameras) got.add(c.displayName);
            assertEquals(names(world), got);
        }
    }

    @Test
    public void intellectListsTheCamerasOfTheDataFile() {
        JsonObject world = StandInServer.loadWorld();
        world.addProperty("product", "Intellect");
        world.addProperty("version", "4.11.3.3672");
        try (StandInServer server = new StandInServer(0, world)) {
            ApiServiceFactory f = factory(server, "secret");
            assertEquals("Intellect 4.11.3.3672", version(f));
            List<String> got = new ArrayList<>();
            for (Entity e : f.createJsonService(IntellectApi.Configuration.class).objects().blockingGet()) {
                if (Entity.TYPE_CAM.equals(e.type)) got.add(e.name);
            }
            assertEquals(names(world), got);
        }
    }

    @Test
    public void wrongPasswordIsAnAuthError() {
        try (StandInServer server = new StandInServer(0, StandInServer.loadWorld())) {
            Object error = factory(server, "wrong").createJsonService(AxxonNextApi.Configuration.class)
                    .cameraList("", "", 1).<Object>map(l -> l).onErrorReturn(t -> t).blockingGet();
            assertEquals(401, ((HttpException) error).code());
            assertEquals(ConnectionError.Reason.AUTH, new ConnectionError((Throwable) error).reason);
        }
    }

    @Test
    public void olderVersionIsRefused() {
        JsonObject world = StandInServer.loadWorld();
        world.addProperty("version", "1.0.8.6");
        try (StandInServer server = new StandInServer(0, world)) {
            assertFalse(Version1087P7Plus.isSupport(version(factory(server, "secret"))));
        }
    }

    @Test
    public void cloudAboutGivesTheBuildOfTheDataFile() {
        JsonObject world = StandInServer.loadWorld();
        try (StandInServer server = new StandInServer(0, world)) {
            AboutResponse about = new ApiServiceFactory()
                    .createCloudService(AxxonCloudApi.class, server.getUrl(), false, null).about().blockingGet();
            assertEquals(world.getAsJsonObject("cloud").get("buildNumber").getAsString(), about.resultObject.buildNumber);
        }
    }
}
