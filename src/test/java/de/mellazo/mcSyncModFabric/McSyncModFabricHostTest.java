/*
 * Runs FabricHost in its own JVM, in a temp folder whose mc-sync/config.yml points at a
 * ChatBridgeStub on a free port, and drives it through standard input. Four console commands must
 * reach the stub as JSON interactions, in order. A message queued at the stub must show up on the
 * host's standard output addressed to bob. Finally, stop must end the process with exit code 0.
 */
package de.mellazo.mcSyncModFabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chatbridge.ChatBridgeStub;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Starts the host as a user does, with its console, against the API stand-in. */
class McSyncModFabricHostTest {

    @Test
    void consoleLinesReachTheApiAndItsMessagesReachThePlayers() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the stub pick a free port. Its token, secret, matches api.token in the
        // config below, and each received interaction line is added to received.
        ChatBridgeStub api = new ChatBridgeStub(0, "secret", Map.of("fabric", "1.3"), received::add);
        Path folder = Files.createTempDirectory("host");
        Files.createDirectories(folder.resolve("mc-sync"));
        // useLocalDatabase true keeps the host off MySQL, so it needs no database server.
        Files.writeString(folder.resolve("mc-sync/config.yml"), "api:\n  token: secret\n  url: http://localhost:" + api.port()
                + "\ndatabase:\n  useLocalDatabase: true\n");
        // Uses the same java binary and classpath as the test. The working directory is the temp
        // folder, so the host finds mc-sync there. Standard error is discarded so that an unread
        // pipe cannot fill up and stall the process.
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.FabricHost")
                .directory(folder.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        List<String> players = new CopyOnWriteArrayList<>();
        // A background thread collects every line of the host's standard output, which is where
        // messages to players appear as [to name] text.
        Thread output = new Thread(() -> new BufferedReader(new InputStreamReader(host.getInputStream())).lines().forEach(players::add));
        output.start();
        PrintWriter console = new PrintWriter(host.getOutputStream(), true);

        console.println("join bob");
        console.println("chat bob hello there");
        console.println("die bob fell from a high place");
        console.println("advance bob minecraft:story/mine_stone a b");
        // Polls up to 200 times every 100 ms, about 20 seconds, for all four interactions. If it
        // times out, the assertion below shows what did arrive.
        for (int i = 0; i < 200 && received.size() < 4; i++) Thread.sleep(100);
        assertEquals(List.of("bob join: joined the server", "bob message: hello there",
                        "bob death: bob fell from a high place", "bob advancement: minecraft.story.mine_stone"),
                received.stream().map(line -> JsonParser.parseString(line).getAsJsonObject())
                        .map(json -> json.get("username").getAsString() + " " + json.get("interactionType").getAsString()
                                + ": " + json.get("message").getAsString()).toList());

        api.queue("hello from discord");
        // bob is the only joined player, so the queued message is expected once, addressed to him.
        for (int i = 0; i < 200 && !players.contains("[to bob] hello from discord"); i++) Thread.sleep(100);
        assertTrue(players.contains("[to bob] hello from discord"));

        console.println("stop");
        // waitFor caps the shutdown at 20 seconds; false here means the host never exited.
        assertTrue(host.waitFor(20, TimeUnit.SECONDS));
        assertEquals(0, host.exitValue());
        api.stop();
    }
}
