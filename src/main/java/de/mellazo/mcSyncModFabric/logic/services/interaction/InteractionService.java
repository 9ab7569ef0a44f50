/*
 * Forwards player events to InteractionAddService and history queries to InteractionGetService, so
 * callers use one object for both. Added events go to the pending list shared by all instances. As
 * a result, the service built by the event manager and the one read by the sending thread see the
 * same entries.
 */
package de.mellazo.mcSyncModFabric.logic.services.interaction;

import de.mellazo.mcSyncModFabric.logic.model.Interaction;
import de.mellazo.mcSyncModFabric.rest.model.InteractionTO;

import java.sql.Timestamp;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Thin wrapper over InteractionAddService and InteractionGetService; the server is handed to the latter.
 */
public class InteractionService {

	private final InteractionAddService interactionAddService;
	private final InteractionGetService interactionGetService;

	public InteractionService(MinecraftServer server) {
		this.interactionAddService = new InteractionAddService();
		this.interactionGetService = new InteractionGetService(server);
	}

	public void addMessage(String message, class_3222 player) {
		interactionAddService.addMessage(message, player);
	}

	public void addPlayerJoin(class_3222 player) {
		interactionAddService.addPlayerJoin(player);
	}

	/**
	 * A quit is recorded with the type "leave" and the text "left the server".
	 */
	public void addPlayerQuit(class_3222 player) {
		interactionAddService.addPlayerLeave(player);
	}

	public void addPlayerDeath(class_3222 player, String deathMessage
	) {
		interactionAddService.addPlayerDeath(player, deathMessage);
	}

	public void addPlayerAdvancementDone(class_3222 player, String advancementKey) {
		interactionAddService.addPlayerAdvancementDone(player, advancementKey);
	}

	/**
	 * This no-argument overload returns the pending list of unsent entries. The other two
	 * overloads pass their timestamp and read flag straight to InteractionGetService.
	 */
	public List<InteractionTO> getInteractions() {
		return interactionAddService.getInteractions();
	}

	public List<Interaction> getInteractions(Timestamp timestamp, boolean read) {
		return interactionGetService.getInteractions(timestamp, read);
	}

	public List<Interaction> getInteractions(boolean read) {
		return interactionGetService.getInteractions(read);
	}
}
