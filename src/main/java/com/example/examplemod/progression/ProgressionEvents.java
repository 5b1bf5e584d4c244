/*
 * Attaches a PlayerProgressionProvider to each Player entity under the id pzc:player_progression
 * and carries the data over when Forge clones a player. On the server only, the clone handler
 * temporarily revives the original entity's capabilities, looks up both sides, and copies the old
 * data into the new entity with copyFrom. A finally block then invalidates the original's
 * capabilities again.
 */
package com.example.examplemod.progression;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ProgressionEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation CAPABILITY_ID =
            new ResourceLocation("pzc", "player_progression");

    private ProgressionEvents() {}

    /**
     * Attach progression capability
     */
    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Entities that are not players get no progression capability.
        if (!(event.getObject() instanceof Player)) {
            return;
        }

        // Each player entity gets its own provider. The listener invalidates that provider when
        // the entity's capabilities are invalidated.
        PlayerProgressionProvider provider = new PlayerProgressionProvider();

        event.addCapability(CAPABILITY_ID, provider);
        event.addListener(provider::invalidate);
    }

    /**
     * Copy progression to the new player entity when the player is cloned.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player newPlayer = event.getEntity();

        // Нам нужны серверные данные. На клиенте сохранять нечего.
        if (newPlayer.m_9236_().m_5776_()) {
            return;
        }

        Player originalPlayer = event.getOriginal();

        // При смерти старые capabilities помечены как invalid. Оживляем их временно.
        originalPlayer.reviveCaps();

        // The finally block undoes reviveCaps even on the early return or an exception, so the
        // original entity never stays revived.
        try {
            PlayerProgressionData oldData = originalPlayer
                    .getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                    .resolve()
                    .orElse(null);

            PlayerProgressionData newData = newPlayer
                    .getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                    .resolve()
                    .orElse(null);

            // If either side lacks the capability, nothing is copied and the new entity keeps its
            // own freshly attached data. The error log records which side was missing.
            if (oldData == null || newData == null) {
                LOGGER.error(
                        "PZC: не удалось перенести прокачку игрока {}. Старые данные доступны: {}, новые данные доступны: {}",
                        newPlayer.m_36316_().getName(),
                        oldData != null,
                        newData != null
                );
                return;
            }

            // The copy runs only after both instances are known to be non-null.
            newData.copyFrom(oldData);

            LOGGER.info(
                    "PZC: прокачка игрока {} перенесена. После смерти: {}. Очки силы: {}",
                    newPlayer.m_36316_().getName(),
                    event.isWasDeath(),
                    newData.getPoints(SkillType.STRENGTH)
            );
        } finally {
            // Returns the original's capabilities to the invalidated state that reviveCaps lifted.
            originalPlayer.invalidateCaps();
        }
    }
}
