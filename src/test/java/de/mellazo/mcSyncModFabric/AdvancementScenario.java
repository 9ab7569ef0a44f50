package de.mellazo.mcSyncModFabric;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_161;
import net.minecraft.class_185;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

/**
 * Runs inside the host's transforming loader, where AdvancementMixin is applied to the tracker. It lies outside the
 * mixin package, whose classes Mixin does not let a loader define.
 */
public final class AdvancementScenario {
    static {
        StartedMod.start();
    }

    /**
     * Grants the granted criteria of an advancement (id "namespace:path" or null, display title or null, criteria) and
     * returns the advancement messages that reached the pending list, which it then empties.
     */
    public static List<String> grant(String id, String title, List<String> criteria, List<String> granted) {
        class_2960 identifier = id == null ? null : new class_2960(id.split(":")[0], id.split(":")[1]);
        Optional<class_185> display = Optional.ofNullable(title).map(text -> new class_185(class_2561.method_30163(text)));
        class_8779 advancement = new class_8779(identifier, new class_161(display, criteria));
        class_3222 player = new class_3222("steve");
        granted.forEach(criterion -> player.getAdvancementTracker().grantCriterion(advancement, criterion));
        List<String> sent = McSyncModFabric.getInteractionService().getInteractions().stream()
                .map(interaction -> interaction.username() + ": " + interaction.message()).toList();
        McSyncModFabric.getInteractionService().getInteractions().clear();
        return sent;
    }
}
