// Stand-in for a Minecraft server class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs.
package net.minecraft;

/** An advancement with its id (which may be absent). */
public record class_8779(class_2960 comp_1919, class_161 comp_1920) {
}
