/*
 * Fires Fabric's join, chat, death and disconnect events by hand on a started mod. It checks that
 * the pending interaction list ends up with exactly one entry per counted event, in firing order.
 * A repeated join, a chat message with another UUID and a non-player death must add nothing.
 */
package de.mellazo.mcSyncModFabric.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.mellazo.mcSyncModFabric.McSyncModFabric;
import de.mellazo.mcSyncModFabric.StartedMod;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7471;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class EventManagerTest {

    @Test
    void playerEventsReachThePendingListOnce() throws Exception {
        StartedMod.configure(StartedMod.unreachableUrl());
        MinecraftServer server = StartedMod.start();
        class_3222 bob = new class_3222("bob");
        // bob is put into server.method_3760().method_14571() before any event fires.
        server.method_3760().method_14571().add(bob);

        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(bob), null, server);
        // A second JOIN for bob must not add a second join entry.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(bob), null, server);
        ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new class_7471("hello", bob.getUuid()), null, bob);
        // The message's UUID differs from bob.getUuid(), so nothing is recorded even though bob is
        // passed as the sender.
        ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new class_7471("ghost", UUID.randomUUID()), null, bob);
        // The death of a plain class_1309 records nothing. bob's death records the cause text as
        // its message.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(new class_1309("zombie"), new class_1282("burned"));
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(bob, new class_1282("fell from a high place"));
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(bob), server);

        // Entries read as username, type, colon, message, in the order the events fired.
        assertEquals(List.of("bob join: joined the server", "bob message: hello",
                        "bob death: bob fell from a high place", "bob leave: left the server"),
                McSyncModFabric.getInteractionService().getInteractions().stream()
                        .map(i -> i.username() + " " + i.interactionType() + ": " + i.message()).toList());
    }
}
