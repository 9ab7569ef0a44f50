package de.mellazo.mcSyncModFabric;

import de.mellazo.mcSyncModFabric.backend.database.interaction.InteractionDAO;
import de.mellazo.mcSyncModFabric.backend.model.InteractionDO;
import de.mellazo.mcSyncModFabric.logic.services.general.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

/** Starts the mod as the host does, in the test's working folder. */
public final class StartedMod {

    /** A fresh config that points the mod at the API at apiUrl with the token "secret", and a fresh SQLite file. */
    public static void configure(String apiUrl) throws IOException {
        Files.deleteIfExists(Path.of("mc-sync", "config.yml"));
        Files.deleteIfExists(Path.of("mc-sync", "database", "database.db"));
        Config.loadConfig();
        Config.set("api.url", apiUrl);
        Config.set("api.token", "secret");
    }

    /** onInitialize, then SERVER_STARTED. */
    public static MinecraftServer start() {
        new McSyncModFabric().onInitialize();
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    /** An address on this machine where nothing listens. */
    public static String unreachableUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort();
        }
    }

    /** Saves a row and returns it. */
    public static InteractionDO save(String username, Timestamp timestamp, boolean read) throws Exception {
        InteractionDO interaction = new InteractionDO();
        interaction.setUuid(UUID.randomUUID().toString());
        interaction.setUsername(username);
        interaction.setTimestamp(timestamp);
        interaction.setInteractionType("message");
        interaction.setMessage("hello from " + username);
        interaction.setRead(read);
        new InteractionDAO().saveInteraction(interaction);
        return interaction;
    }
}
