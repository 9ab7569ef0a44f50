/*
 * A mixin accessor that gives read access to class_2985's owner field, which AdvancementMixin uses
 * to find the player to report.
 */
package de.mellazo.mcSyncModFabric.mixin;

import net.minecraft.class_2985;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2985.class)
public interface PlayerAdvancementTrackerAccessor {
    @Accessor("owner")
    class_3222 getOwner();
}
