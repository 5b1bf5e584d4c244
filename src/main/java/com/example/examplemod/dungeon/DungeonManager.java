/*
 * Guards generated temple structures. A player who stands inside a stored or newly located
 * structure under cover starts an assault, which spawns tagged guardian mobs around them; once no
 * tagged mob is alive, the record is marked won and its chests are tagged as treasure. tickPlayer
 * drives each tick for each player: it checks the trigger, clears leftover barriers, aborts when
 * no player is within 64 blocks, culls or retargets guardians, declares a win, sends an outside
 * party once nearby players have all left the protected area, and moves unreachable guardians to
 * the player every 40 ticks. State lives in DungeonData records keyed by type and min x/z. The
 * only link from a mob to its record is the key string stored under GUARDIAN_TAG. Spawn spots come
 * from a bounded breadth-first walk over standable cells, shuffled and then taken from the end.
 */
package com.example.examplemod.dungeon;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.group.GroupManager;
import com.example.examplemod.group.ZombieGroup;
import com.example.examplemod.mixin.RandomizableContainerBlockEntityAccessor;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

/**
 * Охрана храмов. Когда игрок входит внутрь, появляется стража; когда она вся погибает,
 * данж считается пройденным и сундуки помечаются как сокровищница.
 */
public final class DungeonManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Persistent-data key whose value is the owning record's key. guardiansOf, anyGuardianAlive
     * and abortAssault find a dungeon's mobs only by comparing this string with record.key.
     */
    public static final String GUARDIAN_TAG = "pzc_dungeon_guardian";
    /**
     * Boolean flag set only on outside-party mobs. guardiansOf can exclude them, so
     * rescueStrayGuardians never moves them, but anyGuardianAlive still counts them, so they also
     * hold back the win.
     */
    public static final String OUTSIDE_TAG = "pzc_dungeon_outsider";

    /** Запас вокруг границ данжа, в котором игрок считается рядом. */
    private static final double PLAYER_NEAR_DUNGEON_PADDING = 8.0;

    /** Если на таком расстоянии нет игроков, осада сбрасывается. */
    private static final double ABORT_DISTANCE = 64.0;

    /** Радиус и лимит узлов при поиске достижимых клеток. */
    private static final int REACHABLE_RADIUS = 24;
    /**
     * The walk in collectReachable stops once this many cells are visited, even if the queue is
     * not empty. This bounds the cost of each call.
     */
    private static final int REACHABLE_MAX_NODES = 2500;

    /** Как часто проверяются отбившиеся защитники. */
    private static final int RESCUE_INTERVAL_TICKS = 40;

    /** Радиус, в котором защитники появляются вокруг игрока. */
    private static final int GUARDIAN_MIN_RADIUS = 2;
    /**
     * spotsAround compares these as squares: a cell qualifies when its squared distance from the
     * centre is between 4 and 49.
     */
    private static final int GUARDIAN_MAX_RADIUS = 7;

    /** Дальше этого расстояния от игрока отбившегося защитника не переносят. */
    private static final double GUARDIAN_RESCUE_DISTANCE = 64.0;

    /** Защитник, ушедший дальше этого и от данжа, и от игроков, удаляется. */
    private static final double GUARDIAN_LEASH_DISTANCE = 48.0;

    /** Размер внешнего отряда и радиус его расстановки у входа. */
    private static final int OUTSIDE_PARTY_SIZE = 10;
    private static final int OUTSIDE_RADIUS = 5;
    /**
     * Used as a true planar distance in outsideSpots, so cells from 2.0 to 5.0 blocks from the
     * entrance qualify.
     */
    private static final int OUTSIDE_MIN_RADIUS = 2;

    private DungeonManager() {
    }

    /**
     * The store is taken from the level reached through level's server chain, not from level
     * itself, so every caller shares one store whatever level it passes in.
     */
    public static DungeonData data(ServerLevel level) {
        return DungeonData.get(level.m_7654_().m_129783_());
    }

    /** Непройденный данж, защищающий эту позицию. */
    @Nullable
    public static DungeonRecord activeAt(ServerLevel level, BlockPos pos) {
        // Linear scan in the iteration order of all(). Won records are skipped, so a cleared
        // dungeon stops protecting blocks, and the first matching record wins if several protected
        // areas overlap.
        for (DungeonRecord record : data(level).all()) {
            if (!record.won && record.protectedContains(pos)) {
                return record;
            }
        }
        return null;
    }

    public static boolean isProtected(final ServerLevel level, BlockPos pos) {
        return activeAt(level, pos) != null;
    }

    /**
     * Нужно ли запретить ломать блок: блоки непройденного данжа защищены.
     */
    public static boolean protectOnBreak(final ServerLevel level, BlockPos pos) {
        // Three lookups in order: a stored record covering pos, then a structure search at pos,
        // then a stored record under the found key. Only a structure that has no stored record yet
        // gets inserted.
        final DungeonData store = data(level);
        final DungeonRecord current = store.recordAt(pos);
        if (current != null) {
            return !current.won;
        }
        final DungeonRecord found = findStructure(level, pos);
        if (found == null) {
            return false;
        }
        // Catches a stored record for the same structure even when recordAt(pos) did not match
        // pos.
        final DungeonRecord known = store.get(found.key);
        if (known != null) {
            return !known.won;
        }
        // Новый данж заносим в хранилище как защищённый
        store.put(found);
        // Once stored, the structure is skipped by tickPlayer's second branch, because
        // store.get(found.key) is no longer null there. Its assault can then start only through
        // the recordAt branch.
        return true;
    }

    /**
     * Padded box: one block past min x/z, UNDERGROUND_DEPTH below min y, and +2 past each max, so
     * it reaches one block beyond the far edge block. Example: min x 100 and max x 120 give x from
     * 99.0 to 122.0.
     */
    private static AABB bounds(final DungeonRecord record) {
        return new AABB(
                record.min.m_123341_() - 1.0, record.min.m_123342_() - DungeonRecord.UNDERGROUND_DEPTH, record.min.m_123343_() - 1.0,
                record.max.m_123341_() + 2.0, record.max.m_123342_() + 2.0, record.max.m_123343_() + 2.0
        );
    }

    /**
     * Первая структура из {@link DungeonType}, в часть которой попадает позиция.
     */
    @Nullable
    public static DungeonRecord findStructure(ServerLevel level, BlockPos pos) {
        // Tries DungeonType values in declaration order. A type is skipped when its registry
        // lookup yields null, its start is null or fails m_73603_, or its piece list is empty. The
        // returned record is new and not stored; callers decide whether to put it.
        final StructureManager manager = level.m_215010_();
        final Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        for (final DungeonType type : DungeonType.values()) {
            final Structure structure = registry.m_7745_(type.structureLocation());
            if (structure == null) {
                continue;
            }
            final StructureStart start = manager.m_220524_(pos, structure);
            if (start == null || !start.m_73603_()) {
                continue;
            }
            // Null only when the start has no pieces.
            final BoundingBox box = unionBox(start.m_73602_());
            if (box == null) {
                continue;
            }
            final BlockPos min = new BlockPos(box.m_162395_(), box.m_162396_(), box.m_162398_());
            final BlockPos max = new BlockPos(box.m_162399_(), box.m_162400_(), box.m_162401_());
            // The key leaves out y, for example "DESERT_PYRAMID@100,-40". Two structures of one
            // type that share min x and z therefore map to the same record.
            final String key = type.name() + "@" + min.m_123341_() + "," + min.m_123343_();
            return new DungeonRecord(key, type, min, max);
        }
        return null;
    }

    /** Общий бокс всех частей структуры. */
    @Nullable
    private static BoundingBox unionBox(final List<StructurePiece> pieces) {
        // An empty piece list makes findStructure skip this type.
        if (pieces.isEmpty()) {
            return null;
        }
        BoundingBox box = null;
        for (final StructurePiece piece : pieces) {
            final BoundingBox pieceBox = piece.m_73547_();
            // The first piece's box is copied before it is grown, so that piece's own box is left
            // unchanged.
            if (box == null) {
                box = new BoundingBox(pieceBox.m_162395_(), pieceBox.m_162396_(), pieceBox.m_162398_(), pieceBox.m_162399_(), pieceBox.m_162400_(), pieceBox.m_162401_());
            } else {
                // Later pieces grow the copy in place, so the result spans every piece's box.
                box.m_162386_(pieceBox);
            }
        }
        return box;
    }

    /**
     * Обработка одного игрока за тик.
     */
    public static void tickPlayer(final ServerLevel level, final ServerPlayer player) {
        // This runs once per ticking player, so the record loop below runs once per player each
        // tick. With two players online, each record is maintained twice per tick.
        final DungeonData store = data(level);
        final BlockPos pos = player.m_20183_();
        final DungeonRecord current = store.recordAt(pos);
        if (current != null) {
            // assaultStarted keeps guardians from spawning again on every tick while the player
            // stays in the trigger spot.
            if (!current.won && !current.assaultStarted && isTriggerPosition(level, current, player)) {
                startAssault(level, current, player);
            }
        } else {
            // Данж ещё не записан в хранилище
            final DungeonRecord found = findStructure(level, pos);
            // The store.get check stops a second assault for a structure that is stored but whose
            // recordAt area does not contain pos. startAssault stores the new record itself.
            if (found != null && store.get(found.key) == null && isTriggerPosition(level, found, player)) {
                startAssault(level, found, player);
            }
        }
        // Iterates over a copy because abortAssault removes records from the store and put may
        // replace them during the loop.
        for (final DungeonRecord record : new ArrayList<>(store.all())) {
            // Снимаем оставшиеся барьеры
            if (!record.barriers.isEmpty()) {
                // unseal empties the list, so this runs once until the record's barriers are
                // filled again.
                unseal(level, record);
                store.put(record);
            }
            if (record.won || !record.assaultStarted) {
                continue;
            }
            // Aborting deletes the record, so a later entry finds the structure again and starts a
            // fresh assault.
            final List<ServerPlayer> around = playersAround(level, record, ABORT_DISTANCE);
            if (around.isEmpty()) {
                abortAssault(level, record);
                continue;
            }
            // Leashing and retargeting run before the win check, so an assault is judged on the
            // guardians left after this pass.
            maintainGuardians(level, record, around);
            // exclude is null, so every living tagged mob counts, outside-party mobs included.
            if (!anyGuardianAlive(level, record.key, null)) {
                win(level, record);
                continue;
            }
            // Only players within 8 blocks of the bounds box count for the outside party and for
            // rescue.
            final List<ServerPlayer> nearby = playersNear(level, record);
            if (nearby.isEmpty()) {
                continue;
            }
            // True when players within 8 blocks of the bounds are all outside the protected area.
            // outsideSpawned limits the party to one per stored record.
            if (!record.outsideSpawned && hasLeftDungeon(record, nearby)) {
                // Все игроки вышли наружу — выпускаем внешний отряд
                final ServerPlayer nearest = nearestPlayer(nearby, new BlockPos(record.centerX(), record.max.m_123342_(), record.centerZ()));
                spawnOutsideParty(level, record, nearest != null ? nearest : nearby.get(0));
                record.outsideSpawned = true;
                store.put(record);
            }
            // Uses the ticking player's own counter f_19797_, so the 40-tick interval is kept per
            // player. With several players, rescue runs whenever any of their counters hits a
            // multiple of 40.
            if (player.f_19797_ % RESCUE_INTERVAL_TICKS == 0) {
                rescueStrayGuardians(level, record, nearby);
            }
        }
    }

    /**
     * Игрок внутри данжа под крышей или ниже его основания. В пирамиде нужно стоять
     * не дальше двух блоков от центра.
     */
    private static boolean isTriggerPosition(final ServerLevel level, final DungeonRecord record, final ServerPlayer player) {
        // Three gates: containsBody with margin 3, then a roof or a low y, then, for the pyramid
        // only, a 5x5 column around the centre. Example: with centre x 110, x from 108 to 112
        // passes.
        final BlockPos pos = player.m_20183_();
        if (!record.containsBody(pos, 3)) {
            return false;
        }
        final boolean covered = hasRoof(level, pos);
        // Example: with min y 64, a player at y 66 passes without a roof, while one at y 67 needs
        // hasRoof.
        final boolean belowBase = pos.m_123342_() < record.min.m_123342_() + 3;
        if (!covered && !belowBase) {
            return false;
        }
        if (record.type == DungeonType.DESERT_PYRAMID) {
            return Math.abs(pos.m_123341_() - record.centerX()) <= 2
                    && Math.abs(pos.m_123343_() - record.centerZ()) <= 2;
        }
        return true;
    }

    /** Ни один из игроков не находится в защищённой области. */
    private static boolean hasLeftDungeon(final DungeonRecord record, final List<ServerPlayer> players) {
        // An empty list returns true, but tickPlayer calls this only after checking that nearby is
        // not empty.
        for (final ServerPlayer player : players) {
            if (record.protectedContains(player.m_20183_())) {
                return false;
            }
        }
        return true;
    }

    private static List<ServerPlayer> playersNear(final ServerLevel level, final DungeonRecord record) {
        return playersAround(level, record, PLAYER_NEAR_DUNGEON_PADDING);
    }

    private static List<ServerPlayer> playersAround(final ServerLevel level, final DungeonRecord record, final double distance) {
        // Selects players inside the bounds box grown by distance on every side, so the reach is
        // measured from the padded box, not from the structure centre.
        return level.m_45976_(ServerPlayer.class, bounds(record).m_82400_(distance));
    }

    /** Начинает осаду: выпускает стражу, помечает сундуки, играет звук и шлёт сообщение. */
    private static void startAssault(final ServerLevel level, final DungeonRecord record, final ServerPlayer trigger) {
        // The flag is set first and stored by the put below, after spawning and chest marking, so
        // the record is saved with assaultStarted set.
        record.assaultStarted = true;
        spawnGuardians(level, record, trigger);
        markTreasureChests(level, record);
        data(level).put(record);
        level.m_5594_(null, trigger.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 0.8F, 0.6F);
        broadcast(level, record, Component.m_237115_(record.type.ambushMessageKey));
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("Данж {} активирован: стража выпущена", record.key);
        }
    }

    /**
     * Сбрасывает осаду, когда рядом не осталось игроков: стража удаляется, запись данжа стирается.
     */
    private static void abortAssault(final ServerLevel level, final DungeonRecord record) {
        // Scans every entity in the level. Tagged mobs of this key, outside-party mobs included,
        // are removed, so an aborted assault leaves no guardians behind.
        for (final Entity entity : level.m_8583_()) {
            if (entity instanceof Mob mob && record.key.equals(mob.getPersistentData().m_128461_(GUARDIAN_TAG))) {
                mob.m_146870_();
            }
        }
        unseal(level, record);
        // With the record gone, won and outsideSpawned start over on the next entry.
        data(level).remove(record.key);
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("Данж {} сброшен: игроков рядом нет", record.key);
        }
    }

    /** Убирает барьеры, записанные у данжа. */
    private static void unseal(final ServerLevel level, final DungeonRecord record) {
        // Only cells that still hold the f_50375_ block are replaced, with flag 3. Other blocks
        // are left, yet every position is dropped from the list below.
        for (final BlockPos pos : record.barriers) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_50375_)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        record.barriers.clear();
    }

    /**
     * Выпускает стражу в зависимости от типа данжа.
     */
    private static void spawnGuardians(final ServerLevel level, final DungeonRecord record, final ServerPlayer trigger) {
        // Every type other than DESERT_PYRAMID gets the jungle setup.
        if (record.type == DungeonType.DESERT_PYRAMID) {
            spawnDesertGuardians(level, record, trigger);
        } else {
            spawnJungleGuardians(level, record, trigger);
        }
    }

    /** Пирамида: безоружный вожак и шесть кадавров в его группе. */
    private static void spawnDesertGuardians(final ServerLevel level, final DungeonRecord record, final ServerPlayer trigger) {
        // Spots come from the trigger's reachable area with no height limit. The first spot taken
        // goes to the leader created from f_20497_, whose hands are emptied.
        final BlockPos center = trigger.m_20183_();
        final Set<BlockPos> reachable = collectReachable(level, center);
        final List<BlockPos> spots = guardianSpots(level, record, reachable, center, null, null);

        final Mob boss = EntityType.f_20497_.m_20615_(level);
        if (boss != null) {
            boss.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            boss.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            placeGuardian(level, record, boss, trigger, nextSpot(spots, trigger), false);
        }
        // Seven is one leader plus six husks. If the leader could not be created, createGroup
        // returns null and the husks spawn without a group.
        final ZombieGroup group = createGroup(boss, 7);
        for (int i = 0; i < 6; i++) {
            final Husk husk = EntityType.f_20458_.m_20615_(level);
            if (husk != null) {
                placeGuardian(level, record, husk, trigger, nextSpot(spots, trigger), false);
                if (group != null) {
                    group.addMember(husk);
                }
            }
        }
    }

    /** Храм в джунглях: скелеты сверху, утопленник и крипер снизу. */
    private static void spawnJungleGuardians(final ServerLevel level, final DungeonRecord record, final ServerPlayer trigger) {
        final BlockPos center = trigger.m_20183_();
        // Два или три скелета
        final int skeletonCount = 2 + level.f_46441_.m_188503_(2);
        final Set<BlockPos> reachable = collectReachable(level, center);
        // Upper spots need y at least the trigger y + 2, lower spots y at most the trigger y.
        // Example: at y 70, cells at y 71 are used by neither list unless a list falls back to the
        // unfiltered ring.
        final List<BlockPos> upper = guardianSpots(level, record, reachable, center, center.m_123342_() + 2, null);
        final List<BlockPos> lower = guardianSpots(level, record, reachable, center, null, center.m_123342_());

        ZombieGroup skeletonGroup = null;
        for (int i = 0; i < skeletonCount; i++) {
            final Skeleton skeleton = EntityType.f_20524_.m_20615_(level);
            if (skeleton == null) {
                continue;
            }
            // Runs m_6518_ at the difficulty for the centre. If that leaves the main hand empty,
            // the skeleton is given an f_42411_ stack.
            skeleton.m_6518_(level, level.m_6436_(center), MobSpawnType.MOB_SUMMONED, null, null);
            if (skeleton.m_21205_().m_41619_()) {
                skeleton.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
            }
            placeGuardian(level, record, skeleton, trigger, nextSpot(upper, trigger), false);
            // The first skeleton that was created leads. The cap equals skeletonCount, which
            // createGroup raises to at least 2.
            if (skeletonGroup == null) {
                skeletonGroup = createGroup(skeleton, skeletonCount);
            } else {
                skeletonGroup.addMember(skeleton);
            }
        }

        ZombieGroup drownedGroup = null;
        final Drowned drowned = EntityType.f_20562_.m_20615_(level);
        if (drowned != null) {
            placeGuardian(level, record, drowned, trigger, nextSpot(lower, trigger), false);
            // Cap 2 covers the drowned plus the creeper. If the drowned could not be created, the
            // creeper spawns ungrouped.
            drownedGroup = createGroup(drowned, 2);
        }
        // Крипер идёт в группе утопленника
        final Creeper creeper = EntityType.f_20558_.m_20615_(level);
        if (creeper != null) {
            placeGuardian(level, record, creeper, trigger, nextSpot(lower, trigger), false);
            if (drownedGroup != null) {
                drownedGroup.addMember(creeper);
            }
        }
    }

    /**
     * Выпускает внешний отряд у входа в данж.
     */
    private static void spawnOutsideParty(
            final ServerLevel level,
            final DungeonRecord record,
            final ServerPlayer trigger
    ) {
        // The trigger position matters only in the fallback, when no wall opening is found.
        final Opening entrance = findEntrance(level, record, trigger.m_20183_());
        if (entrance == null) {
            if (PZCConfig.enableDebugLogging) {
                LOGGER.info("Данж {}: вход не найден, внешний отряд не выпущен", record.key);
            }
            return;
        }
        final List<BlockPos> spots = outsideSpots(level, record, entrance);
        ZombieGroup group = null;
        int spawned = 0;
        for (int i = 0; i < OUTSIDE_PARTY_SIZE; i++) {
            final Mob guard = createOutsideGuard(level, record);
            if (guard == null) {
                continue;
            }
            // Если мест нет, ставим в двух блоках снаружи от входа
            final BlockPos spot = spots.isEmpty()
                    ? entrance.pos.m_7918_(entrance.outX * 2, 0, entrance.outZ * 2)
                    : spots.remove(spots.size() - 1);
            // outsider is true, so these mobs carry OUTSIDE_TAG and rescueStrayGuardians leaves
            // them alone.
            placeGuardian(level, record, guard, trigger, spot, true);
            spawned++;
            if (group == null) {
                // The first guard that was created leads a group capped at OUTSIDE_PARTY_SIZE.
                // Guards whose creation failed are skipped without retrying, so fewer than ten may
                // spawn.
                group = createGroup(guard, OUTSIDE_PARTY_SIZE);
            } else {
                group.addMember(guard);
            }
        }
        // No message is sent when every creation failed.
        if (spawned > 0) {
            broadcast(level, record, Component.m_237115_("message.pzc.dungeon.reinforcements"));
        }
    }

    /**
     * Кадавр для пирамиды, утопленник для храма в джунглях.
     */
    @Nullable
    private static Mob createOutsideGuard(final ServerLevel level, final DungeonRecord record) {
        // Returns a husk type for the pyramid and a drowned type for any other type, the same
        // types the inner guardians use.
        if (record.type == DungeonType.DESERT_PYRAMID) {
            return EntityType.f_20458_.m_20615_(level);
        }
        return EntityType.f_20562_.m_20615_(level);
    }

    /** Места снаружи входа в кольце от OUTSIDE_MIN_RADIUS до OUTSIDE_RADIUS, в случайном порядке. */
    private static List<BlockPos> outsideSpots(
            final ServerLevel level,
            final DungeonRecord record,
            final Opening entrance
    ) {
        final List<BlockPos> result = new ArrayList<>();
        for (int dx = -OUTSIDE_RADIUS; dx <= OUTSIDE_RADIUS; dx++) {
            for (int dz = -OUTSIDE_RADIUS; dz <= OUTSIDE_RADIUS; dz++) {
                // Только клетки с внешней стороны входа
                if (dx * entrance.outX + dz * entrance.outZ <= 0) {
                    continue;
                }
                final double planar = Math.sqrt(dx * dx + dz * dz);
                // Example: dx 1, dz 0 (1.0) is too close; dx 3, dz 4 (5.0) is kept; dx 4, dz 4
                // (about 5.66) is too far.
                if (planar < OUTSIDE_MIN_RADIUS || planar > OUTSIDE_RADIUS) {
                    continue;
                }
                final BlockPos spot = findStandableOutside(
                        level, record, entrance.pos.m_123341_() + dx, entrance.pos.m_123343_() + dz, entrance.pos.m_123342_()
                );
                if (spot != null) {
                    result.add(spot);
                }
            }
        }
        // Fisher-Yates shuffle. spawnOutsideParty takes spots from the end, so each one is used at
        // most once.
        for (int i = result.size() - 1; i > 0; i--) {
            final int j = level.f_46441_.m_188503_(i + 1);
            final BlockPos swap = result.get(i);
            result.set(i, result.get(j));
            result.set(j, swap);
        }
        return result;
    }

    /**
     * Первая сверху клетка в столбце (x, z), где можно стоять и которая вне защищённой области.
     */
    @Nullable
    private static BlockPos findStandableOutside(final ServerLevel level, final DungeonRecord record, final int x, final int z, final int baseY) {
        // Scans top-down from 2 above to 5 below the entrance y and returns the first cell that is
        // standable and outside the protected area. It returns null if none of those eight
        // qualifies.
        for (int dy = 2; dy >= -5; dy--) {
            final BlockPos pos = new BlockPos(x, baseY + dy, z);
            if (!record.protectedContains(pos) && isStandable(level, pos)) {
                return pos;
            }
        }
        return null;
    }

    /** Проём, ближайший к центру данжа, иначе точка у ближайшей к игроку стены. */
    @Nullable
    private static Opening findEntrance(final ServerLevel level, final DungeonRecord record, final BlockPos triggerPos) {
        Opening best = null;
        double bestDistance = Double.MAX_VALUE;
        // Keeps the opening with the smallest squared horizontal distance to the centre. The
        // strict comparison keeps the earliest on ties, following findOpenings' order: y
        // ascending, north/south pairs, then west/east.
        for (final Opening opening : findOpenings(level, record)) {
            final double dx = opening.pos.m_123341_() - record.centerX();
            final double dz = opening.pos.m_123343_() - record.centerZ();
            final double distance = dx * dx + dz * dz;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = opening;
            }
        }
        if (best != null) {
            return best;
        }
        // Проёмов нет — берём ближайшую к игроку сторону
        final int west = Math.abs(triggerPos.m_123341_() - (record.min.m_123341_() - 1));
        final int east = Math.abs(triggerPos.m_123341_() - (record.max.m_123341_() + 1));
        final int north = Math.abs(triggerPos.m_123343_() - (record.min.m_123343_() - 1));
        final int south = Math.abs(triggerPos.m_123343_() - (record.max.m_123343_() + 1));
        final int min = Math.min(Math.min(west, east), Math.min(north, south));
        if (min == west) {
            // The fallback point keeps the trigger's y and its coordinate along the face, and
            // points straight out of that face.
            return new Opening(new BlockPos(record.min.m_123341_() - 1, triggerPos.m_123342_(), triggerPos.m_123343_()), -1, 0);
        }
        if (min == east) {
            return new Opening(new BlockPos(record.max.m_123341_() + 1, triggerPos.m_123342_(), triggerPos.m_123343_()), 1, 0);
        }
        if (min == north) {
            return new Opening(new BlockPos(triggerPos.m_123341_(), triggerPos.m_123342_(), record.min.m_123343_() - 1), 0, -1);
        }
        return new Opening(new BlockPos(triggerPos.m_123341_(), triggerPos.m_123342_(), record.max.m_123343_() + 1), 0, 1);
    }

    /**
     * Все проёмы по периметру границ данжа.
     */
    private static List<Opening> findOpenings(final ServerLevel level, final DungeonRecord record) {
        final List<Opening> result = new ArrayList<>();
        final Set<BlockPos> seen = new HashSet<>();
        // Scans from 2 below min y to 2 above max y, narrowed by the two level height bounds used
        // here.
        final int yMin = Math.max(level.m_141937_() + 1, record.min.m_123342_() - 2);
        final int yMax = Math.min(level.m_151558_() - 2, record.max.m_123342_() + 2);
        for (int y = yMin; y <= yMax; y++) {
            // Candidates lie on the box's own edge rows, not outside them. Corner cells are tested
            // by two faces each, and seen drops the repeat.
            for (int x = record.min.m_123341_(); x <= record.max.m_123341_(); x++) {
                // Северная стена.
                checkOpening(level, new BlockPos(x, y, record.min.m_123343_()), 0, -1, result, seen);
                // Южная стена.
                checkOpening(level, new BlockPos(x, y, record.max.m_123343_()), 0, 1, result, seen);
            }
            for (int z = record.min.m_123343_(); z <= record.max.m_123343_(); z++) {
                // Западная стена.
                checkOpening(level, new BlockPos(record.min.m_123341_(), y, z), -1, 0, result, seen);
                // Восточная стена.
                checkOpening(level, new BlockPos(record.max.m_123341_(), y, z), 1, 0, result, seen);
            }
        }
        return result;
    }

    /** Проём: воздух насквозь, твёрдый пол и перемычка в пределах трёх блоков сверху. */
    private static void checkOpening(
            final ServerLevel level,
            final BlockPos pos,
            final int outX,
            final int outZ,
            final List<Opening> result,
            final Set<BlockPos> seen
    ) {
        // The wall cell and the cells one step outward and one step inward must all pass m_60795_,
        // so a gap counts only when it can be walked straight through.
        if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7918_(outX, 0, outZ)).m_60795_()) {
            return;
        }
        if (!level.m_8055_(pos.m_7918_(-outX, 0, -outZ)).m_60795_()) {
            return;
        }
        if (!isSolid(level, pos.m_7495_())) {
            return;
        }
        // A solid block 1 to 3 above is required as well, so a gap open to the sky is rejected.
        boolean lintel = false;
        for (int dy = 1; dy <= 3; dy++) {
            if (isSolid(level, pos.m_6630_(dy))) {
                lintel = true;
                break;
            }
        }
        if (!lintel) {
            return;
        }
        // The first face to accept a corner keeps it. At the min x / min z corner, that is the
        // north check before the west one.
        final BlockPos immutable = pos.m_7949_();
        if (seen.add(immutable)) {
            result.add(new Opening(immutable, outX, outZ));
        }
    }

    /** Следующее место из списка, а если список пуст — позиция игрока. */
    private static BlockPos nextSpot(final List<BlockPos> spots, final ServerPlayer trigger) {
        // Once spots run out, every further guardian is placed at the player's own block.
        return spots.isEmpty() ? trigger.m_20183_() : spots.remove(spots.size() - 1);
    }

    /** Создаёт и регистрирует группу с этим вожаком. */
    @Nullable
    private static ZombieGroup createGroup(@Nullable final Mob leader, final int maxSize) {
        // Accepting a null leader lets callers pass creations that may have failed. A created
        // group is added to the shared GroupManager.groups list.
        if (leader == null) {
            return null;
        }
        final ZombieGroup group = new ZombieGroup(leader, Math.max(2, maxSize),
                PZCConfig.zombieFollowDistance, UUID.randomUUID(), 1);
        GroupManager.groups.add(group);
        return group;
    }

    /**
     * Достижимые места вокруг центра внутри данжа и в заданном диапазоне высот, в случайном порядке.
     * Если таких нет — все достижимые места вокруг.
     */
    private static List<BlockPos> guardianSpots(
            final ServerLevel level,
            final DungeonRecord record,
            final Set<BlockPos> reachable,
            final BlockPos center,
            @Nullable final Integer yMin,
            @Nullable final Integer yMax
    ) {
        // Keeps ring cells that pass containsBody with margin 0 and lie within the optional y
        // limits, both inclusive.
        List<BlockPos> spots = new ArrayList<>();
        for (final BlockPos pos : spotsAround(reachable, center, GUARDIAN_MIN_RADIUS, GUARDIAN_MAX_RADIUS)) {
            if (!record.containsBody(pos, 0)
                    || yMin != null && pos.m_123342_() < yMin
                    || yMax != null && pos.m_123342_() > yMax) {
                continue;
            }
            spots.add(pos);
        }
        if (spots.isEmpty()) {
            // The fallback is the unfiltered ring, which may lie outside the dungeon or the y
            // range. If reachable is empty, both lists are empty and nextSpot falls back to the
            // player.
            spots = spotsAround(reachable, center, GUARDIAN_MIN_RADIUS, GUARDIAN_MAX_RADIUS);
        }
        // Fisher-Yates; места потом берутся с конца списка
        for (int i = spots.size() - 1; i > 0; i--) {
            final int j = level.f_46441_.m_188503_(i + 1);
            final BlockPos swap = spots.get(i);
            spots.set(i, spots.get(j));
            spots.set(j, swap);
        }
        return spots;
    }

    /**
     * Места на расстоянии от minRadius до maxRadius от центра.
     */
    private static List<BlockPos> spotsAround(
            final Set<BlockPos> spots,
            final BlockPos center,
            final int minRadius,
            final int maxRadius
    ) {
        List<BlockPos> result = new ArrayList<>();
        // Radii are squared once and compared with m_123331_ values. Example: with min 2, an
        // adjacent cell (1) and a diagonal cell (2) are both under 4 and skipped.
        final double minSquared = (double) minRadius * minRadius;
        final double maxSquared = (double) maxRadius * maxRadius;
        for (final BlockPos pos : spots) {
            final double distance = pos.m_123331_(center);
            if (distance < minSquared || distance > maxSquared) {
                continue;
            }
            result.add(pos);
        }
        return result;
    }

    /** Ставит защитника на место, помечает его и натравливает на игрока. */
    private static void placeGuardian(
            final ServerLevel level, final DungeonRecord record, final Mob mob,
            final ServerPlayer trigger, final BlockPos spot,
            final boolean outsider
    ) {
        // Centred on the block, with a random yaw from 0 up to 360.
        mob.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        mob.m_21530_();
        // Радиус преследования не меньше GUARDIAN_LEASH_DISTANCE
        AttributeInstance followRange = mob.m_21051_(Attributes.f_22277_);
        // The follow range is only raised, never lowered, so a mob whose range already exceeds 48
        // keeps it.
        if (followRange != null && followRange.m_22115_() < GUARDIAN_LEASH_DISTANCE) {
            followRange.m_22100_(GUARDIAN_LEASH_DISTANCE);
        }
        // The tag is written before the mob is added to the level, so any scan that finds the mob
        // also finds its key.
        mob.getPersistentData().m_128359_(GUARDIAN_TAG, record.key);
        if (outsider) {
            mob.getPersistentData().m_128379_(OUTSIDE_TAG, true);
        }
        level.m_7967_(mob);
        // The target is set after the mob is added to the level.
        mob.m_6710_(trigger);
    }

    /**
     * Поиск в ширину по клеткам, где можно стоять, связанным с origin: шаг на блок вверх или до шести вниз.
     */
    private static Set<BlockPos> collectReachable(final ServerLevel level, final BlockPos origin) {
        // LinkedHashSet keeps breadth-first insertion order, so spotsAround output is ordered
        // before any shuffle. If neither origin nor the cell above it is standable, the empty set
        // is returned.
        final Set<BlockPos> visited = new LinkedHashSet<>();
        final Deque<BlockPos> queue = new ArrayDeque<>();
        BlockPos start = origin;
        if (!isStandable(level, start)) {
            start = origin.m_7494_();
        }
        if (!isStandable(level, start)) {
            return visited;
        }
        final int radiusSquared = REACHABLE_RADIUS * REACHABLE_RADIUS;
        visited.add(start);
        queue.add(start);
        // The cap is checked once per dequeued cell, and each cell adds at most four neighbours,
        // so visited can end up as large as 2503.
        while (!queue.isEmpty() && visited.size() < REACHABLE_MAX_NODES) {
            final BlockPos pos = queue.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // Без диагоналей
                    if (Math.abs(dx) + Math.abs(dz) != 1) {
                        continue;
                    }
                    // Первая клетка сверху вниз, где можно стоять
                    for (int dy = 1; dy >= -6; dy--) {
                        final BlockPos next = pos.m_7918_(dx, dy, dz);
                        if (visited.contains(next)) {
                            break;
                        }
                        // The radius is measured from start (squared 576), not from the current
                        // cell, so the walk stays inside a 24-block sphere.
                        if (next.m_123331_(start) > radiusSquared) {
                            break;
                        }
                        if (isStandable(level, next)) {
                            visited.add(next);
                            queue.add(next);
                            break;
                        }
                    }
                }
            }
        }
        return visited;
    }

    /** Позиция или один из её соседей входит в множество достижимых. */
    private static boolean isReachable(final Set<BlockPos> reachable, final BlockPos pos) {
        // Accepts pos or any of its six face neighbours, so a mob one block off the walked cells
        // still counts as reachable.
        if (reachable.contains(pos)) {
            return true;
        }
        return reachable.contains(pos.m_7494_()) || reachable.contains(pos.m_7495_())
                || reachable.contains(pos.m_122012_()) || reachable.contains(pos.m_122019_())
                || reachable.contains(pos.m_122029_()) || reachable.contains(pos.m_122024_());
    }

    /**
     * Удаляет защитников, ушедших далеко и от данжа, и от игроков; остальным без живой цели даёт ближайшего игрока.
     */
    private static void maintainGuardians(
            final ServerLevel level,
            final DungeonRecord record,
            final List<ServerPlayer> players
    ) {
        // Outside-party mobs are included here. players is the 64-block list, so the leash
        // distance uses the nearest of those players.
        for (final Mob guardian : guardiansOf(level, record.key, false)) {
            final ServerPlayer target = nearestPlayer(players, guardian.m_20183_());
            final double toDungeon = distanceToBounds(record, guardian);
            final double toPlayer = target == null ? Double.MAX_VALUE : Math.sqrt(guardian.m_20280_(target));
            // Both distances must exceed 48. Example: 50 blocks from the box but 30 from a player
            // keeps the guardian.
            if (toDungeon > GUARDIAN_LEASH_DISTANCE && toPlayer > GUARDIAN_LEASH_DISTANCE) {
                guardian.m_146870_();
                if (PZCConfig.enableDebugLogging) {
                    LOGGER.info("Защитник {} ушёл от храма и считается поверженным", guardian);
                }
                continue;
            }
            // Skips when there is no player or the current target passes m_6084_. Only a guardian
            // with no target, or one whose target fails that check, is pointed at the nearest
            // player.
            if (target == null || guardian.m_5448_() != null && guardian.m_5448_().m_6084_()) {
                continue;
            }
            guardian.m_6710_(target);
        }
    }

    /** Живые защитники данжа, при необходимости без внешнего отряда. */
    private static List<Mob> guardiansOf(final ServerLevel level, final String key, final boolean excludeOutsiders) {
        final List<Mob> guardians = new ArrayList<>();
        // Mobs that fail m_6084_ are left out, so a dying guardian is not returned.
        for (final Entity entity : level.m_8583_()) {
            if (entity instanceof Mob mob
                    && mob.m_6084_()
                    && key.equals(mob.getPersistentData().m_128461_(GUARDIAN_TAG))
                    && (!excludeOutsiders || !mob.getPersistentData().m_128471_(OUTSIDE_TAG))) {
                guardians.add(mob);
            }
        }
        return guardians;
    }

    /** Расстояние от сущности до границ данжа, 0 если она внутри. */
    private static double distanceToBounds(final DungeonRecord record, final Entity entity) {
        final AABB box = bounds(record);
        // Gap on each axis, zero while inside the box's span. Example: entity x 130 with box max x
        // 122 gives dx 8.
        final double dx = Math.max(0.0, Math.max(box.f_82288_ - entity.m_20185_(), entity.m_20185_() - box.f_82291_));
        final double dy = Math.max(0.0, Math.max(box.f_82289_ - entity.m_20186_(), entity.m_20186_() - box.f_82292_));
        final double dz = Math.max(0.0, Math.max(box.f_82290_ - entity.m_20189_(), entity.m_20189_() - box.f_82293_));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Переносит к игроку защитников, до которых нельзя дойти от игрока.
     */
    private static void rescueStrayGuardians(
            final ServerLevel level,
            final DungeonRecord record,
            final List<ServerPlayer> players
    ) {
        // Excludes the outside party, so only inner guardians are ever moved.
        final List<Mob> guardians = guardiansOf(level, record.key, true);
        if (guardians.isEmpty()) {
            return;
        }
        // The reachable area is walked once, from the player nearest the first guardian, and every
        // guardian is judged against that one area.
        ServerPlayer anchor = nearestPlayer(players, guardians.get(0).m_20183_());
        if (anchor == null) {
            anchor = players.get(0);
        }
        final Set<BlockPos> reachable = collectReachable(level, anchor.m_20183_());
        if (reachable.isEmpty()) {
            return;
        }
        for (final Mob guardian : guardians) {
            if (isReachable(reachable, guardian.m_20183_())) {
                continue;
            }
            final ServerPlayer target = nearestPlayer(players, guardian.m_20183_());
            if (target == null) {
                continue;
            }
            // Guardians more than 64 blocks from their nearest player stay where they are;
            // maintainGuardians may still remove them.
            if (guardian.m_20270_(target) > GUARDIAN_RESCUE_DISTANCE) {
                continue;
            }
            // Candidates are reachable cells at squared distance 1 to 49 from the target player.
            // One is picked at random, and the guardian is moved to its centre and pointed at that
            // player.
            final List<BlockPos> spots = spotsAround(reachable, target.m_20183_(), 1, GUARDIAN_MAX_RADIUS);
            if (spots.isEmpty()) {
                continue;
            }
            final BlockPos spot = spots.get(level.f_46441_.m_188503_(spots.size()));
            guardian.m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
            guardian.m_6710_(target);
            if (PZCConfig.enableDebugLogging) {
                LOGGER.info("Защитник {} перенесён к игроку", guardian);
            }
        }
    }

    /** Ближайший к pos игрок из списка. */
    @Nullable
    private static ServerPlayer nearestPlayer(final List<ServerPlayer> players, final BlockPos pos) {
        ServerPlayer nearest = null;
        double best = Double.MAX_VALUE;
        for (final ServerPlayer player : players) {
            // Squared block distance. The strict comparison keeps the earliest player on ties, and
            // an empty list yields null.
            final double distance = player.m_20183_().m_123331_(pos);
            if (distance < best) {
                best = distance;
                nearest = player;
            }
        }
        return nearest;
    }

    private static boolean isStandable(final ServerLevel level, final BlockPos pos) {
        // The feet and head cells must both be open, over a solid block, so only room for a
        // two-block-tall mob counts.
        return isOpen(level, pos) && isOpen(level, pos.m_7494_()) && isSolid(level, pos.m_7495_());
    }

    private static boolean isOpen(final ServerLevel level, final BlockPos pos) {
        final BlockState state = level.m_8055_(pos);
        // Either state check m_60795_ or m_247087_ is enough for a cell to count as open.
        return state.m_60795_() || state.m_247087_();
    }

    private static boolean isSolid(final ServerLevel level, final BlockPos pos) {
        return level.m_8055_(pos).m_60804_(level, pos);
    }

    /** Есть ли сплошной блок от двух до пяти блоков над позицией. */
    private static boolean hasRoof(final ServerLevel level, final BlockPos pos) {
        // The block directly above the head (dy 1) is not checked. Example: a player at y 64 is
        // roofed by any solid block from y 66 to 69.
        for (int dy = 2; dy <= 5; dy++) {
            final BlockPos above = pos.m_6630_(dy);
            if (level.m_8055_(above).m_60804_(level, above)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Помечает сундуки данжа: с лутом храма или ниже основания данжа.
     */
    public static void markTreasureChests(final ServerLevel level, final DungeonRecord record) {
        // Scans every block from UNDERGROUND_DEPTH below min y to 2 above max y, one block past
        // the min and max x/z edges. A container is tagged with the key when its loot table
        // matches either built-in table, or when it sits below the depth limit.
        final int yMin = record.min.m_123342_() - DungeonRecord.UNDERGROUND_DEPTH;
        final int yMax = record.max.m_123342_() + 2;
        for (int x = record.min.m_123341_() - 1; x <= record.max.m_123341_() + 1; x++) {
            for (int z = record.min.m_123343_() - 1; z <= record.max.m_123343_() + 1; z++) {
                for (int y = yMin; y <= yMax; y++) {
                    final BlockEntity blockEntity = level.m_7702_(new BlockPos(x, y, z));
                    if (!(blockEntity instanceof RandomizableContainerBlockEntity container)) {
                        continue;
                    }
                    // The loot table is read through the mixin accessor. A container whose table
                    // is null qualifies only by its depth.
                    final ResourceLocation lootTable = ((RandomizableContainerBlockEntityAccessor) container).pzc$getLootTable();
                    final boolean structureChest = lootTable != null && (lootTable.equals(BuiltInLootTables.f_78764_)
                            || lootTable.equals(BuiltInLootTables.f_78686_));
                    // Example: with min y 64, containers at y 62 or lower qualify whatever their
                    // loot table.
                    final boolean undergroundVault = y < record.min.m_123342_() - 1;
                    if (structureChest || undergroundVault) {
                        container.getPersistentData().m_128359_("pzc_dungeon_treasure", record.key);
                    }
                }
            }
        }
    }

    /** Вызывается при смерти защитника: если живых не осталось, данж пройден. */
    public static void onGuardianDeath(final ServerLevel level, final String key, final Mob dead) {
        // Unknown or already won keys are ignored, so a late death after a win changes nothing.
        final DungeonRecord record = data(level).get(key);
        if (record == null || record.won) {
            return;
        }
        // dead is passed as the excluded entity, so the dying mob does not count even if it still
        // passes the liveness check at this point.
        if (!anyGuardianAlive(level, key, dead)) {
            win(level, record);
        }
    }

    private static boolean anyGuardianAlive(final ServerLevel level, final String key, @Nullable final Entity exclude) {
        for (final Entity entity : level.m_8583_()) {
            // Returns on the first living tagged mob. Outside-party mobs count, so the party must
            // die too before the win.
            if (entity == exclude || !(entity instanceof Mob mob) || !mob.m_6084_()) {
                continue;
            }
            if (key.equals(mob.getPersistentData().m_128461_(GUARDIAN_TAG))) {
                return true;
            }
        }
        return false;
    }

    /** Отмечает данж пройденным и открывает сокровищницу. */
    public static void win(final ServerLevel level, final DungeonRecord record) {
        // The won check makes repeated calls, from tickPlayer and from onGuardianDeath, do nothing
        // after the first.
        if (record.won) {
            return;
        }
        record.won = true;
        record.assaultStarted = true;
        // Barriers are removed and chests tagged before the record is stored, so the saved record
        // already has won set and an empty barrier list.
        unseal(level, record);
        markTreasureChests(level, record);

        data(level).put(record);
        broadcast(level, record, Component.m_237115_("message.pzc.dungeon.cleared"));
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("Данж {} пройден, сокровищница открыта", record.key);
        }
    }

    /** Шлёт сообщение игрокам рядом с данжем. */
    private static void broadcast(final ServerLevel level, final DungeonRecord record, final Component message) {
        // Only players within 8 blocks of the bounds box get the message.
        for (final ServerPlayer player : playersNear(level, record)) {
            player.m_5661_(message, false);
        }
    }

    /** Проём в стене данжа и направление наружу. */
    private static final class Opening {
        private final BlockPos pos;
        private final int outX;
        private final int outZ;

        private Opening(final BlockPos pos, final int outX, final int outZ) {
            this.pos = pos;
            this.outX = outX;
            this.outZ = outZ;
        }
    }
}
