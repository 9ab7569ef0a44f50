// Stand-in for the Fabric host (the Minecraft server and Fabric Loader are not served by any reachable registry):
// the server's side, loaded through the transforming loader. It creates the entrypoint, fires the lifecycle
// events, ticks 20 times a second and runs console lines on the tick thread.
package host.server;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Queue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_161;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7471;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

public final class ServerConsole {
    private static final long TICK_NANOS = 50_000_000L;
    private final MinecraftServer server = new MinecraftServer();

    /** Runs until the console says "stop". */
    public static void run(String entrypoint, Queue<String> console) throws Exception {
        ((ModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitialize();
        new ServerConsole().serve(console);
    }

    private void serve(Queue<String> console) throws InterruptedException {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        long nextTick = System.nanoTime();
        while (true) {
            for (String line = console.poll(); line != null; line = console.poll()) {
                if (line.equals("stop")) {
                    ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
                    return;
                }
                if (!line.isEmpty()) execute(line.split("\\s+"));
            }
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            nextTick += TICK_NANOS;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    private void execute(String[] words) {
        String command = words[0];
        if (command.equals("join") && words.length == 2) {
            class_3222 player = new class_3222(words[1]);
            server.method_3760().method_14571().add(player);
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
            return;
        }
        class_3222 player = words.length > 1 ? findPlayer(words[1]) : null;
        if (player == null || !List.of("leave", "chat", "die", "advance").contains(command)) {
            System.out.println(player == null && words.length > 1 ? "No player " + words[1] + " is online." :
                    "Commands: join NAME, leave NAME, chat NAME TEXT..., die NAME CAUSE..., advance NAME ID CRITERION..., stop");
            return;
        }
        String rest = String.join(" ", Arrays.copyOfRange(words, 2, words.length));
        switch (command) {
            case "leave" -> {
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
                server.method_3760().method_14571().remove(player);
            }
            case "chat" -> ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new class_7471(rest, player.getUuid()), null, player);
            case "die" -> ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, new class_1282(rest));
            default -> advance(player, words);
        }
    }

    /** advance NAME ID CRITERION...: the advancement's criteria are those named, each granted in turn. */
    private void advance(class_3222 player, String[] words) {
        if (words.length < 4) {
            System.out.println("advance NAME ID CRITERION...");
            return;
        }
        String[] id = words[2].contains(":") ? words[2].split(":", 2) : new String[] {"minecraft", words[2]};
        List<String> criteria = List.of(Arrays.copyOfRange(words, 3, words.length));
        class_8779 advancement = new class_8779(new class_2960(id[0], id[1]), new class_161(Optional.empty(), criteria));
        criteria.forEach(criterion -> player.getAdvancementTracker().grantCriterion(advancement, criterion));
    }

    private class_3222 findPlayer(String name) {
        return server.method_3760().method_14571().stream()
                .filter(player -> player.method_5820().equals(name)).findFirst().orElse(null);
    }
}
