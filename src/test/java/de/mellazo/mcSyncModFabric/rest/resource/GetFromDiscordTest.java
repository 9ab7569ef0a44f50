/*
 * Checks that messages queued at the stub are fetched only on the hundredth END_SERVER_TICK. Each
 * message is printed once per listed class_3222, newest message first and in list order within a
 * message. Standard output is swapped for a buffer so the printed lines can be compared.
 */
package de.mellazo.mcSyncModFabric.rest.resource;

import static de.mellazo.mcSyncModFabric.rest.resource.SendToDiscordTest.await;
import static de.mellazo.mcSyncModFabric.rest.resource.SendToDiscordTest.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;

import chatbridge.ChatBridgeStub;

import de.mellazo.mcSyncModFabric.StartedMod;
import de.mellazo.mcSyncModFabric.logic.services.general.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class GetFromDiscordTest {

    @Test
    void everyHundredTicksEachPlayerIsSentTheApiMessagesNewestFirst() throws Exception {
        ChatBridgeStub api = new ChatBridgeStub(0, "secret", Map.of("fabric", "1.3"), line -> {});
        StartedMod.configure("http://localhost:" + api.port());
        MinecraftServer server = StartedMod.start();
        server.method_3760().method_14571().add(new class_3222("bob"));
        server.method_3760().method_14571().add(new class_3222("alice"));
        ByteArrayOutputStream players = new ByteArrayOutputStream();
        System.setOut(new PrintStream(players, true));

        api.queue("first");
        // The pause keeps the two messages apart in time; the expected output puts second before
        // first.
        Thread.sleep(5);
        api.queue("second");
        // After 99 ticks, plus 300 ms for any request that should not happen, nothing may have
        // been printed.
        tick(server, 99);
        Thread.sleep(300);
        assertEquals("", players.toString());

        // The hundredth tick starts the fetch. The output arrives on another thread, so await
        // polls for it.
        tick(server, 1);
        String expected = "[to bob] second\n[to alice] second\n[to bob] first\n[to alice] first\n";
        await(() -> players.toString().equals(expected));

        // A refused fetch (wrong token) sends nothing.
        ChatBridgeStub otherToken = new ChatBridgeStub(0, "other", Map.of(), line -> {});
        // This stub expects the token other, while the config still sends secret. After the next
        // 100 ticks and a second of waiting, the output must be unchanged.
        otherToken.queue("hidden");
        Config.set("api.url", "http://localhost:" + otherToken.port());
        tick(server, 100);
        Thread.sleep(1000);
        assertEquals(expected, players.toString());
    }
}
