/*
 * Checks the outgoing path: on every twentieth END_SERVER_TICK, the pending interactions are
 * posted to the stub as JSON and removed from the pending list. The stub's callback joins alice
 * and fires twenty more ticks while bob's post is still waiting for its answer. So the test also
 * checks that bob is sent only once and that alice waits for the next post. tick and await are
 * also used by GetFromDiscordTest.
 */
package de.mellazo.mcSyncModFabric.rest.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chatbridge.ChatBridgeStub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.mellazo.mcSyncModFabric.McSyncModFabric;
import de.mellazo.mcSyncModFabric.StartedMod;
import de.mellazo.mcSyncModFabric.rest.model.InteractionTO;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class SendToDiscordTest {

    static void tick(MinecraftServer server, int ticks) {
        // Fires END_SERVER_TICK on the calling thread, once per tick.
        for (int i = 0; i < ticks; i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times every 100 ms, about 10 seconds, then asserts once more so that a
        // timeout fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    static void join(MinecraftServer server, String name) {
        // Joins a new class_3222 by firing JOIN, with null as the second argument.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(new class_3222(name)), null, server);
    }

    @Test
    void everyTwentyTicksThePendingListIsPostedAsJsonAndEmptied() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        // A one-element array lets the stub's lambda, created before the server exists, reach it
        // later.
        MinecraftServer[] server = new MinecraftServer[1];
        ChatBridgeStub api = new ChatBridgeStub(0, "secret", Map.of("fabric", "1.3"), interaction -> {
            if (received.isEmpty()) {
                // While bob's send waits for its answer, alice joins and the next second comes.
                join(server[0], "alice");
                tick(server[0], 20);
            }
            received.add(interaction);
        });
        StartedMod.configure("http://localhost:" + api.port());
        server[0] = StartedMod.start();
        join(server[0], "bob");

        // After 19 ticks, plus 300 ms of waiting, nothing may have been posted.
        tick(server[0], 19);
        Thread.sleep(300);
        assertEquals(List.of(), received);

        tick(server[0], 1);
        // pending is the live list, so the later checks see it shrink and grow.
        List<InteractionTO> pending = McSyncModFabric.getInteractionService().getInteractions();
        // Once bob's post completes, only alice, who joined during it, is still pending.
        await(() -> received.size() == 1 && pending.size() == 1);
        Thread.sleep(300);
        tick(server[0], 20);
        // The next twenty ticks post alice and leave the list empty. The pauses around this give
        // any repeated post time to show up before the final check.
        await(() -> received.size() >= 2 && pending.isEmpty());
        Thread.sleep(300);
        assertEquals(List.of("bob", "alice"), received.stream()
                .map(json -> JsonParser.parseString(json).getAsJsonObject().get("username").getAsString()).toList());
        JsonObject sent = JsonParser.parseString(received.get(0)).getAsJsonObject();
        assertEquals("bob", sent.get("username").getAsString());
        assertEquals("join", sent.get("interactionType").getAsString());
        assertEquals("joined the server", sent.get("message").getAsString());
        assertEquals(false, sent.get("read").getAsBoolean());
        // The timestamp is sent as a JSON number, not a string.
        assertTrue(sent.get("timestamp").getAsJsonPrimitive().isNumber());
        api.stop();
    }
}
