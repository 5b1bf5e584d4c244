/*
 * Drives the dragon boss fight in the dimension compared against Level.f_46430_. Damage events
 * move a phase counter stored in the dragon's persistent data through three health thresholds, and
 * each crossing spawns a wave of a zombie pack plus zombie phantoms. The dragon's death spawns one
 * more wave, credits wins and portal progress in DragonData, and stores the death tick. A tick
 * handler later reads that tick to drop loot once. Hurt and target events are cancelled between
 * any two dragon-side entities, that is the boss or anything flagged as a wave mob. Zombie-phantom
 * flags are sent to clients on dimension entry, on tracking start and when phantoms spawn.
 */
package com.example.examplemod.dragon;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.event.ZombieDifficultyHandler;
import com.example.examplemod.group.ZombieGroup;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.ZombiePhantomSyncPacket;
import com.example.examplemod.progression.LuckHelper;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.util.ModUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Runs the End side of the dragon trial: waves at 75/50/25% health and a last
 * stand on death, no friendly fire or targeting between the dragon and its waves,
 * fighter tracking, victory rewards, and zombie-phantom resync for players.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DragonBattleHandler {

    /**
     * Keys in the dragon's persistent data: the phase counts waves already fired (0 to 3), the
     * death tick holds game time at death, and the loot flag stops the tick handler from dropping
     * rewards twice.
     */
    private static final String WAVE_PHASE_TAG  = "pzc_dragon_wave_phase";
    private static final String DEATH_TICK_TAG  = "pzc_dragon_death_tick";
    private static final String LOOT_DONE_TAG   = "pzc_dragon_loot_done";

    /** Ticks between the dragon's death and the reward drop. */
    private static final long LOOT_DELAY_TICKS = 190L;

    /**
     * Percent health thresholds indexed by the stored phase; they must stay descending so each
     * phase waits for a lower health.
     */
    private static final float[] WAVE_THRESHOLDS = {75.0f, 50.0f, 25.0f};

    private DragonBattleHandler() {}

    // ---------------------------------------------------------------- wave hooks

    @SubscribeEvent
    public static void onDragonDamage(LivingDamageEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46430_) return;
        if (!(event.getEntity() instanceof EnderDragon dragon)) return;
        if (!ModUtils.isDragonBoss(dragon)) return;

        var pd = dragon.getPersistentData();
        // A missing tag reads as 0, so a fresh dragon first waits for the 75% threshold.
        int phase = pd.m_128451_(WAVE_PHASE_TAG);
        if (phase >= WAVE_THRESHOLDS.length) return;

        float maxHp = dragon.m_21233_();
        // Health after this hit is applied: max 200, health 160, hit 15 gives 145, which is 72.5%
        // and fires phase 1. A single hit crossing two thresholds advances only one phase, and the
        // next damage event fires the next.
        float currentHp = dragon.m_21223_() - event.getAmount();
        float hpPercent = (currentHp / maxHp) * 100.0f;

        if (hpPercent <= WAVE_THRESHOLDS[phase]) {
            // The phase is stored before the wave spawns, so damage events raised while the wave
            // spawns cannot fire the same phase again.
            pd.m_128405_(WAVE_PHASE_TAG, phase + 1);
            triggerWave(level, dragon, /*lastStand=*/false);
        }
    }

    @SubscribeEvent
    public static void onDragonFriendlyFire(LivingHurtEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel)) return;
        if (event.getEntity().m_9236_().m_46472_() != Level.f_46430_) return;
        // The attacker comes from the source's causing entity via
        // DragonDifficultyHandler.resolveAttacker; a null attacker is never dragon-side, so
        // environmental damage passes.
        Entity attacker = DragonDifficultyHandler.resolveAttacker(event.getSource().m_7639_());
        if (isDragonSide(attacker) && isDragonSide(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onDragonTarget(LivingChangeTargetEvent event) {
        LivingEntity self = event.getEntity();
        LivingEntity target = event.getNewTarget();
        // A null new target means the mob is dropping its target, which is never blocked.
        if (target == null || self == target) return;
        if (!(self.m_9236_() instanceof ServerLevel)) return;
        if (self.m_9236_().m_46472_() != Level.f_46430_) return;
        if (isDragonSide(self) && isDragonSide(target)) event.setCanceled(true);
    }

    // ---------------------------------------------------- participant tracking

    /**
     * Every 40 ticks, records the living, non-spectator players in the End as
     * fighters of the dragon battle.
     */
    @SubscribeEvent
    public static void onDragonTickParticipants(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof EnderDragon dragon)) return;
        if (dragon.m_9236_().m_5776_()) return;
        if (!ModUtils.isDragonBoss(dragon)) return;
        ServerLevel level = (ServerLevel) dragon.m_9236_();
        if (level.m_46472_() != Level.f_46430_) return;
        // Throttles the roster scan to every 40th tick of the dragon's own tick counter.
        if (dragon.f_19797_ % 40 != 0) return;

        DragonData data = DragonData.get(level);
        boolean grown = false;
        for (ServerPlayer p : level.m_6907_()) {
            // grown turns true if any addFighter call returns true, so the data is marked dirty
            // only then.
            if (p.m_6084_() && !p.m_5833_()) grown |= data.addFighter(p.m_20148_());
        }
        if (grown) data.markDirty();
    }

    // ---------------------------------------------------------- victory rewards

    /** On the dragon boss's death: last-stand wave, win credit, victory message and loot timer start. */
    @SubscribeEvent
    public static void onDragonDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46430_) return;
        if (!(event.getEntity() instanceof EnderDragon dragon)) return;
        if (!ModUtils.isDragonBoss(dragon)) return;

        // The last-stand wave fires at death, announced with its own message key.
        triggerWave(level, dragon, /*lastStand=*/true);

        DragonData data = DragonData.get(level);
        // After this, DragonAwakeningHandler stops starting portal builds for anyone.
        data.markEverWon();
        // Every portal owner gets their leader progress set to the goal.
        int goal = Math.max(1, PZCConfig.dragonLeaderGoal);
        // Uses the same clamped goal as the awakening handler, so both agree on what the goal is.
        for (UUID owner : data.portalOwners()) {
            data.setLeaders(owner, goal);
        }
        // Credit a win to every recorded fighter and every living player in the End,
        // then clear the roster.
        Set<UUID> winners = data.fighterCopy();
        // Living players in the dimension are added so someone who arrived after the last 40-tick
        // sample still counts; as a set, a player who is both a fighter and present gets one win.
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_6084_()) winners.add(p.m_20148_());
        }
        for (UUID id : winners) data.addWin(id);
        data.clearFighters();
        data.markDirty();
        for (ServerPlayer p : level.m_6907_()) {
            p.m_213846_(Component.m_237115_("message.pzc.dragon.victory")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }

        // Written last; the loot handler does nothing until this key exists.
        dragon.getPersistentData().m_128356_(DEATH_TICK_TAG, level.m_46467_());
    }

    /** After the delay following the recorded death, drops the victory loot once. */
    @SubscribeEvent
    public static void onDragonTickLoot(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof EnderDragon dragon)) return;
        if (dragon.m_9236_().m_5776_()) return;
        if (dragon.m_9236_().m_46472_() != Level.f_46430_) return;
        if (!ModUtils.isDragonBoss(dragon)) return;
        // Loot is handled only while the dragon is dead or dying, during its death sequence.
        if (!dragon.m_21224_()) return;

        CompoundTag pd = dragon.getPersistentData();
        if (!pd.m_128441_(DEATH_TICK_TAG)) return;          // no death recorded by onDragonDeath
        if (pd.m_128471_(LOOT_DONE_TAG)) return;            // already rewarded
        ServerLevel level = (ServerLevel) dragon.m_9236_();
        // With a death at tick 1000, loot drops on the first tick at or after 1190.
        if (level.m_46467_() - pd.m_128454_(DEATH_TICK_TAG) < LOOT_DELAY_TICKS) return;

        // The flag is set before spawning so a later tick cannot drop a second set.
        pd.m_128379_(LOOT_DONE_TAG, true);
        spawnVictoryLoot(level, dragon);
    }

    // ---------------------------------------------- marking / resync

    /** On entering the End, marks unmarked dragons and resyncs zombie phantoms to the player. */
    @SubscribeEvent
    public static void onEnterEnd(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getTo() != Level.f_46430_) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel level = player.m_284548_();
            // Marking runs before the resync, so dragons marked here are handled as the boss from
            // then on.
            DragonManager.markUnmarkedDragons(level);
            resyncPhantoms(level, player);
        }
    }

    /** Sends the zombie-phantom flag to a player in the End who starts tracking one. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof Phantom phantom)) return;
        if (!ModUtils.isZombiePhantom(phantom)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_284548_().m_46472_() != Level.f_46430_) return;
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ZombiePhantomSyncPacket(phantom.m_20148_(), true));
    }

    /**
     * Sends the zombie-phantom flag to {@code player} for every zombie phantom
     * within 1024 blocks of the origin.
     */
    private static void resyncPhantoms(ServerLevel level, ServerPlayer player) {
        // The box is the origin block grown by 1024 in every direction; phantoms outside it are
        // not resent.
        for (Mob phantom : level.m_6443_(Mob.class,
                new AABB(BlockPos.f_121853_).m_82400_(1024.0),
                ModUtils::isZombiePhantom)) {
            // One packet per phantom, sent only to the entering player.
            PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new ZombiePhantomSyncPacket(phantom.m_20148_(), true));
        }
    }

    // --------------------------------------------------------------- internals

    static boolean isDragonSide(Entity entity) {
        if (entity == null) return false;
        if (ModUtils.isDragonBoss(entity)) return true;
        // Wave mobs are recognised only by the pzc_arena_wave flag that the spawn methods set.
        return entity.getPersistentData().m_128471_("pzc_arena_wave");
    }

    /**
     * Two draws are made from these seven items, uniformly and with repetition.
     */
    private static final Item[] NETHERITE_GEAR_POOL = {
            Items.f_42480_, Items.f_42481_,
            Items.f_42482_, Items.f_42483_,
            Items.f_42393_,    Items.f_42395_, Items.f_42396_,
    };

    private static void spawnVictoryLoot(ServerLevel level, EnderDragon dragon) {
        RandomSource rand = level.f_46441_;
        List<ServerPlayer> players = level.m_6907_();
        // The first living player in the level's list drives the luck rolls; with none alive, the
        // gear keeps only its MYTHIC tier.
        ServerPlayer luckyPlayer = null;
        for (ServerPlayer p : players) {
            if (p.m_6084_()) { luckyPlayer = p; break; }
        }

        List<ItemStack> drops = new ArrayList<>();
        // Each call drops one fixed item, two tiered gear pieces and two stacks whose counts are
        // drawn.
        drops.add(new ItemStack(Items.f_42683_));

        for (int i = 0; i < 2; i++) {
            ItemStack stack = new ItemStack(NETHERITE_GEAR_POOL[rand.m_188503_(NETHERITE_GEAR_POOL.length)]);
            TierManager.setTier(stack, ItemTier.MYTHIC);
            if (luckyPlayer != null) {
                LuckHelper.tryUpgradeFoundItem(luckyPlayer, stack, rand);
                LuckHelper.applyFoundItemDurability(luckyPlayer, stack, rand);
            }
            drops.add(stack);
        }

        // Counts: 3 plus 0 to 2 gives 3 to 5 for the first stack; 1 plus 0 to 1 gives 1 to 2 for
        // the second.
        drops.add(new ItemStack(Items.f_42419_, 3 + rand.m_188503_(3)));
        drops.add(new ItemStack(Items.f_42418_, 1 + rand.m_188503_(2)));

        BlockPos deathPos = dragon.m_20183_();
        // Drops centre on the block below the dragon and scatter up to 1.5 blocks on each
        // horizontal axis at one height.
        double lx = deathPos.m_123341_() + 0.5;
        double ly = deathPos.m_123342_() + 0.5;
        double lz = deathPos.m_123343_() + 0.5;

        for (ItemStack item : drops) {
            double ox = (rand.m_188500_() - 0.5) * 3.0;
            double oz = (rand.m_188500_() - 0.5) * 3.0;
            ItemEntity entity = new ItemEntity(level, lx + ox, ly, lz + oz, item);
            entity.m_32060_();
            level.m_7967_(entity);
        }
    }

    /**
     * Announces a wave to every player in the End, plays the dragon sound, and
     * spawns a zombie pack and zombie phantoms.
     */
    private static void triggerWave(ServerLevel level, EnderDragon dragon, boolean lastStand) {
        // The same list is used for the announcements and as spawn targets for both spawners.
        List<ServerPlayer> players = level.m_6907_();

        String key = lastStand
                ? "message.pzc.dragon.phantom_last_stand"
                : "message.pzc.dragon.dragon_wave";
        for (ServerPlayer player : players) {
            player.m_213846_(Component.m_237115_(key)
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
        // Played at the dragon's position with no excluded player, so every player within hearing
        // range gets it.
        level.m_5594_(null, dragon.m_20183_(),
                SoundEvents.f_11894_,
                SoundSource.HOSTILE, 1.0f, 1.0f);

        // The pack and the phantoms fail independently: no ground for the pack still lets phantoms
        // spawn.
        spawnMutantPack(level, players);
        spawnPhantoms(level, players);
    }

    /**
     * Spawns a dangerous-leader zombie with four or five affixed minions on ground
     * near a random living player, all flagged as arena wave mobs, made persistent
     * and assigned to a {@link ZombieGroup} that targets one living player.
     */
    private static void spawnMutantPack(ServerLevel level, List<ServerPlayer> targets) {
        RandomSource rand = level.f_46441_;
        BlockPos anchor = findWaveGround(level, targets);
        // With no ground found by any of the three scans, no pack spawns.
        if (anchor == null) return;

        // Leader zombie at the anchor.
        Zombie leader = EntityType.f_20501_.m_20615_(level);
        if (leader == null) return;
        leader.m_7678_(anchor.m_123341_() + 0.5, anchor.m_123342_(), anchor.m_123343_() + 0.5,
                rand.m_188501_() * 360.0f, 0.0f);
        leader.m_6518_(level, level.m_6436_(anchor),
                MobSpawnType.EVENT, null, null);
        leader.getPersistentData().m_128379_("pzc_arena_wave", true);
        // Each pack mob is made persistent and flagged as a wave mob before being added to the
        // level.
        leader.m_21530_();
        level.m_7967_(leader);

        ZombieGroup group = new ZombieGroup(leader, 6, 16);
        // The group is registered in GroupManager's shared list so the leader and minions are
        // managed as one.
        com.example.examplemod.group.GroupManager.groups.add(group);
        // The leader's affix is applied after it is in the level and in the group.
        ZombieDifficultyHandler.applyAffix(leader, ThreatAffix.DANGEROUS_LEADER);

        // Four or five minions within three blocks of the leader.
        EntityType<?>[] pool = {EntityType.f_20501_, EntityType.f_20530_, EntityType.f_20458_,
                EntityType.f_20524_};
        int minionCount = 4 + rand.m_188503_(2); // 4..5
        for (int i = 0; i < minionCount; i++) {
            EntityType<?> type = pool[rand.m_188503_(pool.length)];
            // The cast holds because every type in the pool creates a Mob.
            Mob minion = (Mob) type.m_20615_(level);
            if (minion == null) continue;
            int mx = anchor.m_123341_() + rand.m_216339_(-3, 4);
            int mz = anchor.m_123343_() + rand.m_216339_(-3, 4);
            // Minions keep the anchor's height with no ground check, so on uneven ground they can
            // start inside blocks or above air.
            BlockPos p = new BlockPos(mx, anchor.m_123342_(), mz);
            minion.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5,
                    rand.m_188501_() * 360.0f, 0.0f);
            minion.m_6518_(level, level.m_6436_(p),
                    MobSpawnType.EVENT, null, null);
            minion.getPersistentData().m_128379_("pzc_arena_wave", true);
            minion.m_21530_();
            level.m_7967_(minion);
            ZombieDifficultyHandler.applyAffix(minion, ThreatAffix.getRandomRegular(rand));
            group.addMember(minion);
        }

        // The whole pack targets one random living player.
        if (!targets.isEmpty()) {
            List<ServerPlayer> alive = new ArrayList<>();
            for (ServerPlayer p : targets) if (p.m_6084_()) alive.add(p);
            if (!alive.isEmpty()) {
                // The common target is drawn separately from the player the anchor was taken near.
                group.setCommonTarget(alive.get(rand.m_188503_(alive.size())));
            }
        }
    }

    /** Spawns affixed, threat-scaled zombie phantoms high above random living players
     *  and sends the zombie-phantom flag for each to every player in the End. */
    private static void spawnPhantoms(ServerLevel level, List<ServerPlayer> targets) {
        RandomSource rand = level.f_46441_;
        List<ServerPlayer> alive = new ArrayList<>();
        for (ServerPlayer p : targets) if (p.m_6084_() && !p.m_5833_()) alive.add(p);
        // With no living non-spectator player, no phantoms spawn for this wave.
        if (alive.isEmpty()) return;

        int count = 2 + rand.m_188503_(4); // 2–5 zombie phantoms
        for (int i = 0; i < count; i++) {
            Phantom phantom = EntityType.f_20509_.m_20615_(level);
            if (phantom == null) continue;

            ServerPlayer anchor = alive.get(rand.m_188503_(alive.size()));
            BlockPos a = anchor.m_20183_();
            // Spawns 18 to 25 blocks above a random living player, offset horizontally around
            // them.
            BlockPos spawn = new BlockPos(
                    a.m_123341_() + rand.m_216339_(-12, 13),
                    a.m_123342_() + 18 + rand.m_188503_(8),
                    a.m_123343_() + rand.m_216339_(-12, 13));
            phantom.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                    rand.m_188501_() * 360.0f, 0.0f);
            phantom.m_6518_(level, level.m_6436_(spawn),
                    MobSpawnType.EVENT, null, null);
            phantom.getPersistentData().m_128379_("pzc_zombie_phantom", true);
            // Both flags: the first makes ModUtils treat it as a zombie phantom for client sync,
            // the second makes it dragon-side for friendly-fire and targeting.
            phantom.getPersistentData().m_128379_("pzc_arena_wave", true);
            // Threat scaling runs before the affix attributes, so the affix acts on the scaled
            // values.
            applyWaveScaling(level, phantom, rand);   // local-threat scaling
            ThreatAffix phantomAffix = ThreatAffix.getRandomRegular(rand);
            ThreatAffix.setAffix(phantom, phantomAffix);
            phantomAffix.applyAttributes(phantom);
            phantom.m_6593_(phantomAffix.createDisplayName(
                    Component.m_237115_("entity.pzc.zombie_phantom")));
            phantom.m_20340_(true);
            phantom.m_21530_();
            level.m_7967_(phantom);
            // One packet is built per phantom and sent to every player in the level, whether or
            // not they track it.
            ZombiePhantomSyncPacket packet = new ZombiePhantomSyncPacket(phantom.m_20148_(), true);
            for (ServerPlayer player : level.m_6907_()) {
                PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }

    /**
     * Scales a wave mob's base max health and attack damage by the configured
     * zombie multipliers and the local threat within 96 blocks, then fills its health.
     */
    private static void applyWaveScaling(ServerLevel level, Mob mob, RandomSource rand) {
        double localThreat = ThreatManager.getLocalThreat(level, mob.m_20182_(), 96.0);
        // Local threat is mapped to 0..1: threat 50 gives 0.5, threat 150 gives 1.
        double threatFactor = Math.max(0.0, Math.min(1.0, localThreat / 100.0));
        double hpMult = PZCConfig.zombieHealthMultiplier
                * (1.0 + (Math.max(1.0, PZCConfig.threatZombieHpMax) - 1.0) * threatFactor);
        double dmgMult = PZCConfig.zombieDamageMultiplier
                * (1.0 + (Math.max(1.0, PZCConfig.threatZombieDmgMax) - 1.0) * threatFactor);

        AttributeInstance hpAttr = mob.m_21051_(Attributes.f_22276_);
        if (hpAttr != null && hpMult > 0.0) {
            // The base value is multiplied, not reset, so scaling the same mob twice compounds;
            // health is then filled to the new maximum.
            hpAttr.m_22100_(hpAttr.m_22115_() * hpMult);
            mob.m_21153_(mob.m_21233_());
        }
        AttributeInstance dmgAttr = mob.m_21051_(Attributes.f_22281_);
        // Non-positive multipliers leave the attribute unchanged, as does a mob lacking it.
        if (dmgAttr != null && dmgMult > 0.0) {
            dmgAttr.m_22100_(dmgAttr.m_22115_() * dmgMult);
        }
    }

    /** Ground for the wave: near a random living player, else below (0, 80, 0),
     *  else below (0, 120, 0). */
    private static BlockPos findWaveGround(ServerLevel level, List<ServerPlayer> targets) {
        RandomSource rand = level.f_46441_;
        List<ServerPlayer> alive = new ArrayList<>();
        for (ServerPlayer p : targets) if (p.m_6084_()) alive.add(p);
        if (!alive.isEmpty()) {
            // Picks a random living player and offsets horizontally around them at their height
            // before scanning down 15 blocks.
            BlockPos a = alive.get(rand.m_188503_(alive.size())).m_20183_()
                    .m_7918_(rand.m_216339_(-8, 9), 0, rand.m_216339_(-8, 9));
            BlockPos g = scanDown(level, a, 15);
            if (g != null) return g;
        }
        // Fallbacks scan fixed columns above the origin, 30 blocks down from y 80, then 60 down
        // from y 120.
        BlockPos g = scanDown(level, new BlockPos(0, 80, 0), 30);
        if (g != null) return g;
        return scanDown(level, new BlockPos(0, 120, 0), 60);
    }

    /** Scans down from {@code from} for a solid, non-replaceable block with two air
     *  blocks above it; returns the position above it, or null. */
    private static BlockPos scanDown(ServerLevel level, BlockPos from, int depth) {
        // The scan checks depth positions from the starting block downward; depth 15 from y 64
        // covers y 64 to 50.
        BlockPos m = from.m_7949_();
        for (int i = 0; i < depth; i++) {
            // A hit needs a non-air block that cannot be replaced and two air blocks above it; the
            // lower air block is returned, so mobs stand on the found surface.
            if (!level.m_8055_(m).m_60795_() && !level.m_8055_(m).m_247087_()
                    && level.m_8055_(m.m_7494_()).m_60795_()
                    && level.m_8055_(m.m_7494_().m_7494_()).m_60795_()) {
                return m.m_7494_();
            }
            m = m.m_7495_();
        }
        return null;
    }
}
