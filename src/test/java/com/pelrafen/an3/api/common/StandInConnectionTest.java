package com.pelrafen.an3.api.common;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.pelrafen.an3.api.cloud.AxxonCloudApi;
import com.pelrafen.an3.api.util.ApiServiceFactory;
import com.pelrafen.an3.model.axxonnext.cloud.AboutResponse;

import org.junit.Test;

import standin.server.StandInServer;

/** The cloud's about against the stand-in server. */
public class StandInConnectionTest {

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
