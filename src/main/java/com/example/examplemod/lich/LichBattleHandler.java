package com.example.examplemod.lich;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.event.DropHandler;
import com.example.examplemod.group.ZombieGroup;
import com.example.examplemod.progression.LuckHelper;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;
import com.example.examplemod.util.ModUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the Lich fight: Lich-side mobs never fight each other, a reinforcement
 * wave at 50 % HP, and a large guaranteed loot drop with Wither accrual on victory.
 *
 * Reinforcement wave mobs are stamped with the "pzc_arena_wave" persistent-data flag
 * so they count as Lich-side.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LichBattleHandler {

    private static final Item[] DIAMOND_SET_POOL = {
            Items.f_42472_, Items.f_42473_, Items.f_42474_,
            Items.f_42475_, Items.f_42388_, Items.f_42390_,
            Items.f_42391_, Items.f_42389_, Items.f_42392_
    };
    private static final Item[] NETHERITE_SET_POOL = {
            Items.f_42480_, Items.f_42481_, Items.f_42482_,
            Items.f_42483_, Items.f_42393_, Items.f_42395_,
            Items.f_42396_, Items.f_42394_, Items.f_42397_
    };

    private LichBattleHandler() {}

    // ------------------------------------------------------------------
    // Phase trigger at 50 % HP. Uses the LivingDamageEvent to catch damage as it is
    // applied.
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onLichDamage(LivingDamageEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (!ModUtils.isLichBoss(wither)) return;

        LichData data = LichData.get(level);
        LichArenaRecord arena = data.findArenaByBoss(wither.m_20148_());
        if (arena == null || arena.won) return;
        // wavePhase is raised before the wave spawns, so later hits in the same fight never start
        // a second wave; it is persisted through markDirty.
        if (arena.wavePhase >= 1) return;

        float maxHp = wither.m_21233_();
        // The hit is judged after it lands, so a single blow from 60 % to 0 still counts as
        // crossing half health and starts the wave.
        float currentHp = wither.m_21223_() - event.getAmount();
        float hpPercent = (currentHp / maxHp) * 100.0f;

        // Example: max 300 HP, 160 HP left and a 20-point hit gives 140 / 300 = 46.7 %, which
        // starts the wave.
        if (hpPercent <= 50.0f) {
            arena.wavePhase = 1;
            data.markDirty();
            triggerPhaseWave(level, arena, wither);
        }
    }

    // ------------------------------------------------------------------
    // Shared friendly-fire veto: a Lich-side attacker never hurts a Lich-side mob.
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onLichFriendlyFire(LivingHurtEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel)) return;
        // The attacker is resolved first so that a Lich-side mob's projectile or other indirect
        // damage is matched to its shooter.
        Entity attacker = LichDifficultyHandler.resolveAttacker(event.getSource().m_7639_());
        // Both sides must be Lich-side; a player hitting a wave mob, or a wave mob hitting a
        // player, is never cancelled here.
        if (isLichSide(attacker) && isLichSide(event.getEntity())) event.setCanceled(true);
    }

    // ------------------------------------------------------------------
    // Lich-side mobs are immune to the listed environmental damage types.
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onLichLavaImmunity(LivingHurtEvent event) {
        // This check has no server-level guard, so it also applies on the client wherever the
        // event fires.
        if (!LichBattleHandler.isLichSide(event.getEntity())) return;
        if (event.getSource().m_276093_(DamageTypes.f_268546_)
                || event.getSource().m_276093_(DamageTypes.f_268631_)
                || event.getSource().m_276093_(DamageTypes.f_268468_)) {
            event.setCanceled(true);
        }
    }

    // ------------------------------------------------------------------
    // Anti-betrayal: never let a Lich-side mob target another Lich-side mob.
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onLichTarget(LivingChangeTargetEvent event) {
        var self = event.getEntity();
        var target = event.getNewTarget();
        // A cleared target (null) and self-targeting are left alone so mobs can always drop their
        // current target.
        if (target == null || self == target) return;
        if (isLichSide(self) && isLichSide(target)) event.setCanceled(true);
    }

    // ------------------------------------------------------------------
    // Participant tracking: a player who was in the arena during the fight earns a
    // win even without landing the killing blow. Scans the arena every 2 s and
    // records any living, non-spectator players inside.
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onLichTickParticipants(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (wither.m_9236_().m_5776_()) return;
        // Ticks are counted per entity, so each Lich scans on its own 40-tick (2 s) cycle, not on
        // a global clock.
        if (wither.f_19797_ % 40 != 0) return; // rate-limit to every 2 sec
        if (!ModUtils.isLichBoss(wither)) return;

        ServerLevel level = (ServerLevel) wither.m_9236_();
        LichData data = LichData.get(level);
        LichArenaRecord arena = data.findArenaByBoss(wither.m_20148_());
        if (arena == null || arena.won) return;

        AABB arenaBox = new AABB(arena.min, arena.max);
        List<ServerPlayer> nearby = level.m_6443_(ServerPlayer.class, arenaBox, p -> p.m_6084_() && !p.m_5833_());
        if (nearby.isEmpty()) return;
        boolean grown = false;
        // The set ignores players already recorded, so grown is true only when someone new joined
        // and the save is marked only then.
        for (ServerPlayer p : nearby) grown |= arena.participants.add(p.m_20148_());
        if (grown) data.markDirty();
    }

    /** True for anything on the Lich's side: the Lich boss or a wave mob. */
    static boolean isLichSide(Entity entity) {
        if (entity == null) return false;
        // The boss is recognised by ModUtils, not by the flag, because only wave mobs are stamped
        // with pzc_arena_wave.
        if (ModUtils.isLichBoss(entity)) return true;
        // Wave mobs are identified by the pzc_arena_wave flag.
        return entity.getPersistentData().m_128471_("pzc_arena_wave");
    }

    private static void triggerPhaseWave(ServerLevel level, LichArenaRecord arena, WitherBoss wither) {
        AABB arenaBox = new AABB(arena.min, arena.max);
        List<ServerPlayer> players = level.m_45976_(ServerPlayer.class, arenaBox);
        for (ServerPlayer p : players) {
            p.m_213846_(Component.m_237115_("message.pzc.lich.wither_wave")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
        level.m_5594_(null, wither.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 1f, 1f);
        spawnWitherWave(level, arena, players);
    }

    /**
     * Wither Skeleton wave: a leader plus grouped Wither Skeleton minions. Shared by the
     * 50%-HP phase and the death last stand; each spawn is stamped pzc_arena_wave so it
     * counts as Lich-side.
     */
    private static void spawnWitherWave(ServerLevel level, LichArenaRecord arena, List<ServerPlayer> targets) {
        RandomSource rand = level.f_46441_;
        // Every spawn uses the arena floor height plus one, whatever the terrain at the random
        // spot, so mobs stand on the floor level.
        int floorY = arena.center.m_123342_();

        // Leader Wither Skeleton spawns at a random angle, 7 to 11 blocks from arena center.
        double angle = rand.m_188500_() * 2 * Math.PI;
        // Casting toward zero truncates the offset, so the leader lands roughly 6 to 11 blocks out
        // on each axis combined, never at the center.
        double dist = 7.0 + rand.m_188500_() * 4.0;
        int spawnX = arena.center.m_123341_() + (int)(Math.cos(angle) * dist);
        int spawnZ = arena.center.m_123343_() + (int)(Math.sin(angle) * dist);
        BlockPos leaderPos = new BlockPos(spawnX, floorY + 1, spawnZ);

        WitherSkeleton leader = EntityType.f_20497_.m_20615_(level);
        if (leader == null) return;
        leader.m_7678_(leaderPos.m_123341_() + 0.5, leaderPos.m_123342_(), leaderPos.m_123343_() + 0.5, rand.m_188501_() * 360f, 0f);
        leader.m_6518_(level, level.m_6436_(leaderPos), MobSpawnType.EVENT, null, null);
        // The flag is set before the mob enters the world, so the targeting and friendly-fire
        // vetoes apply from its first tick.
        leader.getPersistentData().m_128379_("pzc_arena_wave", true);
        leader.m_21530_();
        level.m_7967_(leader);

        // 4 to 5 Wither Skeletons spawn in the leader's vicinity and form a group.
        int minionCount = 4 + rand.m_188503_(2); // 4 or 5
        // The group size of minionCount + 1 counts the leader; a minion that fails to create is
        // simply left out.
        ZombieGroup group = new ZombieGroup(leader, minionCount + 1, 16);
        com.example.examplemod.group.GroupManager.groups.add(group);
        for (int i = 0; i < minionCount; i++) {
            // nextInt(-3, 4) returns -3 to 3, so minions sit within a 7 by 7 square around the
            // leader.
            int mx = leaderPos.m_123341_() + rand.m_216339_(-3, 4);
            int mz = leaderPos.m_123343_() + rand.m_216339_(-3, 4);
            BlockPos mpos = new BlockPos(mx, floorY + 1, mz);
            WitherSkeleton minion = EntityType.f_20497_.m_20615_(level);
            if (minion != null) {
                minion.m_7678_(mpos.m_123341_() + 0.5, mpos.m_123342_(), mpos.m_123343_() + 0.5, rand.m_188501_() * 360f, 0f);
                minion.m_6518_(level, level.m_6436_(mpos), MobSpawnType.EVENT, null, null);
                minion.getPersistentData().m_128379_("pzc_arena_wave", true);
                minion.m_21530_();
                level.m_7967_(minion);
                group.addMember(minion);
            }
        }

        // With no players in the arena the wave spawns without a common target and picks its own.
        if (!targets.isEmpty()) {
            // Assign a common target to encourage group coordination
            ServerPlayer primaryTarget = targets.get(rand.m_188503_(targets.size()));
            group.setCommonTarget(primaryTarget);
        }
    }

    // ------------------------------------------------------------------
    // Victory: Wither accrual for the summoner, wins for everyone involved, a last-stand
    // wave, and a large guaranteed loot cache.
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onLichDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (!ModUtils.isLichBoss(wither)) return;

        LichData data = LichData.get(level);
        LichArenaRecord arena = data.findArenaByBoss(wither.m_20148_());
        // Fallback: resolve the arena by where the Wither died.
        if (arena == null) arena = data.arenaAt(wither.m_20183_());

        // deathTick is stamped and the ever-won latch set only when an arena is found; a stray
        // Lich still drops loot but records nothing.
        if (arena != null) {
            arena.deathTick = level.m_46467_();
            data.markDirty();
            data.markEverWon();
        }

        List<ServerPlayer> players = level.m_45976_(
                ServerPlayer.class,
                arena != null ? new AABB(arena.min, arena.max) : wither.m_20191_().m_82400_(32));

        if (arena != null) {
            // Victory accrual: set the summoner's Wither counter to the goal.
            int goal = Math.max(1, PZCConfig.lichWitherGoal);
            if (arena.summoner != null) data.setWither(arena.summoner, goal);
            // Every recorded participant and every player still in the arena gets a win.
            Set<UUID> winners = new LinkedHashSet<>(arena.participants);
            for (ServerPlayer p : players) winners.add(p.m_20148_());
            for (UUID id : winners) data.addWin(id);
            data.markDirty();
        }

        // Broadcast victory
        for (ServerPlayer p : players) {
            p.m_213846_(Component.m_237115_("message.pzc.lich.victory")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }

        // Last stand: one final wither wave
        if (arena != null) {
            for (ServerPlayer p : players) {
                p.m_213846_(Component.m_237115_("message.pzc.lich.wither_last_stand")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            }
            level.m_5594_(null, wither.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 1f, 1f);
            // The last-stand wave is stamped Lich-side, so it keeps fighting the players after the
            // boss is gone.
            spawnWitherWave(level, arena, players);
        }

        spawnVictoryLoot(level, wither, arena, players);
    }

    // Moves the Lich's own drops to the arena center.
    @SubscribeEvent
    public static void onLichDrops(LivingDropsEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (!ModUtils.isLichBoss(wither)) return;
        LichData data = LichData.get(level);
        LichArenaRecord arena = data.findArenaByBoss(wither.m_20148_());
        if (arena == null) arena = data.arenaAt(wither.m_20183_());
        if (arena == null) return;
        RandomSource rand = level.f_46441_;
        for (ItemEntity item : event.getDrops()) {
            double offsetX = (rand.m_188500_() - 0.5) * 3.0;
            double offsetZ = (rand.m_188500_() - 0.5) * 3.0;
            // Drops are scattered within 1.5 blocks of the center on each axis and raised 1.2
            // blocks to clear the floor.
            item.m_7678_(arena.center.m_123341_() + 0.5 + offsetX, arena.center.m_123342_() + 1.2, arena.center.m_123343_() + 0.5 + offsetZ, rand.m_188501_() * 360f, 0f);
        }
    }

    /** Large guaranteed cache: one or two Nether Stars, a pile of Wither Skeleton Skulls, three pieces of Legendary gear (mostly diamond) and several skill books. */
    private static void spawnVictoryLoot(ServerLevel level, WitherBoss wither, LichArenaRecord arena, List<ServerPlayer> players) {
        RandomSource rand = level.f_46441_;
        // Luck comes only from the first player returned by the area search; with nobody nearby
        // the gear keeps its base rolls.
        ServerPlayer luckyPlayer = players.isEmpty() ? null : players.get(0);

        List<ItemStack> drops = new ArrayList<>();
        drops.add(new ItemStack(Items.f_42686_, 1 + rand.m_188503_(2))); // Nether Star x1-2
        drops.add(new ItemStack(Items.f_42679_, 3 + rand.m_188503_(3))); // Wither Skeleton Skull x3-5

        // Legendary gear: mostly diamond, with a rare 5 % chance to be Netherite.
        for (int i = 0; i < 3; i++) {
            Item baseItem;
            // Each of the three pieces rolls on its own, so the chance that at least one is
            // Netherite is about 14 %.
            if (rand.m_188501_() < 0.95f) {
                baseItem = DIAMOND_SET_POOL[rand.m_188503_(DIAMOND_SET_POOL.length)];
            } else {
                baseItem = NETHERITE_SET_POOL[rand.m_188503_(NETHERITE_SET_POOL.length)];
            }
            ItemStack stack = new ItemStack(baseItem);
            TierManager.setTier(stack, ItemTier.LEGENDARY);
            // The first player in the arena's luck may upgrade the item and sets its durability.
            if (luckyPlayer != null) {
                LuckHelper.tryUpgradeFoundItem(luckyPlayer, stack, rand);
                LuckHelper.applyFoundItemDurability(luckyPlayer, stack, rand);
            }
            drops.add(stack);
        }

        // 4 to 6 random skill books, guaranteed.
        int bookCount = 4 + rand.m_188503_(3);
        for (int i = 0; i < bookCount; i++) {
            drops.add(DropHandler.getRandomSkillBook(rand));
        }

        for (ItemStack item : drops) {
            double offsetX = (rand.m_188500_() - 0.5) * 3.0;
            double offsetZ = (rand.m_188500_() - 0.5) * 3.0;
            // Without an arena all loot stacks at the boss position with no spread; with one it
            // scatters like the boss drops.
            double lx = arena != null ? arena.center.m_123341_() + 0.5 + offsetX : wither.m_20185_();
            double ly = arena != null ? arena.center.m_123342_() + 1.0 : wither.m_20186_() + 0.5;
            double lz = arena != null ? arena.center.m_123343_() + 0.5 + offsetZ : wither.m_20189_();
            ItemEntity itemEntity = new ItemEntity(level, lx, ly, lz, item);
            // Pickup delay is cleared so players can collect the cache at once.
            itemEntity.m_32061_();
            level.m_7967_(itemEntity);
        }
    }

    // ------------------------------------------------------------------
    // Defeat detection: polls every 2 s and treats "no living, non-spectator player
    // left in the arena" as a defeat for the players.
    // ------------------------------------------------------------------
    @SubscribeEvent
    public static void onLichTickDefeatCheck(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (wither.m_9236_().m_5776_()) return;
        // Like participant tracking, this runs on the Lich's own tick count, so defeat is noticed
        // up to 2 s after the last player leaves.
        if (wither.f_19797_ % 40 != 0) return; // rate-limit to every 2 sec
        if (!ModUtils.isLichBoss(wither)) return;

        ServerLevel level = (ServerLevel) wither.m_9236_();
        LichData data = LichData.get(level);
        LichArenaRecord arena = data.findArenaByBoss(wither.m_20148_());
        if (arena == null || arena.won) return;

        AABB arenaBox = new AABB(arena.min, arena.max);
        List<ServerPlayer> alivePlayers = level.m_6443_(ServerPlayer.class, arenaBox, p -> p.m_6084_() && !p.m_5833_());
        if (!alivePlayers.isEmpty()) return;

        // Arena is empty: record defeats for all participants, reset a summoner without
        // wins, remove the arena, and discard the boss and its wave mobs.
        arena.won = true;
        data.markDirty();

        // Only recorded participants are charged a defeat; a player the 2 s scan never caught gets
        // none.
        for (UUID id : arena.participants) data.addDefeat(id);

        // A summoner with any earlier win keeps their Wither count; a summoner who has never won
        // is reset to zero.
        if (arena.summoner != null && data.getWins(arena.summoner) <= 0) {
            data.setWither(arena.summoner, 0);
        }
        data.markDirty();

        // Start the arena decay.
        LichArenaBuilder.enqueueDecay(level, arena);
        data.removeArena(arena);
        level.m_5594_(null, wither.m_20183_(), SoundEvents.f_12556_, SoundSource.HOSTILE, 1f, 1f);
        wither.m_146870_();
        level
                .m_6443_(Mob.class, arenaBox, m -> m.getPersistentData().m_128471_("pzc_arena_wave"))
                .forEach(Entity::m_146870_);
    }
}
