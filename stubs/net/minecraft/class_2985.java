// Stand-in for a Minecraft server class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** A player's advancement tracker: records granted criteria per advancement. */
public class class_2985 {
    private final class_3222 owner;
    private final Map<class_8779, class_167> progress = new HashMap<>();

    public class_2985(class_3222 owner) {
        this.owner = owner;
    }

    public boolean grantCriterion(class_8779 advancement, String criterionName) {
        return method_12882(advancement).grant(criterionName);
    }

    public class_167 method_12882(class_8779 advancement) {
        return progress.computeIfAbsent(advancement, entry -> new class_167(entry.comp_1920().criteria()));
    }
}
