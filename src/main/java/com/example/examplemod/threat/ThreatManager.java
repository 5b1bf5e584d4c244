/*
 * Turns a player's skill points and tiered gear into a threat score from 0 to 100, maps it to a
 * ThreatStage, and tells players when their stage climbs. getPlayerThreat weights nine skill point
 * totals, adds gear bonuses from getGearThreatBonus, scales by PZCConfig.worldThreatDifficulty,
 * then adds a per-player debug bonus kept in a shared concurrent map. getLocalThreat blends the
 * scores of players inside a box around a position. onPlayerTick checks each server player every
 * 40 ticks against a stage level saved in that player's persistent data.
 */
package com.example.examplemod.threat;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ThreatManager {
    /**
     * Key in the player's persistent data holding the last stage level seen by onPlayerTick, so a
     * rise is announced once and a fall is recorded silently.
     */
    private static final String THREAT_STAGE_TAG = "pzc_threat_stage_level";
    
    /**
     * Extra threat per player UUID, held only in memory and shared by several static methods,
     * hence a concurrent map.
     */
    private static final Map<UUID, Double> DEBUG_THREAT_BONUS = new ConcurrentHashMap<>();

    /**
     * The nine weights sum to 1.00, so a player with 48000 points in every skill scores exactly
     * 1.0 before scaling, which becomes 100 raw threat.
     */
    private static final double WEIGHT_STRENGTH = 0.25;
    private static final double WEIGHT_ACCURACY = 0.25;
    private static final double WEIGHT_VITALITY = 0.20;
    private static final double WEIGHT_AGILITY = 0.15;
    private static final double WEIGHT_LUCK = 0.05;
    private static final double WEIGHT_MINING = 0.03;
    private static final double WEIGHT_BLACKSMITHING = 0.03;
    private static final double WEIGHT_FARMING = 0.02;
    private static final double WEIGHT_ANIMAL_HUSBANDRY = 0.02;

    private ThreatManager() {
    }

    public static double getPlayerThreat(ServerPlayer player) {
        // Null players and those for whom m_5833_ is true carry no threat, and a difficulty of
        // zero or less turns threat off entirely, debug bonus included.
        if (player == null || player.m_5833_()) {
            return 0.0;
        }
        if (PZCConfig.worldThreatDifficulty <= 0) {
            return 0.0;
        }
        
        PlayerProgressionData data = player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve()
                .orElse(null);
        // Without the progression capability the player scores zero.
        if (data == null) {
            return 0.0;
        }

        // Each skill is divided by 48000 and weighted with no per-skill cap, so 24000 STRENGTH
        // points alone give 24000 / 48000 * 0.25 = 0.125, which becomes 12.5 raw threat.
        double maxPoints = 48000.0;
        double score = data.getPoints(SkillType.STRENGTH)      / maxPoints * WEIGHT_STRENGTH
                + data.getPoints(SkillType.ACCURACY)           / maxPoints * WEIGHT_ACCURACY
                + data.getPoints(SkillType.VITALITY)           / maxPoints * WEIGHT_VITALITY
                + data.getPoints(SkillType.AGILITY)            / maxPoints * WEIGHT_AGILITY
                + data.getPoints(SkillType.LUCK)               / maxPoints * WEIGHT_LUCK
                + data.getPoints(SkillType.MINING)             / maxPoints * WEIGHT_MINING
                + data.getPoints(SkillType.BLACKSMITHING)      / maxPoints * WEIGHT_BLACKSMITHING
                + data.getPoints(SkillType.FARMING)            / maxPoints * WEIGHT_FARMING
                + data.getPoints(SkillType.ANIMAL_HUSBANDRY)   / maxPoints * WEIGHT_ANIMAL_HUSBANDRY;

        double rawThreat = score * 100.0;
        double gearThreat = getGearThreatBonus(player); 
        double totalThreat = rawThreat + gearThreat;
        
        // Difficulty is a percentage: raw 12.5 plus gear 5 at difficulty 50 gives 17.5 * 0.5 =
        // 8.75, while 200 would double it.
        double multiplier = PZCConfig.worldThreatDifficulty / 100.0;
        double finalThreat = totalThreat * multiplier;
        
        // The debug bonus is added after scaling, so difficulty does not affect it; the sum is
        // then clamped to 0..100.
        finalThreat += getDebugThreatBonus(player);

        return Math.max(0.0, Math.min(100.0, finalThreat));
    }
    
    /**
     * Returns the stored bonus for the player's m_20148_ key, or 0 when none is stored; negative
     * stored values read as 0.
     */
    public static double getDebugThreatBonus(ServerPlayer player) {
        if (player == null) return 0.0;
        Double v = DEBUG_THREAT_BONUS.get(player.m_20148_());
        return v == null ? 0.0 : Math.max(0.0, v);
    }

    public static double addDebugThreat(ServerPlayer player, double amount) {
        if (player == null) return 0.0;
        // At the cap the stored bonus is dropped instead of grown, so the returned threat is
        // recomputed without it and may fall below 100.
        if (getPlayerThreat(player) >= 100.0) {
            DEBUG_THREAT_BONUS.remove(player.m_20148_());
            return getPlayerThreat(player);
        }
        // Negative amounts are ignored, so this can only raise the bonus; the return value is the
        // new clamped threat.
        double bonus = getDebugThreatBonus(player) + Math.max(0.0, amount);
        DEBUG_THREAT_BONUS.put(player.m_20148_(), bonus);
        return getPlayerThreat(player);
    }

    /**
     * Returns the first stage boundary above threat, matching the cut-offs in
     * ThreatStage.fromThreat: 30 gives 51, 76 gives 100, and 100 or more falls through to 100. The
     * 0.0001 slack treats a value just under a boundary as already on it.
     */
    public static double nextStageThreshold(double threat) {
        double[] thresholds = {26.0, 51.0, 76.0, 100.0};
        for (double t : thresholds) {
            if (threat < t - 0.0001) return t;
        }
        return 100.0;
    }


    /**
     * Sums the bonus of every stack from m_6168_, then adds only the single best weapon and the
     * single best shield across hotbar slots 0 to 8 and m_21206_; four MYTHIC stacks passing
     * isNetheriteArmor plus a MYTHIC weapon and shield give 28 + 7 + 7 = 42. The player must not
     * be null.
     */
    public static double getGearThreatBonus(ServerPlayer player) {
        double bonus = 0.0;

        for (ItemStack armor : player.m_6168_()) {
            bonus += getArmorPieceBonus(armor);
        }

        // Only the best weapon in the hotbar or offhand counts
        double bestWeaponBonus = 0.0;
        for (int i = 0; i < 9; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            double wBonus = getWeaponBonus(stack);
            if (wBonus > bestWeaponBonus) bestWeaponBonus = wBonus;
        }
        double offhandWeaponBonus = getWeaponBonus(player.m_21206_());
        if (offhandWeaponBonus > bestWeaponBonus) {
            bestWeaponBonus = offhandWeaponBonus;
        }
        bonus += bestWeaponBonus;


        // Shields are scanned apart from weapons, starting from the m_21206_ stack, so a best
        // weapon and a best shield both add to the bonus.
        double bestShieldBonus = getShieldBonus(player.m_21206_());
        for (int i = 0; i < 9; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            double sBonus = getShieldBonus(stack);
            if (sBonus > bestShieldBonus) bestShieldBonus = sBonus;
        }
        bonus += bestShieldBonus;

        return bonus;
    }

    /**
     * COMMON, UNCOMMON and RARE add nothing; EPIC, LEGENDARY and MYTHIC add 2, 3, 4 for stacks
     * passing isDiamondArmor and 3, 5, 7 for isNetheriteArmor, and any other stack or tier adds 0.
     */
    private static double getArmorPieceBonus(ItemStack stack) {
        if (stack.m_41619_()) return 0.0;
        ItemTier tier = TierManager.getTier(stack);
        if (tier == ItemTier.COMMON || tier == ItemTier.UNCOMMON || tier == ItemTier.RARE) {
            return 0.0;
        }

        if (isDiamondArmor(stack)) {
            if (tier == ItemTier.EPIC) return 2.0;
            if (tier == ItemTier.LEGENDARY) return 3.0;
            if (tier == ItemTier.MYTHIC) return 4.0;
        } else if (isNetheriteArmor(stack)) {
            if (tier == ItemTier.EPIC) return 3.0;
            if (tier == ItemTier.LEGENDARY) return 5.0;
            if (tier == ItemTier.MYTHIC) return 7.0; 
        }
        return 0.0;
    }

    /**
     * Same tier gate as armor; item checks run diamond, netherite, then isRangedOrTrident, whose
     * 2, 4, 7 scale matches netherite only at MYTHIC.
     */
    private static double getWeaponBonus(ItemStack stack) {
        if (stack.m_41619_()) return 0.0;
        ItemTier tier = TierManager.getTier(stack);
        if (tier == ItemTier.COMMON || tier == ItemTier.UNCOMMON || tier == ItemTier.RARE) {
            return 0.0;
        }

        if (isDiamondWeapon(stack)) {
            if (tier == ItemTier.EPIC) return 2.0;
            if (tier == ItemTier.LEGENDARY) return 3.0;
            if (tier == ItemTier.MYTHIC) return 4.0;
        } else if (isNetheriteWeapon(stack)) {
            if (tier == ItemTier.EPIC) return 3.0;
            if (tier == ItemTier.LEGENDARY) return 5.0;
            if (tier == ItemTier.MYTHIC) return 7.0;
        } else if (isRangedOrTrident(stack)) {

            if (tier == ItemTier.EPIC) return 2.0;
            if (tier == ItemTier.LEGENDARY) return 4.0;
            if (tier == ItemTier.MYTHIC) return 7.0;
        }
        return 0.0;
    }

    private static double getShieldBonus(ItemStack stack) {
        // Only stacks matching Items.f_42740_ count, with no material split: EPIC 2, LEGENDARY 4,
        // MYTHIC 7, anything else 0.
        if (stack.m_41619_() || !stack.m_150930_(Items.f_42740_)) return 0.0;
        ItemTier tier = TierManager.getTier(stack);
        if (tier == ItemTier.EPIC) return 2.0;
        if (tier == ItemTier.LEGENDARY) return 4.0;
        if (tier == ItemTier.MYTHIC) return 7.0;
        return 0.0;
    }

    private static boolean isDiamondArmor(ItemStack stack) {
        return stack.m_150930_(Items.f_42472_) || stack.m_150930_(Items.f_42473_) || stack.m_150930_(Items.f_42474_) || stack.m_150930_(Items.f_42475_);
    }
    private static boolean isNetheriteArmor(ItemStack stack) {
        return stack.m_150930_(Items.f_42480_) || stack.m_150930_(Items.f_42481_) || stack.m_150930_(Items.f_42482_) || stack.m_150930_(Items.f_42483_);
    }
    private static boolean isDiamondWeapon(ItemStack stack) {
        return stack.m_150930_(Items.f_42388_) || stack.m_150930_(Items.f_42391_); // Sword and Axe
    }
    private static boolean isNetheriteWeapon(ItemStack stack) {
        return stack.m_150930_(Items.f_42393_) || stack.m_150930_(Items.f_42396_); // NetheriteSword and NetheriteAxe
    }
    private static boolean isRangedOrTrident(ItemStack stack) {
        return stack.m_150930_(Items.f_42411_) || stack.m_150930_(Items.f_42717_) || stack.m_150930_(Items.f_42713_); // Bow, Crossbow, Trident
    }
    public static ThreatStage getPlayerStage(ServerPlayer player) {
        return ThreatStage.fromThreat(getPlayerThreat(player));
    }

    public static double getLocalThreat(ServerLevel level, Vec3 pos, double radius) {
        if (PZCConfig.worldThreatDifficulty <= 0) return 0.0;
        
        // An axis-aligned cube of side 2 * radius centred on pos, not a sphere, so its corners
        // reach about 1.73 times radius.
        AABB box = new AABB(pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius);
        

        // Only players that pass m_6084_ and fail m_5833_ are counted.
        List<ServerPlayer> players = level.m_6443_(ServerPlayer.class, box, 
                p -> p != null && p.m_6084_() && !p.m_5833_());

        if (players.isEmpty()) return 0.0;
        // A lone player's score is returned unchanged; the blend below applies only to two or
        // more.
        if (players.size() == 1) return getPlayerThreat(players.get(0));

        double maxThreat = 0.0;
        double sumThreat = 0.0;

        for (ServerPlayer player : players) {
            double threat = getPlayerThreat(player);
            if (threat > maxThreat) maxThreat = threat;
            sumThreat += threat;
        }

        // Group threat leans toward the strongest player but is tempered by the average
        double avgThreat = sumThreat / players.size();
        // Players at 80 and 20 give max 80 and average 50, so 48 + 20 = 68; since each input is
        // already within 0..100 the blend stays there too.
        double groupThreat = (maxThreat * 0.6) + (avgThreat * 0.4);

        return Math.max(0.0, Math.min(100.0, groupThreat));
    }

    public static ThreatStage getLocalStage(ServerLevel level, Vec3 pos, double radius) {
        return ThreatStage.fromThreat(getLocalThreat(level, pos, radius));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only at the END phase, for server players with m_6084_ true, and only when f_19797_
        // is a multiple of 40, so the stage is recomputed every 40 ticks rather than every tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (!player.m_6084_()) {
            return;
        }
        if (player.f_19797_ % 40 != 0) {
            return;
        }

        ThreatStage currentStage = getPlayerStage(player);
        int currentLevel = currentStage.getLevel();
        int savedLevel = player.getPersistentData().m_128451_(THREAT_STAGE_TAG);

        // A rise, even across several stages at once, stores the new level and gives one sound and
        // two chat messages for the stage reached: the increase notice with the stage name in its
        // colour, then the stage description.
        if (currentLevel > savedLevel) {
            player.getPersistentData().m_128405_(THREAT_STAGE_TAG, currentLevel);

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 1.2F, 0.8F);
            
            player.m_213846_(Component.m_237115_("message.pzc.threat.increased")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)
                .m_7220_(currentStage.getDisplayName().m_130944_(currentStage.getColor(), ChatFormatting.BOLD)));
            

            player.m_213846_(currentStage.getDescription().m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));

        } else if (currentLevel < savedLevel) {

            // A fall is stored without any message, so climbing back to a higher stage later is
            // announced again.
            player.getPersistentData().m_128405_(THREAT_STAGE_TAG, currentLevel);
        }
    }
}
