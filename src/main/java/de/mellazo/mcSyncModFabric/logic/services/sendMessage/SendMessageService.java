/*
 * Sends the text of a message to every entry of the list reached through the server captured when
 * this service is constructed, using the named player's method_7353 with the text wrapped by
 * class_2561.method_30163.
 */
package de.mellazo.mcSyncModFabric.logic.services.sendMessage;

import de.mellazo.mcSyncModFabric.McSyncModFabric;
import de.mellazo.mcSyncModFabric.rest.model.DiscordMessageTO;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class SendMessageService {
    private final MinecraftServer server = McSyncModFabric.getServer();

    public void sendMessage(DiscordMessageTO discordMessageTO) {
        // Only the message text is passed on; the created time is ignored here.
        server.method_3760().method_14571().forEach(player -> sendMessage(player, discordMessageTO.message()));
    }

    private void sendMessage(class_3222 player, String message) {
        player.method_7353(class_2561.method_30163(message), false);
    }
}
