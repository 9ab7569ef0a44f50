// Stand-in for a Minecraft server class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs.
package net.minecraft;

/** The cause of a death; its death message is the name of who died followed by the cause. */
public class class_1282 {
    private final String cause;

    public class_1282(String cause) {
        this.cause = cause;
    }

    public class_2561 method_5506(class_1309 killed) {
        return class_2561.method_30163(killed.method_5820() + " " + cause);
    }
}
