// Stand-in for a Minecraft server class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A player on the server: what it is sent is printed as "[to NAME] TEXT". */
public class class_3222 extends class_1309 {
    private final UUID uuid;
    private final class_2985 advancementTracker = new class_2985(this);

    public class_3222(String name) {
        super(name);
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUuid() {
        return uuid;
    }

    public class_2985 getAdvancementTracker() {
        return advancementTracker;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[to " + method_5820() + "] " + message.getString());
    }
}
