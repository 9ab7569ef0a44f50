/*
 * A mixin that runs after class_2985's grantCriterion. It reads the progress for the advancement
 * and continues only if progress is present, method_740 is true and comp_1920 is non-null. It then
 * takes the name from comp_1919, or else from the title in comp_1920's comp_1913 Optional. Names
 * containing ".recipes" are dropped. Others go to a new InteractionService, with the owner read
 * through PlayerAdvancementTrackerAccessor. Any RuntimeException is logged and never reaches the
 * granting code.
 */
package de.mellazo.mcSyncModFabric.mixin;

import de.mellazo.mcSyncModFabric.McSyncModFabric;
import de.mellazo.mcSyncModFabric.logic.services.interaction.InteractionService;

import net.minecraft.class_167;
import net.minecraft.class_2561;
import net.minecraft.class_2985;
import net.minecraft.class_8779;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2985.class)
public abstract class AdvancementMixin {
    private static final Logger logger = LoggerFactory.getLogger(AdvancementMixin.class);

    /**
     * TAIL injection runs once the original method body has finished, so progress already reflects
     * the granted criterion; the returned Boolean in cir is not read.
     */
    @Inject(method = "grantCriterion", at = @At("TAIL"))
    private void onGrantCriterion(class_8779 advancement, String criterionName, CallbackInfoReturnable<Boolean> cir) {
        try {
            // The cast goes through Object because the mixin class is not statically a class_2985,
            // although at runtime this is the target instance.
            class_2985 tracker = (class_2985) (Object) this;
            class_167 progress = tracker.method_12882(advancement);

            if(progress == null || !progress.method_740() || advancement.comp_1920() == null) return;

            if(advancement.comp_1919() != null) {
                var advancementName = advancement.comp_1919().method_42094();

                // Recipe advancements, whose names contain ".recipes", are never forwarded.
                if(!advancementName.contains(".recipes")) {
                    // This cast succeeds because the accessor mixin targets the same class_2985.
                    sendToDiscord((PlayerAdvancementTrackerAccessor) tracker, advancementName);
                }
            } else {
                logger.error("Advancement name not present for advancement: {}", advancement);
                // An empty Optional leaves no title to use, so nothing is sent.
                if(advancement.comp_1920().comp_1913().isEmpty()) return;

                class_2561 titel = advancement.comp_1920().comp_1913().get().method_811();
                var advancementName = titel.getString();

                if(!advancementName.contains(".recipes")) {
                    sendToDiscord((PlayerAdvancementTrackerAccessor) tracker, advancementName);
                }
            }
        } catch (RuntimeException e) {
            logger.error("Error while processing advancement", e);
        }
    }

    private void sendToDiscord(PlayerAdvancementTrackerAccessor tracker, String advancementName) {
        var player = tracker.getOwner();

        // A fresh InteractionService is built for each forwarded advancement.
        var interactionService = new InteractionService(McSyncModFabric.getServer());

        interactionService.addPlayerAdvancementDone(player, advancementName);
    }
}
