package de.mellazo.mcSyncModFabric.rest.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chatbridge.ChatBridgeStub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.mellazo.mcSyncModFabric.McSyncModFabric;
import de.mellazo.mcSyncModFabric.StartedMod;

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
        for (int i = 0; i < ticks; i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void everyTwentyTicksThePendingListIsPostedAsJsonAndEmptied() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        ChatBridgeStub api = new ChatBridgeStub(0, "secret", Map.of("fabric", "1.3"), received::add);
        StartedMod.configure("http://localhost:" + api.port());
        MinecraftServer server = StartedMod.start();
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(new class_3222("bob")), null, server);

        tick(server, 19);
        Thread.sleep(300);
        assertEquals(List.of(), received);

        tick(server, 1);
        await(() -> received.size() == 1 && McSyncModFabric.getInteractionService().getInteractions().isEmpty());
        JsonObject sent = JsonParser.parseString(received.get(0)).getAsJsonObject();
        assertEquals("bob", sent.get("username").getAsString());
        assertEquals("join", sent.get("interactionType").getAsString());
        assertEquals("joined the server", sent.get("message").getAsString());
        assertEquals(false, sent.get("read").getAsBoolean());
        assertTrue(sent.get("timestamp").getAsJsonPrimitive().isNumber());
        api.stop();
    }
}
