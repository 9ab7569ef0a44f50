// Stand-in for a Minecraft server class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs.
package net.minecraft;

import java.util.UUID;

/** A chat message: its text and its sender's UUID. */
public class class_7471 {
    private final class_2561 content;
    private final UUID sender;

    public class_7471(String content, UUID sender) {
        this.content = class_2561.method_30163(content);
        this.sender = sender;
    }

    public class_2561 method_46291() {
        return content;
    }

    public UUID method_46292() {
        return sender;
    }
}
