package com.example.examplemod.progression;

import com.example.examplemod.group.GroupManager;
import com.example.examplemod.threat.ThreatAffix;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles progression-combat integration:
 * <ul>
 *   <li>Strength: adds bonus damage per node to every direct attack by a player
 *       (LOW priority).</li>
 *   <li>Strength: awards XP to the player for each direct kill of an {@link Enemy}
 *       (not a creative/spectator player).</li>
 *   <li>Accuracy: awards XP to the player for each arrow kill of an {@link Enemy}.</li>
 *   <li>Accuracy: adds bonus damage per node to every arrow fired by a player,
 *       applied at entity-join time.</li>
 *   <li>Luck: awards XP for killing a group leader.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ProgressionCombatHandler {

    /**
     * Marker kept in the arrow's persistent data; it is set before the shooter check, so it is
     * present on every arrow this handler sees.
     */
    private static final String ACCURACY_APPLIED_TAG = "pzc_accuracy_applied";

    /**
     * Flat damage bonus added to direct attacks per Strength node.
     */
    private static final float STRENGTH_DAMAGE_PER_NODE = 0.1f;

    /** Bonus damage added to each arrow per unlocked Accuracy node on the shooter. */
    public static final double ACCURACY_DAMAGE_PER_NODE = 0.1;

    /** Base XP awarded to the player for each Strength kill. */
    private static final int STRENGTH_KILL_XP = 10;

    /** Base XP awarded to the player for each Accuracy kill (arrow, not trident). */
    private static final int ACCURACY_KILL_XP = 10;

    /** Base XP awarded to the player for killing a GroupManager-detected group leader with Luck. */
    private static final int LUCK_LEADER_KILL_XP = 20;

    private ProgressionCombatHandler() {
    }

    // -------------------------------------------------------------------------
    // Strength — melee bonus damage
    // -------------------------------------------------------------------------

    /**
     * Adds bonus damage from unlocked Strength nodes to direct attacks.
     *
     * <p>Runs at {@code LOW} priority, so higher-priority handlers of the same
     * event see the damage before this bonus is added.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Cancelled hits get no bonus; a handler that cancels at a higher priority stops it here.
        if (event.isCanceled()) {
            return;
        }

        // Server-only
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();

        // Only the player attacking directly qualifies (not pets, summons, or projectiles)
        if (!(attacker instanceof ServerPlayer player)) {
            return;
        }
        // The source entity must be the player itself, which excludes arrows and other
        // projectiles; the thorns of the player's shield are not an attack either.
        if (direct != player || event.getSource().m_276093_(DamageTypes.f_268440_)) {
            return;
        }

        // Ignore hits that deal no damage
        if (event.getAmount() <= 0.0F) {
            return;
        }

        PlayerProgressionData data = getData(player);
        if (data == null) {
            return;
        }

        int nodes = data.getNormalNodeCount(SkillType.STRENGTH);
        if (nodes <= 0) {
            return;
        }

        // Add a fixed bonus per node to the current damage value
        event.setAmount(event.getAmount() + (nodes * STRENGTH_DAMAGE_PER_NODE));
    }

    // -------------------------------------------------------------------------
    // Strength — kill XP
    // -------------------------------------------------------------------------

/**
 * Awards Strength XP to the killing player for every valid direct kill
 * (10 base, more for victims with a threat affix).
 *
 * <p>A kill is counted when:
 * <ul>
 *   <li>The killer is a {@link ServerPlayer}.</li>
 *   <li>The player is not in creative or spectator mode.</li>
 *   <li>The kill was dealt directly by the player, not by a projectile.</li>
 *   <li>The victim is a monster or hostile mob ({@link Enemy}).
 *       Neutral and passive mobs are excluded completely.</li>
 * </ul>
 */
@SubscribeEvent
public static void onStrengthKill(LivingDeathEvent event) {
    if (event.getEntity().m_9236_().m_5776_()) {
        return;
    }

    LivingEntity victim = event.getEntity();

    // Monster-only: passive and neutral mobs grant no XP.
    if (!(victim instanceof Enemy)) {
        return;
    }

    Entity attacker = event.getSource().m_7639_();
    Entity direct = event.getSource().m_7640_();

    if (!(attacker instanceof ServerPlayer player)) {
        return;
    }
    // Creative and spectator players never gain Strength XP.
    if (player.m_7500_() || player.m_5833_()) {
        return;
    }
    // Strength is melee — ignore kills where the direct source is a projectile
    if (direct != player) {
        return;
    }

    PlayerProgressionData data = getData(player);
    if (data == null) {
        return;
    }

    // Tier-scaled Strength XP: base 10, plus 25 for dangerous leaders or 15 for other affixes
    ThreatAffix affix = ThreatAffix.getAffix(victim);
    // For example, a plain enemy gives 10, an affixed one 25, and a dangerous leader 35.
    int xp = STRENGTH_KILL_XP;
    if (affix != ThreatAffix.NONE) {
        xp += (affix == ThreatAffix.DANGEROUS_LEADER ? 25 : 15);
    }
    int added = data.addPoints(SkillType.STRENGTH, xp);
    // No message is sent once the skill is capped and addPoints returns 0.
    if (added > 0) {
        MutableComponent msg = Component.m_237110_("message.pzc.xp.gained",
                SkillType.STRENGTH.getDisplayName(), added);
        if (affix != ThreatAffix.NONE) {
            msg.m_7220_(Component.m_237113_(" [" + affix.getPrefix() + "]")
                    .m_130940_(affix.getColor()));
        }
        player.m_213846_(msg);
    }
}

    // -------------------------------------------------------------------------
    // Accuracy — kill XP
    // -------------------------------------------------------------------------

    /**
     * Awards Accuracy XP to the killing player for every arrow kill of an
     * {@link Enemy} (10 base, more for victims with a threat affix).
     * Thrown tridents do not count.
     */
    @SubscribeEvent
    public static void onAccuracyKill(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        LivingEntity victim = event.getEntity();
        if (!(victim instanceof Enemy)) {
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();

        if (!(attacker instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }
        // Only arrows count; thrown tridents are excluded
        if (!(direct instanceof AbstractArrow arrow)) {
            return;
        }
        // ThrownTrident extends AbstractArrow, so it has to be excluded separately.
        if (arrow instanceof ThrownTrident) {
            return;
        }

        PlayerProgressionData data = getData(player);
        if (data == null) {
            return;
        }

        ThreatAffix affix = ThreatAffix.getAffix(victim);
        int xp = ACCURACY_KILL_XP;
        if (affix != ThreatAffix.NONE) {
            xp += (affix == ThreatAffix.DANGEROUS_LEADER ? 25 : 15);
        }
        int added = data.addPoints(SkillType.ACCURACY, xp);
        if (added > 0) {
            MutableComponent msg = Component.m_237110_("message.pzc.xp.gained",
                    SkillType.ACCURACY.getDisplayName(), added);
            if (affix != ThreatAffix.NONE) {
                msg.m_7220_(Component.m_237113_(" [" + affix.getPrefix() + "]")
                        .m_130940_(affix.getColor()));
            }
            player.m_213846_(msg);
        }
    }

    // -------------------------------------------------------------------------
    // Accuracy — bonus arrow damage
    // -------------------------------------------------------------------------

    /**
     * Applies the Accuracy bonus to arrows fired by a player.
     *
     * <p>This handler fires at {@link EventPriority#LOW} priority when the
     * projectile entity joins the level; the shooter is read from
     * {@link AbstractArrow#m_19749_()}.
     *
     * <p>The {@value #ACCURACY_APPLIED_TAG} NBT flag on the arrow prevents
     * the bonus from accumulating if the arrow fires another join event.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onArrowJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        // Exclude tridents — they share AbstractArrow but are thrown weapons
        if (arrow instanceof ThrownTrident) {
            return;
        }
        // Guard against applying the bonus more than once
        CompoundTag data = arrow.getPersistentData();
        // The flag makes the bonus apply at most once per arrow, even if it joins a level again.
        if (data.m_128471_(ACCURACY_APPLIED_TAG)) {
            return;
        }
        // The flag is set before the shooter is resolved, so an arrow first seen without a player
        // owner never gets the bonus later.
        data.m_128379_(ACCURACY_APPLIED_TAG, true);

        if (!(arrow.m_19749_() instanceof ServerPlayer player)) {
            return;
        }

        PlayerProgressionData progressionData = getData(player);
        if (progressionData == null) {
            return;
        }

        int nodes = progressionData.getNormalNodeCount(SkillType.ACCURACY);
        if (nodes <= 0) {
            return;
        }

        // This adds to the arrow's base damage, which is then scaled by speed on impact, so the
        // bonus per hit can exceed 0.1 per node.
        arrow.m_36781_(arrow.m_36789_() + nodes * ACCURACY_DAMAGE_PER_NODE);
    }

    // -------------------------------------------------------------------------
    // Luck — group leader kill XP
    // -------------------------------------------------------------------------

    /**
     * Awards 20 Luck XP (40 for dangerous leaders) to the killing player for
     * killing a mob that {@link GroupManager} has identified as a group leader.
     *
     * <p>Skipped when:
     * <ul>
     *   <li>Running on the client.</li>
     *   <li>The killer is not a {@link ServerPlayer}.</li>
     *   <li>The player is in creative or spectator mode.</li>
     *   <li>The victim is not a group leader.</li>
     * </ul>
     *
     * <p>Fires at {@link EventPriority#HIGH} priority.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLuckLeaderKill(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // Unlike the other kill handlers, this checks for Mob rather than Enemy, so a leader does
        // not need to be hostile to count.
        if (!(event.getEntity() instanceof Mob victim)) {
            return;
        }
        if (!GroupManager.isLeader(victim)) {
            return;
        }

        // Only the responsible entity is checked, so arrow and melee kills both count.
        Entity attacker = event.getSource().m_7639_();
        if (!(attacker instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }

        PlayerProgressionData data = getData(player);
        if (data == null) {
            return;
        }

        ThreatAffix affix = ThreatAffix.getAffix(victim);
        int xp = LUCK_LEADER_KILL_XP;
        // Only dangerous leaders raise the award, from 20 to 40; other affixes add nothing here.
        if (affix == ThreatAffix.DANGEROUS_LEADER) {
            xp += 20;
        }
        int added = data.addPoints(SkillType.LUCK, xp);
        if (added > 0) {
            MutableComponent msg = Component.m_237110_(
                    "message.pzc.xp.gained",
                    SkillType.LUCK.getDisplayName(), added);
            if (affix == ThreatAffix.DANGEROUS_LEADER) {
                msg.m_7220_(Component.m_237113_(" [" + affix.getPrefix() + "]")
                        .m_130940_(affix.getColor()));
            }
            player.m_213846_(msg);
        }
    }

    // -------------------------------------------------------------------------
    // Internal helpers
    // -------------------------------------------------------------------------

    /**
     * Returns the progression data for {@code player}, or {@code null} if the
     * capability is not attached.
     */
    private static PlayerProgressionData getData(ServerPlayer player) {
        return player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve()
                .orElse(null);
    }
}
