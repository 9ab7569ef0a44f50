// Stand-in for the Fabric host (the Minecraft server and Fabric Loader are not served by any reachable registry):
// it starts the mod the way Fabric does. It names no Minecraft or Fabric type: those come from the transforming loader.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class FabricHost {

    /** Reads fabric.mod.json, starts the server and runs console lines from standard input until "stop". */
    public static void main(String[] args) throws Exception {
        JsonObject mod = readModJson();
        ClassLoader loader = bootstrap(mod);
        Queue<String> console = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) console.add(line.trim());
            } catch (Exception e) {
                System.err.println("Console closed: " + e.getMessage());
            }
        }, "console");
        reader.setDaemon(true);
        reader.start();
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        Method run = loader.loadClass("host.server.ServerConsole").getMethod("run", String.class, Queue.class);
        run.invoke(null, entrypoint, console);
        System.exit(0);
    }

    public static JsonObject readModJson() throws Exception {
        try (var in = FabricHost.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Applies the mod's mixin configs and returns the loader that its classes must come from. */
    public static ClassLoader bootstrap(JsonObject mod) throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        return new TransformingClassLoader(FabricHost.class.getClassLoader());
    }
}
