// Stand-in for a Minecraft server class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/** An advancement: its display, if any, and the criteria that complete it. */
public record class_161(Optional<class_185> comp_1913, List<String> criteria) {
}
