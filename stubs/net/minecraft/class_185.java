// Stand-in for a Minecraft server class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs.
package net.minecraft;

/** How an advancement is shown: its title. */
public class class_185 {
    private final class_2561 title;

    public class_185(class_2561 title) {
        this.title = title;
    }

    public class_2561 method_811() {
        return title;
    }
}
