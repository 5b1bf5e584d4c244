package com.example.examplemod.progression;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies progression-tree attribute modifiers to the player.
 *
 * <p>This handler only targets progression-derived bonuses and does not
 * read or mutate threat-system state.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ProgressionAttributeHandler {

    /**
     * Stable UUID for Agility movement speed bonuses.
     */
    private static final UUID AGILITY_SPEED_UUID = UUID.fromString("91ec9cf2-c648-4d72-9d41-b34200d58101");

    /**
     * Stable UUID for Vitality max health bonuses.
     */
    private static final UUID VITALITY_HEALTH_UUID =
        UUID.fromString("91ec9cf2-c648-4d72-9d41-b34200d58102");

    /**
     * Agility movement speed gain per normal (non-star) Agility node.
     */
    private static final double SPEED_PER_NODE = 0.005D;

    /**
     * Vitality max health gain per normal (non-star) Vitality node.
     */
    private static final double HEALTH_PER_NODE = 1.0D;

    /**
     * Static event handler only; never instantiated.
     */
    private ProgressionAttributeHandler() {
    }

    /**
     * Refreshes progression attribute modifiers every 5 ticks.
     *
     * @param event player tick event
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (!player.m_6084_()) {
            return;
        }
        // The modifiers are refreshed every 5 ticks rather than every tick; a bonus change can
        // take up to 4 ticks to show.
        if (player.f_19797_ % 5 != 0) {
            return;
        }

        var data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
        if (data == null) {
            return;
        }

        applyAgility(player, data);
        applyVitality(player, data);
    }

    /**
     * Applies the Agility movement-speed bonus.
     */
    private static void applyAgility(ServerPlayer player, PlayerProgressionData data) {
        int normalNodes = data.getNormalNodeCount(SkillType.AGILITY);
        // For example, 11 normal nodes give 0.055, which is +5.5% of base speed under
        // MULTIPLY_BASE.
        double bonus = normalNodes * SPEED_PER_NODE;
        updateModifier(
            player.m_21051_(Attributes.f_22279_),
            AGILITY_SPEED_UUID,
            "PZC progression agility",
            bonus,
            AttributeModifier.Operation.MULTIPLY_BASE
        );
    }

    /**
     * Applies the Vitality max-health bonus.
     */
    private static void applyVitality(ServerPlayer player, PlayerProgressionData data) {
        int normalNodes = data.getNormalNodeCount(SkillType.VITALITY);
        double bonus = normalNodes * HEALTH_PER_NODE;
        // A flat point of max health per normal node; 22 nodes at the cap give +22.
        boolean changed = updateModifier(
            player.m_21051_(Attributes.f_22276_),
            VITALITY_HEALTH_UUID,
            "PZC progression vitality",
            bonus,
            AttributeModifier.Operation.ADDITION
        );

        // When max health drops, current health is lowered to the new maximum so it never sits
        // above it.
        if (changed && player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * Adds or removes a transient attribute modifier only when the desired value changes.
     */
    private static boolean updateModifier(
        AttributeInstance attribute,
        UUID id,
        String name,
        double amount,
        AttributeModifier.Operation operation
    ) {
        // The attribute can be absent, in which case nothing is applied and nothing is reported as
        // changed.
        if (attribute == null) {
            return false;
        }

        AttributeModifier existing = attribute.m_22111_(id);
        // A bonus of about zero removes the modifier instead of keeping a no-op one.
        if (Math.abs(amount) < 1.0e-7D) {
            if (existing != null) {
                attribute.m_22120_(id);
                return true;
            }
            return false;
        }

        // An unchanged modifier is left as is, so the 5-tick refresh does not remove and re-add
        // it.
        if (existing != null
            && existing.m_22217_() == operation
            && Math.abs(existing.m_22218_() - amount) < 1.0e-7D) {
            return false;
        }

        if (existing != null) {
            // The old modifier is removed first, because a second modifier with the same UUID
            // cannot be added.
            attribute.m_22120_(id);
        }

        attribute.m_22118_(new AttributeModifier(id, name, amount, operation));
        return true;
    }
}
