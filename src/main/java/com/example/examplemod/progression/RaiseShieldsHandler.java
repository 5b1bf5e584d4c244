package com.example.examplemod.progression;

import com.example.examplemod.registry.ModMobEffects;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RaiseShieldsHandler {
    // Old armor modifier UUID; updateBuff strips any modifier with this id.
    private static final UUID OLD_ARMOR_BONUS_UUID =
            UUID.fromString("c8c1f3f5-0af0-4e4b-9d28-9c1bb5f7ef41");

    // UUID for the KNOCKBACK_RESISTANCE modifier — applied while the buff is
    // active and removed once the buff ends.
    private static final UUID KB_RES_UUID =
            UUID.fromString("bbd74c92-3b87-4f3f-9c12-6d3c4df4bb0e");

    // While the buff is active the player becomes fully knockback-resistant.
    private static final double KNOCKBACK_RESISTANCE_BONUS = 1.0D;
    // Duration in ticks of the marker effect; refreshed by updateBuff while the buff is active.
    private static final int BUFF_EFFECT_DURATION = 60;

    private RaiseShieldsHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (event.player instanceof ServerPlayer player) {
            // Both persistent keys are removed every server tick, so any value left under them has
            // no effect.
            player.getPersistentData().m_128473_("pzc_raise_shields_until");
            player.getPersistentData().m_128473_("pzc_raise_shields_last_block");
            // Evaluated every tick so the modifier and effect disappear within one tick once
            // blocking stops.
            updateBuff(player);
        }
    }

    /**
     * Runs at highest priority so the knockback modifier reflects the current blocking state
     * before other hurt listeners read it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            updateBuff(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKnockback(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Cancelling covers knockback that the attribute alone might not stop; a false result lets
        // the event continue unchanged.
        if (updateBuff(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * The buff is only active while vitality star 3 is unlocked and while the player:
     * <ul>
     *   <li>is alive;</li>
     *   <li>is not a spectator;</li>
     *   <li>is currently blocking;</li>
     *   <li>is using an item that can block as a shield and is not on cooldown.</li>
     * </ul>
     */
    private static boolean shouldBuffBeActive(ServerPlayer player) {
        if (!player.m_6084_()) {
            return false;
        }
        if (player.m_5833_()) {
            return false;
        }
        if (!player.m_21254_()) {
            return false;
        }

        // Checks the item in use, not the held main-hand item, so an off-hand shield counts too.
        ItemStack usedItem = player.m_21211_();
        if (usedItem.m_41619_()) {
            return false;
        }
        if (!usedItem.canPerformAction(ToolActions.SHIELD_BLOCK)) {
            return false;
        }
        // A shield on cooldown, for example after being hit by an axe, cannot block and gives no
        // buff.
        if (player.m_36335_().m_41519_(usedItem.m_41720_())) {
            return false;
        }

        PlayerProgressionData data = player
                .getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve()
                .orElse(null);
        if (data == null) {
            return false;
        }
        // Checked last because it is the only step that looks up the capability.
        return data.hasStar(SkillType.VITALITY, 3);
    }

    /**
     * Applies the "Поднимать щиты" star effect: while all conditions hold, the player gets full
     * knockback resistance and every incoming {@link LivingKnockBackEvent} is cancelled in
     * {@link #onKnockback}.
     * <p>
     * While the buff is active the player also gets the {@link ModMobEffects#VITALITY_RAISE_SHIELDS}
     * effect; it is removed as soon as the conditions stop being met.
     * <p>
     * Returns whether the buff is currently active for this player.
     */
    private static boolean updateBuff(ServerPlayer player) {
        boolean buffActive = shouldBuffBeActive(player);

        // Always strip the old armor bonus; it is never re-applied.
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        // Runs regardless of buff state, so any leftover armor modifier with this id is removed
        // the next time this method runs.
        if (armor != null && armor.m_22111_(OLD_ARMOR_BONUS_UUID) != null) {
            armor.m_22120_(OLD_ARMOR_BONUS_UUID);
        }

        updateModifier(
                player.m_21051_(Attributes.f_22278_),
                KB_RES_UUID,
                "PZC vitality raise shields knockback resistance",
                KNOCKBACK_RESISTANCE_BONUS,
                buffActive
        );

        if (buffActive) {
            ensureRaiseShieldsEffect(player);
        } else {
            player.m_21195_(ModMobEffects.VITALITY_RAISE_SHIELDS.get());
        }

        return buffActive;
    }

    /**
     * Keeps the shield-raise marker effect fresh (short duration, no particles) while the buff is
     * active. Only re-applies it once it's close to expiring so the effect instance isn't churned
     * every tick.
     */
    private static void ensureRaiseShieldsEffect(ServerPlayer player) {
        MobEffectInstance current = player.m_21124_(ModMobEffects.VITALITY_RAISE_SHIELDS.get());
        // Re-applied at under half duration, below 30 of 60 ticks, so the effect stays present
        // between ticks without being replaced every tick.
        if (current == null || current.m_19557_() < BUFF_EFFECT_DURATION / 2) {
            // The two false flags hide the effect from ambient display and particles; the final
            // true keeps its icon shown.
            player.m_7292_(new MobEffectInstance(
                    ModMobEffects.VITALITY_RAISE_SHIELDS.get(),
                    BUFF_EFFECT_DURATION,
                    0,
                    false,
                    false,
                    true
            ));
        }
    }

    private static void updateModifier(
            AttributeInstance attribute,
            UUID modifierId,
            String modifierName,
            double amount,
            boolean apply
    ) {
        if (attribute == null) {
            return;
        }

        AttributeModifier current = attribute.m_22111_(modifierId);
        if (apply) {
            // Adding only when absent avoids a duplicate-id failure from adding the same UUID
            // twice.
            if (current == null) {
                attribute.m_22118_(new AttributeModifier(
                        modifierId,
                        modifierName,
                        amount,
                        AttributeModifier.Operation.ADDITION
                ));
            }
            return;
        }

        if (current != null) {
            attribute.m_22120_(modifierId);
        }
    }
}
