// Stand-in for a Fabric class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs to fire events.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class ServerMessageEvents {
    public static final Event<ChatMessage> CHAT_MESSAGE = new Event<>(listeners -> (message, params, sender) ->
            listeners.forEach(listener -> listener.onChatMessage(message, params, sender)));

    public interface ChatMessage {
        void onChatMessage(class_7471 message, Object params, class_3222 sender);
    }
}
