/*
 * Records player joins, disconnects, chat messages and player deaths as pending interactions by
 * registering Fabric server event callbacks. The constructor registers every callback at once, so
 * each new EventManager adds another set of listeners. All of them feed an InteractionService
 * created here, and its entries land in the same static pending list that the periodic send reads.
 */
package de.mellazo.mcSyncModFabric.events;

import de.mellazo.mcSyncModFabric.McSyncModFabric;
import de.mellazo.mcSyncModFabric.logic.services.interaction.InteractionService;

import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventManager extends ChannelInboundHandlerAdapter {

	private static final Logger logger = LoggerFactory.getLogger(EventManager.class);
	private final InteractionService interactionService;

	public EventManager(MinecraftServer server) {
		this.interactionService = new InteractionService(server);

		registerEvents();
	}

	private void registerEvents() {
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			class_3222 player = handler.method_32311();
			this.interactionService.addPlayerJoin(player);
		});
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			class_3222 player = handler.method_32311();
			this.interactionService.addPlayerQuit(player);
		});

		ServerMessageEvents.CHAT_MESSAGE.register((signedMessage, messageParams, sender) -> {
			// McSyncModFabric.getServer() is non-null here because this manager is only built
			// inside the server-started callback, after the server field has been set.
			class_3324 playerManager = McSyncModFabric.getServer().method_3760();

			String message = signedMessage.method_46291().getString();
			UUID senderUuid = signedMessage.method_46292();

			class_3222 player = playerManager.method_14602(senderUuid);

			// A sender missing from the player list is logged and skipped, so no interaction is
			// stored without a player to take the name from.
			if (player == null) {
				logger.error("Player not found for UUID: {}", senderUuid);
				return;
			}

			this.interactionService.addMessage(message, player);
		});

		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			// Only deaths of entities matching class_3222 are recorded; other living entities that
			// die are ignored.
			if (entity instanceof class_3222 player) {
				this.interactionService.addPlayerDeath(player, source.method_5506(player).getString());
			}
		});
	}
}
