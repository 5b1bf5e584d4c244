/*
 * Awards farming XP when a player who passes the m_7500_ and m_5833_ checks breaks a supported
 * crop for which m_52307_ holds. onCropHarvest filters the event with
 * FarmingHandler.isSupportedCrop. awardHarvestXp then adds FARMING_HARVEST_XP points and reports
 * the amount actually added in a chat message.
 */
package com.example.examplemod.progression;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FarmingXpHandler {
    private static final int FARMING_HARVEST_XP = 2;

    private FarmingXpHandler() {
    }

    @SubscribeEvent
    public static void onCropHarvest(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }

        BlockState state = event.getState();
        if (!FarmingHandler.isSupportedCrop(state)) {
            return;
        }

        // Only CropBlock instances are checked, so a supported block that is not a CropBlock gives
        // nothing.
        if (state.m_60734_() instanceof CropBlock crop && crop.m_52307_(state)) {
            awardHarvestXp(player);
        }
    }

    /**
     * The message shows the count that addPoints returns, not FARMING_HARVEST_XP. Nothing is sent
     * when that count is zero or below, or when the capability is missing.
     */
    public static void awardHarvestXp(ServerPlayer player) {
        PlayerProgressionData data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
            .resolve()
            .orElse(null);
        if (data == null) {
            return;
        }
        int added = data.addPoints(SkillType.FARMING, FARMING_HARVEST_XP);
        if (added <= 0) {
            return;
        }
        player.m_213846_(
            Component.m_237110_(
                "message.pzc.xp.gained",
                SkillType.FARMING.getDisplayName(),
                added
            )
        );
    }
}
