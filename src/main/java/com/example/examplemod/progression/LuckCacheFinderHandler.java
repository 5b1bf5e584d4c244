/*
 * Plays a chime for a player with luck star 1 when a chest block entity within 5 blocks on each
 * axis still has a loot table set. Tables under minecraft:chests/village/ are ignored. Unlike the
 * other handlers, this is an instance without a subscriber annotation, so it must be registered as
 * an object on an event bus for onPlayerTick to run. The per-player cooldown map belongs to that
 * instance.
 */
package com.example.examplemod.progression;

import com.example.examplemod.mixin.RandomizableContainerBlockEntityAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class LuckCacheFinderHandler {

    private static final int SEARCH_RADIUS = 5;
    /**
     * The scan runs when f_19797_ is a multiple of 10. The sound then has its own 60-tick cooldown
     * measured in game time.
     */
    private static final int CHECK_INTERVAL_TICKS = 10;
    private static final int SOUND_COOLDOWN_TICKS = 60;
    private final Map<UUID, Long> lastSoundTimes = new HashMap<>();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        Level level = player.m_9236_();

        if (level.f_46443_) {
            return;
        }

        PlayerProgressionData progression = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
            .resolve()
            .orElse(null);

        if (progression == null || !progression.hasStar(SkillType.LUCK, 1)) {
            return;
        }

        // This check comes after the capability test, so the skill test runs on every server tick
        // while the scan runs only on every tenth.
        if ((player.f_19797_ % CHECK_INTERVAL_TICKS) != 0) {
            return;
        }

        if (!hasUnopenedTreasureChest(level, player.m_20183_())) {
            return;
        }

        long gameTime = level.m_46467_();
        UUID playerId = player.m_20148_();
        // Половина минимума, чтобы разность с текущим временем не переполнялась
        long lastSound = lastSoundTimes.getOrDefault(playerId, Long.MIN_VALUE / 2);

        // With a stored 100, times 100 to 159 are blocked and 160 plays. A stored time later than
        // now does not block.
        if (gameTime >= lastSound && gameTime - lastSound < SOUND_COOLDOWN_TICKS) {
            return;
        }

        lastSoundTimes.put(playerId, gameTime);

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.6f, 1.6f);
    }

    private boolean hasUnopenedTreasureChest(Level level, BlockPos center) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int x = -SEARCH_RADIUS; x <= SEARCH_RADIUS; x++) {
            for (int y = -SEARCH_RADIUS; y <= SEARCH_RADIUS; y++) {
                for (int z = -SEARCH_RADIUS; z <= SEARCH_RADIUS; z++) {
                    // Scans 11 * 11 * 11 = 1331 positions around the player's block position and
                    // returns true at the first match.
                    pos.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    BlockEntity blockEntity = level.m_7702_(pos);

                    if (!(blockEntity instanceof ChestBlockEntity chest)) {
                        continue;
                    }

                    ResourceLocation lootTable = ((RandomizableContainerBlockEntityAccessor) chest).pzc$getLootTable();

                    // A chest with a null table is skipped. Any other table counts unless it is a
                    // village one.
                    if (lootTable != null && !isVillageLootTable(lootTable)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean isVillageLootTable(ResourceLocation lootTable) {
        // Matches only the minecraft namespace with a path starting chests/village/. Village
        // tables in other namespaces still count.
        return "minecraft".equals(lootTable.m_135827_())
            && lootTable.m_135815_().startsWith("chests/village/");
    }
}
