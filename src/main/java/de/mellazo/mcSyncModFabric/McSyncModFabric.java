package de.mellazo.mcSyncModFabric;

import de.mellazo.mcSyncModFabric.backend.database.DatabaseManager;
import de.mellazo.mcSyncModFabric.events.EventManager;
import de.mellazo.mcSyncModFabric.logic.services.general.Config;
import de.mellazo.mcSyncModFabric.logic.services.interaction.InteractionService;
import de.mellazo.mcSyncModFabric.rest.model.InteractionTO;
import de.mellazo.mcSyncModFabric.rest.resource.CheckUpdate;
import de.mellazo.mcSyncModFabric.rest.resource.GetFromDiscord;
import de.mellazo.mcSyncModFabric.rest.resource.SendToDiscord;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point. The services and tick schedules are set up only after the server has
 * started, so getServer, getInteractionService and getDatabaseManager return null before that.
 */
public class McSyncModFabric implements ModInitializer {

	private static final Logger logger = LoggerFactory.getLogger(McSyncModFabric.class);
	private static EventManager eventManager;
	private static InteractionService interactionService;
	private static MinecraftServer server;
	private static DatabaseManager databaseManager;
	private int tickCounter1 = 0;
	private int tickCounter5 = 0;
	private Thread sendToDiscordServerThread;


	@Override
	public void onInitialize() {
		Config.saveDefaultConfig();
		logger.info("McSync is online!");

		ServerLifecycleEvents.SERVER_STOPPING.register((server) -> onServerStop());
		// Services are built here rather than in onInitialize because they need the running server
		// instance.
		ServerLifecycleEvents.SERVER_STARTED.register((server) -> {
			McSyncModFabric.server = server;
			databaseManager = new DatabaseManager();
			databaseManager.initializeDatabase();
			interactionService = new InteractionService(McSyncModFabric.server);
			eventManager = new EventManager(McSyncModFabric.server);

			if (CheckUpdate.newVersion())
				logger.warn("A new version of McSync is available!");
			else
				logger.info("McSync is up to date!");

			logger.info("McSync is online! (Server STARTED)");

			//Every five seconds
			ServerTickEvents.END_SERVER_TICK.register(server1 -> {
				tickCounter5++;

				// At 20 ticks per second, 100 ticks is five seconds. Polling runs on a new thread
				// so the network call stays off the tick.
				if (tickCounter5 >= 100) {
					tickCounter5 = 0;

					Thread sendMessageFromDiscordServerThread = new Thread(GetFromDiscord::sendMessagesFromDiscord);
					sendMessageFromDiscordServerThread.start();
				}
			});

			//Every second
			ServerTickEvents.END_SERVER_TICK.register(server1 -> {
				tickCounter1++;

				// 20 ticks is one second. A trigger starts a fresh thread only when the previous one
				// has finished, so no entry is sent twice.
				if (tickCounter1 >= 20) {
					tickCounter1 = 0;
					if (sendToDiscordServerThread == null || !sendToDiscordServerThread.isAlive()) {
						sendToDiscordServerThread = new Thread(McSyncModFabric.this::sendToDiscord);
						sendToDiscordServerThread.start();
					}
				}
			});

		});
	}

	private void sendToDiscord() {
		List<InteractionTO> interactions = interactionService.getInteractions();

		if (interactions == null) {
			// Could not fetch data.
			return;
		}

		if (interactions.isEmpty()) {
			// No new data found.
			return;
		}

		// New data to send: a copy, as players keep adding to the shared pending list meanwhile.
		List<InteractionTO> sending;
		synchronized (interactions) {
			sending = new ArrayList<>(interactions);
		}
		SendToDiscord.sendToDiscord(sending);
		// Removing the sent entries lets entries matching them be recorded again; entries added
		// during the send stay for the next one.
		synchronized (interactions) {
			interactions.subList(0, sending.size()).clear();
		}
	}

	private void onServerStop() {
		logger.info("McSync is offline!");
		databaseManager.shutdownDatabase();
	}

	public static InteractionService getInteractionService() {
		return interactionService;
	}

	public static MinecraftServer getServer() {
		return server;
	}

	public static DatabaseManager getDatabaseManager() {
		return databaseManager;
	}
}
