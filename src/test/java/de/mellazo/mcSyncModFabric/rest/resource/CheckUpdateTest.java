/*
 * Checks CheckUpdate.newVersion against stubs that report a version per platform. Only the fabric
 * entry counts: 1.3 is not new while 1.4 is. An API that cannot be reached reports no update
 * instead of failing.
 */
package de.mellazo.mcSyncModFabric.rest.resource;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chatbridge.ChatBridgeStub;

import de.mellazo.mcSyncModFabric.StartedMod;
import de.mellazo.mcSyncModFabric.logic.services.general.Config;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CheckUpdateTest {

    @Test
    void onlyAnotherVersionAtTheApiIsNew() throws Exception {
        ChatBridgeStub api = new ChatBridgeStub(0, "secret", Map.of("fabric", "1.3", "paper", "2.0"), line -> {});
        StartedMod.configure("http://localhost:" + api.port());
        assertFalse(CheckUpdate.newVersion());

        api.stop();
        ChatBridgeStub newer = new ChatBridgeStub(0, "secret", Map.of("fabric", "1.4"), line -> {});
        // Only the configured URL changes between calls, so newVersion must read api.url afresh on
        // each call.
        Config.set("api.url", "http://localhost:" + newer.port());
        assertTrue(CheckUpdate.newVersion());

        newer.stop();
        Config.set("api.url", StartedMod.unreachableUrl());
        assertFalse(CheckUpdate.newVersion());
    }
}
