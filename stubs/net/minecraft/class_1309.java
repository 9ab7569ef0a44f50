// Stand-in for a Minecraft server class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs.
package net.minecraft;

/** A living entity with a name. */
public class class_1309 {
    private final String name;

    public class_1309(String name) {
        this.name = name;
    }

    public String method_5820() {
        return name;
    }
}
