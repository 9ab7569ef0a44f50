/*
 * Checks which advancement grants turn into pending messages. It calls AdvancementScenario.grant
 * through reflection inside the loader that FabricHost.bootstrap returns, with the API pointed at
 * an address where nothing listens. Each call grants some of criteria a and b and compares the
 * messages it drained.
 */
package de.mellazo.mcSyncModFabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.FabricHost;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

class AdvancementMixinTest {

    @Test
    void onlyDoneAdvancementsAreSentAndRecipesAreSkipped() throws Exception {
        StartedMod.configure(StartedMod.unreachableUrl());
        ClassLoader loader = FabricHost.bootstrap(FabricHost.readModJson());
        // Reflection is needed because the scenario class must come from the bootstrapped loader,
        // not from the test's own loader.
        Method grant = loader.loadClass(AdvancementScenario.class.getName())
                .getMethod("grant", String.class, String.class, List.class, List.class);
        List<String> criteria = List.of("a", "b");

        // Granting only a of a and b sends nothing. Granting both sends the id with its colon and
        // slash turned into dots: minecraft:story/mine_stone becomes minecraft.story.mine_stone.
        assertEquals(List.of(), grant.invoke(null, "minecraft:story/mine_stone", null, criteria, List.of("a")));
        assertEquals(List.of("steve: minecraft.story.mine_stone"),
                grant.invoke(null, "minecraft:story/mine_stone", null, criteria, criteria));
        // An id under recipes/ sends nothing, even when every criterion is granted.
        assertEquals(List.of(), grant.invoke(null, "minecraft:recipes/misc/stick", null, criteria, criteria));
        // Without an id, the display title is sent instead. A title such as
        // advancements.recipes.stone sends nothing, and neither does having no id and no title.
        assertEquals(List.of("steve: Stone Age"), grant.invoke(null, null, "Stone Age", criteria, criteria));
        assertEquals(List.of(), grant.invoke(null, null, "advancements.recipes.stone", criteria, criteria));
        assertEquals(List.of(), grant.invoke(null, null, null, criteria, criteria));
    }
}
