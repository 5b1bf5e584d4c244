/*
 * Runs the fight rules for the modded elder guardian and settles the outcome, using the arena
 * record that GuardianData finds by the boss UUID. Attack and hurt events are cancelled while the
 * guardian is out of water. A damage event that brings health to half or below sets wavePhase and
 * summons a grouped drowned wave, and keeping the phase in the record limits this to one wave per
 * arena. Wave mobs carry the "pzc_arena_wave" persistent flag, which both the mutual immunity
 * handler and the defeat cleanup rely on. Death credits wins, spawns a last wave and drops loot. A
 * check every 40 ticks builds the lid, records participants and, when no living player remains,
 * records a defeat and removes the arena.
 */
package com.example.examplemod.guardian;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Поведение во время боя с Древним Стражем и награда за победу.
 *
 * <ul>
 *   <li><b>Вода</b> — вне воды страж неуязвим.</li>
 *   <li><b>Волна</b> — при падении здоровья до 50% страж один раз
 *       призывает группу утопцев.</li>
 *   <li><b>Последний рывок</b> — при смерти стража на арене появляется
 *       ещё одна волна утопцев.</li>
 *   <li><b>Победа / поражение</b> — победа засчитывается участникам и
 *       выпадает награда; если на арене не осталось живых игроков,
 *       участникам засчитывается поражение, а арена разбирается.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GuardianBattleHandler {

    /** Железная броня и инструменты для награды. */
    private static final Item[] IRON_SET_POOL = {
            Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_,
            Items.f_42383_, Items.f_42385_, Items.f_42386_, Items.f_42384_, Items.f_42387_
    };

    private GuardianBattleHandler() {}

    /** Вне воды атаки по стражу отменяются. */
    @SubscribeEvent
    public static void onGuardianAttacked(LivingAttackEvent event) {
        // The attack and hurt handlers use identical conditions, so changing one without the other
        // leaves a second path by which the guardian can take damage out of water.
        if (event.getEntity() instanceof ElderGuardian guardian
                && ModUtils.isZombieGuardian(guardian)
                && !guardian.m_20069_()) {
            event.setCanceled(true);
        }
    }

    /** Вне воды страж не получает урона. */
    @SubscribeEvent
    public static void onGuardianHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ElderGuardian guardian
                && ModUtils.isZombieGuardian(guardian)
                && !guardian.m_20069_()) {
            event.setCanceled(true);
        }
    }

    /** Волна утопцев при падении здоровья стража до 50%. */
    @SubscribeEvent
    public static void onGuardianDamage(LivingDamageEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ElderGuardian guardian)) return;
        if (!ModUtils.isZombieGuardian(guardian)) return;

        GuardianData data = GuardianData.get(level);
        GuardianArenaRecord arena = data.findArenaByBoss(guardian.m_20148_());
        // Guardians without a record, and arenas already settled, get no wave.
        if (arena == null || arena.won) return;

        // Волна уже была — больше не зовём
        if (arena.wavePhase >= 1) return;

        float maxHealth = guardian.m_21233_();
        // Health after this hit is computed before the damage is applied. With max 80, current 45
        // and a hit of 6, health would be 39, which is 48.75%, so the wave fires on this hit.
        float afterHealth = guardian.m_21223_() - event.getAmount();
        if (afterHealth / maxHealth * 100f <= 50.0f) {
            // The phase is stored and saved before spawning, so the wavePhase check above rejects
            // every later hit even though each one is also below half.
            arena.wavePhase = 1;
            data.markDirty();
            triggerPhaseWave(level, arena, guardian);
        }
    }

    /** Страж и утопцы волны не ранят друг друга. */
    @SubscribeEvent
    public static void onGuardianWaveImmunity(LivingHurtEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel)) return;
        // The flag is set by spawnDrownedWave; reading it from an entity that never had it yields
        // false.
        boolean targetIsWave = event.getEntity().getPersistentData().m_128471_("pzc_arena_wave");
        boolean targetIsGuardian = event.getEntity() instanceof ElderGuardian g
                && ModUtils.isZombieGuardian(g);
        // This is the entity credited with the damage and may be null; a null attacker is never
        // treated as wave or guardian.
        Entity attacker = event.getSource().m_7639_();
        boolean attackerIsWave = attacker != null && attacker.getPersistentData().m_128471_("pzc_arena_wave");
        boolean attackerIsGuardian = attacker instanceof ElderGuardian ag
                && ModUtils.isZombieGuardian(ag);
        // Only the guardian hitting a wave mob, or a wave mob hitting the guardian, is cancelled;
        // wave mobs hurting each other or players are unaffected.
        if ((attackerIsGuardian && targetIsWave) || (attackerIsWave && targetIsGuardian)) {
            event.setCanceled(true);
        }
    }

    /** Оповещает игроков арены, играет звук и призывает волну утопцев. */
    private static void triggerPhaseWave(ServerLevel level, GuardianArenaRecord arena, ElderGuardian guardian) {
        AABB arenaBox = new AABB(arena.min, arena.max);
        // The players found in this box are both notified here and used as the pool for the wave's
        // common target.
        List<ServerPlayer> players = level.m_45976_(ServerPlayer.class, arenaBox);
        for (ServerPlayer player : players) {
            player.m_213846_(Component.m_237115_("message.pzc.guardian.drowned_wave")
                    .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));
        }
        // A null player argument lets every nearby player hear the sound, including those outside
        // the box.
        level.m_5594_(null, guardian.m_20183_(), SoundEvents.f_11880_, SoundSource.HOSTILE, 3.0f, 1.0f);
        spawnDrownedWave(level, arena, players);
    }

    /**
     * Призывает командира и 4–5 утопцев в случайной точке на расстоянии
     * 7–11 блоков от центра арены. Все они объединяются в одну группу
     * ({@link ZombieGroup}) с общей целью.
     */
    private static void spawnDrownedWave(ServerLevel level, GuardianArenaRecord arena,
            List<ServerPlayer> targets) {
        RandomSource rand = level.f_46441_;
        // Both leader and minions spawn two blocks above the center's Y, so the placement depends
        // on the center lying at floor height.
        int floorY = arena.center.m_123342_();
        double angle = rand.m_188500_() * Math.PI * 2;
        double dist = 7.0 + rand.m_188500_() * 4.0;
        // The cast truncates toward zero, so an angle of pi with dist 10.8 puts the leader at
        // center X minus 10 and center Z minus 0.
        int spawnX = arena.center.m_123341_() + (int) (Math.cos(angle) * dist);
        int spawnZ = arena.center.m_123343_() + (int) (Math.sin(angle) * dist);
        BlockPos leaderPos = new BlockPos(spawnX, floorY + 2, spawnZ); // чуть выше пола

        Drowned leader = EntityType.f_20562_.m_20615_(level);
        // If the leader cannot be created, the whole wave is skipped, minions included.
        if (leader == null) return;
        leader.m_7678_(leaderPos.m_123341_() + 0.5, leaderPos.m_123342_(),
                leaderPos.m_123343_() + 0.5, rand.m_188501_() * 360f, 0f);
        // Spawn initialization uses the local difficulty at the leader's block and the EVENT spawn
        // reason.
        leader.m_6518_(level, level.m_6436_(leaderPos), MobSpawnType.EVENT, null, null);
        leader.getPersistentData().m_128379_("pzc_arena_wave", true);
        leader.m_21530_(); // не исчезает сам
        level.m_7967_(leader);

        // nextInt(2) is 0 or 1, giving 4 or 5 minions.
        int minionCount = 4 + rand.m_188503_(2); // 4..5 под командиром
        // The size passed counts the leader as well as the minions.
        ZombieGroup group = new ZombieGroup(leader, minionCount + 1, 16);
        com.example.examplemod.group.GroupManager.groups.add(group);
        for (int i = 0; i < minionCount; i++) {
            int mx = leaderPos.m_123341_() + rand.m_216339_(-3, 4);
            int mz = leaderPos.m_123343_() + rand.m_216339_(-3, 4);
            BlockPos minionPos = new BlockPos(mx, floorY + 2, mz);
            Drowned minion = EntityType.f_20562_.m_20615_(level);
            // A minion that fails to be created is skipped, while the group keeps the size it was
            // given.
            if (minion == null) continue;
            minion.m_7678_(minionPos.m_123341_() + 0.5, minionPos.m_123342_(),
                    minionPos.m_123343_() + 0.5, rand.m_188501_() * 360f, 0f);
            minion.m_6518_(level, level.m_6436_(minionPos), MobSpawnType.EVENT, null, null);
            minion.getPersistentData().m_128379_("pzc_arena_wave", true);
            minion.m_21530_();
            level.m_7967_(minion);
            group.addMember(minion);
        }

        // Общая цель — случайный игрок арены
        if (!targets.isEmpty()) {
            // With no player in the arena box, the group gets no common target.
            ServerPlayer primaryTarget = targets.get(rand.m_188503_(targets.size()));
            group.setCommonTarget(primaryTarget);
        }
    }

    /** Смерть стража: победа участникам, последняя волна утопцев и награда. */
    @SubscribeEvent
    public static void onGuardianDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ElderGuardian guardian)) return;
        if (!ModUtils.isZombieGuardian(guardian)) return;

        GuardianData data = GuardianData.get(level);
        GuardianArenaRecord arena = data.findArenaByBoss(guardian.m_20148_());
        // The position lookup is a fallback for a guardian whose UUID matches no arena record.
        if (arena == null) arena = data.arenaAt(guardian.m_20183_());
        if (arena != null) {
            // Фиксируем победу на арене
            arena.won = true;
            data.markDirty();
            // Recording the first victory makes the awakening handler stop starting arenas from
            // then on.
            data.markEverWon();
        }

        // Без арены берём игроков в радиусе 32 блоков от стража
        AABB arenaBox = arena != null
                ? new AABB(arena.min, arena.max)
                : guardian.m_20191_().m_82400_(32.0);
        // Without an arena, the 32-block inflation of the guardian's box only picks players for
        // messages and loot, and no wins are recorded.
        List<ServerPlayer> players = level.m_45976_(ServerPlayer.class, arenaBox);

        // Победа засчитывается участникам и всем игрокам на арене
        if (arena != null) {
            int goal = Math.max(1, PZCConfig.guardianDrownedGoal);
            // Прогресс призвавшего выставляется на цель
            if (arena.summoner != null) {
                // Setting the summoner's count to the goal keeps it at the threshold for the
                // awakening handler.
                data.setDrowned(arena.summoner, goal);
            }
            // The union of recorded participants and players now in the box is deduplicated by the
            // set, so each player gets exactly one win.
            Set<UUID> winners = new LinkedHashSet<>(arena.participants);
            for (ServerPlayer player : players) {
                winners.add(player.m_20148_());
            }
            for (UUID id : winners) {
                data.addWin(id);
            }
            data.markDirty();
        }

        for (ServerPlayer player : players) {
            player.m_213846_(Component.m_237115_("message.pzc.guardian.victory")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }
        if (arena != null) {
            for (ServerPlayer player : players) {
                player.m_213846_(Component.m_237115_("message.pzc.guardian.drowned_last_stand")
                        .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));
            }
            level.m_5594_(null, guardian.m_20183_(), SoundEvents.f_11880_, SoundSource.HOSTILE, 3.0f, 1.0f);
            // The last-stand wave is spawned after won is set, so its own deaths and damage cannot
            // start another phase wave.
            spawnDrownedWave(level, arena, players);
        }

        // Loot drops even when no arena was found.
        spawnVictoryLoot(level, guardian, players);
    }

    /** Награда выпадает на месте смерти стража. */
    private static void spawnVictoryLoot(ServerLevel level, ElderGuardian guardian,
            List<ServerPlayer> players) {
        RandomSource rand = level.f_46441_;
        // Удача первого игрока на арене влияет на выпавшие предметы
        ServerPlayer luckyPlayer = players.isEmpty() ? null : players.get(0);
        List<ItemStack> drops = new ArrayList<>();

        // Два предмета эпического или легендарного тира
        for (int i = 0; i < 2; i++) {
            Item baseItem = IRON_SET_POOL[rand.m_188503_(IRON_SET_POOL.length)];
            ItemStack stack = new ItemStack(baseItem);
            // A roll below 0.75 gives EPIC and anything else gives LEGENDARY, so a roll of 0.8
            // yields a legendary item.
            ItemTier tier = rand.m_188501_() < 0.75f ? ItemTier.EPIC : ItemTier.LEGENDARY;
            TierManager.setTier(stack, tier);
            if (luckyPlayer != null) {
                // The luck upgrade runs after the tier is set, so it can change the tier that was
                // just rolled.
                LuckHelper.tryUpgradeFoundItem(luckyPlayer, stack, rand);
                LuckHelper.applyFoundItemDurability(luckyPlayer, stack, rand);
            }
            drops.add(stack);
        }

        // Книги навыков
        int bookCount = 2 + rand.m_188503_(2);
        for (int i = 0; i < bookCount; i++) {
            drops.add(DropHandler.getRandomSkillBook(rand));
        }

        // Алмазы
        int diamondCount = 2 + rand.m_188503_(2);
        drops.add(new ItemStack(Items.f_42415_, diamondCount));

        for (ItemStack item : drops) {
            ItemEntity itemEntity = new ItemEntity(level,
                    guardian.m_20185_(), guardian.m_20186_() + 0.5, guardian.m_20189_(), item);
            // Each drop gets the default pickup delay before it is added to the level.
            itemEntity.m_32060_();
            level.m_7967_(itemEntity);
        }
    }

    /**
     * Проверка раз в 2 секунды: ставит купол, когда страж оказался в воде,
     * пополняет список участников и фиксирует поражение, если на арене
     * не осталось живых игроков.
     */
    @SubscribeEvent
    public static void onGuardianTickDefeatCheck(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ElderGuardian guardian)) return;
        // Client-side ticks are ignored, so the cast to ServerLevel below holds.
        if (guardian.m_9236_().m_5776_()) return;

        // Проверка только раз в 2 секунды
        if ((guardian.f_19797_ % 40) != 0) return;

        if (!ModUtils.isZombieGuardian(guardian)) return;

        ServerLevel level = (ServerLevel) guardian.m_9236_();
        GuardianData data = GuardianData.get(level);
        GuardianArenaRecord arena = data.findArenaByBoss(guardian.m_20148_());
        // Once won is set, by victory or by defeat, this check stops running for the arena.
        if (arena == null || arena.won) return;

        // Купол ставится, как только страж оказался в воде
        if (!arena.lidBuilt && guardian.m_20069_()) {
            GuardianArenaManager.buildLid(level, arena);
            // The flag is saved so the lid is built once, including after the world reloads.
            arena.lidBuilt = true;
            data.markDirty();
            level.m_5594_(null, guardian.m_20183_(), SoundEvents.f_11986_, SoundSource.BLOCKS, 2.0f, 1.0f);
        }

        // Живые игроки на арене (без наблюдателей)
        AABB arenaBox = new AABB(arena.min, arena.max);
        List<ServerPlayer> alivePlayers = level.m_6443_(ServerPlayer.class, arenaBox,
                player -> player.m_6084_() && !player.m_5833_());

        if (!alivePlayers.isEmpty()) {
            boolean grown = false;
            for (ServerPlayer player : alivePlayers) {
                // Set.add returns true only for a new UUID, so the data is marked dirty only when
                // the participant list actually grew.
                grown |= arena.participants.add(player.m_20148_());
            }
            if (grown) data.markDirty();
            return;
        }

        // Живых не осталось — бой окончен поражением
        arena.won = true;
        data.markDirty();

        // Every recorded participant gets a defeat, including those who left the arena earlier.
        for (UUID id : arena.participants) {
            data.addDefeat(id);
        }

        // Призвавший без побед теряет весь прогресс
        if (arena.summoner != null && data.getWins(arena.summoner) <= 0) {
            data.setDrowned(arena.summoner, 0);
        }
        data.markDirty();

        // Арена разбирается, страж и утопцы волны исчезают
        GuardianArenaBuilder.enqueueDecay(level, arena);
        // The decay is queued while the record is still intact, and only then is the record
        // removed from the data.
        data.removeArena(arena);

        level.m_5594_(null, guardian.m_20183_(), SoundEvents.f_11881_, SoundSource.HOSTILE, 2.0f, 1.0f);
        guardian.m_146870_();
        // Only flagged mobs inside the arena box are discarded; wave mobs that wandered outside it
        // remain.
        level.m_6443_(Mob.class, arenaBox,
                mob -> mob.getPersistentData().m_128471_("pzc_arena_wave"))
               .forEach(Entity::m_146870_);
    }
}
