/*
 * Turns furnace and anvil counts into Blacksmithing points for a server player, one point per
 * unit, and messages the player with the points actually added. Both public entry points pass
 * their count straight to awardXp.
 */
package com.example.examplemod.progression;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class CraftingXpHandler {

    private CraftingXpHandler() {
    }

    public static void awardFurnaceXp(Player player, int count) {
        awardXp(player, count);
    }

    public static void awardAnvilXp(Player player, int materialsUsed) {
        awardXp(player, materialsUsed);
    }

    /**
     * Skips non-server players, players for whom m_7500_ or m_5833_ is true, counts of zero or
     * less, and players without the capability. A count of 3 asks for 3 points, and the message
     * uses whatever addPoints returns.
     */
    private static void awardXp(Player player, int amount) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (serverPlayer.m_7500_() || serverPlayer.m_5833_()) {
            return;
        }
        if (amount <= 0) {
            return;
        }

        PlayerProgressionData data = serverPlayer.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve()
                .orElse(null);
        if (data == null) {
            return;
        }

        int added = data.addPoints(SkillType.BLACKSMITHING, amount);
        if (added <= 0) {
            return;
        }

        serverPlayer.m_213846_(Component.m_237110_(
                "message.pzc.xp.gained",
                SkillType.BLACKSMITHING.getDisplayName(),
                added
        ));
    }
}
