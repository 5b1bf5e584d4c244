/*
 * Grants a fixed 30 Animal Husbandry points to the server player credited with a breeding, and
 * messages the player with the amount addPoints reports as added.
 */
package com.example.examplemod.progression;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AnimalHusbandryXpHandler {

    private static final int BREEDING_XP = 30;

    private AnimalHusbandryXpHandler() {
    }

    @SubscribeEvent
    public static void onBabySpawn(BabyEntitySpawnEvent event) {
        if (!(event.getCausedByPlayer() instanceof ServerPlayer player)) {
            return;
        }
        // A player for whom m_7500_ or m_5833_ is true earns nothing from breeding.
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }
        awardBreedingXp(player);
    }

    /**
     * Public so the same reward can be granted from elsewhere. A result of 0 or less from
     * addPoints sends no message, and otherwise the message shows that result rather than
     * BREEDING_XP.
     */
    public static void awardBreedingXp(ServerPlayer player) {
        PlayerProgressionData data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve()
                .orElse(null);
        if (data == null) {
            return;
        }

        int added = data.addPoints(SkillType.ANIMAL_HUSBANDRY, BREEDING_XP);
        if (added <= 0) {
            return;
        }

        player.m_213846_(Component.m_237110_(
                "message.pzc.xp.gained",
                SkillType.ANIMAL_HUSBANDRY.getDisplayName(),
                added
        ));
    }
}
