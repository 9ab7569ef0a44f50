// Stand-in for a Minecraft server class (not served by any reachable registry): only the members this mod calls, plus what the host stand-in needs.
package net.minecraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The progress of one advancement: done once all of its criteria are granted. */
public class class_167 {
    private final List<String> criteria;
    private final Set<String> granted = new HashSet<>();

    public class_167(List<String> criteria) {
        this.criteria = criteria;
    }

    public boolean grant(String criterion) {
        return criteria.contains(criterion) && granted.add(criterion);
    }

    public boolean method_740() {
        return granted.containsAll(criteria);
    }
}
