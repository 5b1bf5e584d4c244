/*
 * Tracks raider structures for a server level, such as the pillager outpost and the other
 * RaiderType kinds. Structures are found from world structure starts, stored as RaiderRecord
 * entries in RaiderData, and their blocks stay protected until the record is won. Player ticks
 * find nearby structures and start one assault per record. The assault spawns tagged squads, or an
 * evoker boss with a retinue, into ZombieGroup instances. Later ticks leash raiders, clear retreat
 * and declare victory when the boss or every tagged raider dies. Each raider is linked to its
 * record only by the record key stored under RAIDER_TAG in its persistent data, which death
 * handling and victory checks rely on.
 */
package com.example.examplemod.raider;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.group.GroupManager;
import com.example.examplemod.group.ZombieGroup;
import com.example.examplemod.mixin.RandomizableContainerBlockEntityAccessor;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

/** Логика построек разбойников: активация, защита блоков, леш и отступление. */
public final class RaiderManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Persistent-data key holding the owning record's key on every raider spawned here; an empty
     * value means the mob belongs to no structure and may be culled by makeRoomForRaiders.
     */
    public static final String RAIDER_TAG = "pzc_raider_structure";
    /**
     * Boolean flag read by updateDisplayName and onRaiderDeath; a boss death wins the structure at
     * once.
     */
    public static final String BOSS_TAG = "pzc_raider_boss";
    public static final String LEADER_TAG = "pzc_raider_leader";
    /**
     * Set only on vindicators while their record is retreating, and removed from every raider in
     * range when retreat ends.
     */
    public static final String RETREAT_TAG = "pzc_raider_retreat";
    public static final String DIFFICULTY_TAG = "pzc_raider_difficulty_applied";

    /**
     * Radius in blocks for collecting spawn spots around an anchor, and also the grid step used by
     * findStructureNear.
     */
    private static final int GROUP_SPOT_RADIUS = 12;
    /**
     * Distance around a structure's bounds within which players keep it maintained and receive
     * victory messages.
     */
    private static final double PLAYER_MAINTENANCE_DISTANCE = 64.0D;

    private RaiderManager() {}

    /**
     * The store is resolved through the server's level rather than the level passed in, so callers
     * from any level read the same RaiderData.
     */
    public static RaiderData data(ServerLevel level) {
        return RaiderData.get(level.m_7654_().m_129783_());
    }

    @Nullable
    public static RaiderRecord activeAt(ServerLevel level, BlockPos pos) {
        // Linear scan over all records; the first unwon record whose protected area contains pos
        // is returned, so a won structure never protects blocks.
        RaiderData store = data(level);
        for (RaiderRecord record : store.all()) {
            if (!record.won && record.protectedContains(pos)) return record;
        }
        return null;
    }

    @Nullable
    public static RaiderRecord knownRecordAt(ServerLevel level, BlockPos pos) {
        // Looks only at stored records and does no world lookup; won records are returned as well.
        return data(level).recordAt(pos);
    }

    public static boolean isInsideRaiderStructure(ServerLevel level, BlockPos pos) {
        // The stored lookup runs first; the world structure query runs only on a miss, and its
        // result is not added to the store.
        RaiderRecord known = knownRecordAt(level, pos);
        if (known != null) return true;
        return findStructure(level, pos) != null;
    }

    public static boolean isProtected(ServerLevel level, BlockPos pos) {
        return activeAt(level, pos) != null;
    }

    public static boolean protectOnBreak(ServerLevel level, BlockPos pos) {
        // Returns true when breaking a block at pos must be blocked: a stored record blocks until
        // won, and a structure seen for the first time is cached and blocks immediately.
        RaiderData store = data(level);
        RaiderRecord known = store.recordAt(pos);
        if (known != null) return !known.won;

        RaiderRecord found = findStructure(level, pos);
        if (found == null) return false;

        // Another position may already have stored the same structure under the same key, so the
        // stored won state takes precedence over the fresh record.
        RaiderRecord cached = store.get(found.key);
        if (cached != null) return !cached.won;

        store.put(found);
        return true;
    }

    public static AABB bounds(RaiderRecord record) {
        // Grows the structure box by one block below on X and Z and by two above, so the max block
        // is fully covered plus one block of margin; downward by UNDERGROUND_DEPTH and upward by
        // three. Example: min x 10 and max x 20 give X from 9 to 22.
        return new AABB(
                record.min.m_123341_() - 1.0D, record.min.m_123342_() - RaiderRecord.UNDERGROUND_DEPTH, record.min.m_123343_() - 1.0D,
                record.max.m_123341_() + 2.0D, record.max.m_123342_() + 3.0D, record.max.m_123343_() + 2.0D
        );
    }

    public static double distanceToBounds(RaiderRecord record, Entity entity) {
        return distanceToBounds(record, entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    public static double distanceToBounds(RaiderRecord record, double x, double y, double z) {
        // Euclidean distance from a point to the nearest face of bounds, and zero inside; each
        // axis takes the gap beyond whichever face the point is past. Example: bounds X 9..22 with
        // x 25 gives dx 3, and with y and z inside the result is 3.
        AABB b = bounds(record);
        double dx = Math.max(0.0D, Math.max(b.f_82288_ - x, x - b.f_82291_));
        double dy = Math.max(0.0D, Math.max(b.f_82289_ - y, y - b.f_82292_));
        double dz = Math.max(0.0D, Math.max(b.f_82290_ - z, z - b.f_82293_));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Ищет ближайшую рейдерскую постройку в радиусе от позиции, проверяя точки по сетке. */
    @Nullable
    public static RaiderRecord findStructureNear(ServerLevel level, BlockPos pos, int radius) {
        RaiderRecord best = null;
        double bestDistance = Double.MAX_VALUE;
        // Samples a grid every GROUP_SPOT_RADIUS blocks on X and Z at dy -4, 0 and 4. Radius 30
        // gives dx -30, -18, -6, 6, 18, 30, so 6 by 6 by 3 = 108 structure lookups. Structures
        // narrower than the step can fall between samples.
        int step = GROUP_SPOT_RADIUS;
        for (int dy = -4; dy <= 4; dy += 4) {
            for (int dx = -radius; dx <= radius; dx += step) {
                for (int dz = -radius; dz <= radius; dz += step) {
                    RaiderRecord found = findStructure(level, pos.m_7918_(dx, dy, dz));
                    if (found == null) continue;
                    double distance = distanceToBounds(found, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                    // Distance is measured from the original pos, not the sample point, so a
                    // structure found at several samples yields the same distance and only closer
                    // hits within radius replace the best.
                    if (distance <= radius && distance < bestDistance) {
                        best = found;
                        bestDistance = distance;
                    }
                }
            }
        }
        return best;
    }

    @Nullable
    public static RaiderRecord recordNear(Entity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return null;
        // The record named by the entity's own tag wins; if the tag is empty or unknown, the
        // fallback returns the first stored record whose bounds meet a 48-block box, in store
        // order rather than by nearness.
        String key = entity.getPersistentData().m_128461_(RAIDER_TAG);
        if (!key.isEmpty()) {
            RaiderRecord direct = data(level).get(key);
            if (direct != null) return direct;
        }
        AABB search = new AABB(entity.m_20183_()).m_82400_(48.0D);
        for (RaiderRecord record : data(level).all()) {
            if (bounds(record).m_82381_(search)) return record;
        }
        return null;
    }

    /** Ищет рейдерскую постройку, к которой относится позиция, и строит для неё запись. */
    @Nullable
    public static RaiderRecord findStructure(ServerLevel level, BlockPos pos) {
        StructureManager sm = level.m_215010_();
        // Tries each RaiderType's structure ids in declaration order and returns the first valid
        // start at pos; ids missing from the registry are skipped.
        Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        for (RaiderType type : RaiderType.values()) {
            for (ResourceLocation id : type.structureLocations()) {
                Structure structure = registry.m_7745_(id);
                if (structure == null) continue;
                StructureStart start = sm.m_220524_(pos, structure);
                if (start == null || !start.m_73603_()) continue;

                // The record box is the union of every piece's box, not the start's own box.
                BoundingBox box = unionBox(start.m_73602_());
                if (box == null) continue;
                BlockPos min = new BlockPos(box.m_162395_(), box.m_162396_(), box.m_162398_());
                BlockPos max = new BlockPos(box.m_162399_(), box.m_162400_(), box.m_162401_());
                // The key uses only min X and Z, so every position in the same structure yields
                // the same key. Example: type PILLAGER_OUTPOST with min (100, 60, -40) gives
                // PILLAGER_OUTPOST@100,-40.
                String key = type.name() + "@" + min.m_123341_() + "," + min.m_123343_();
                return new RaiderRecord(key, type, min, max);
            }
        }
        return null;
    }

    @Nullable
    private static BoundingBox unionBox(List<StructurePiece> pieces) {
        // Null for a start without pieces. Otherwise the first box is copied, so growing the
        // result in place never changes a piece's own box.
        if (pieces.isEmpty()) return null;
        BoundingBox result = null;
        for (StructurePiece piece : pieces) {
            BoundingBox b = piece.m_73547_();
            if (result == null) result = new BoundingBox(b.m_162395_(), b.m_162396_(), b.m_162398_(), b.m_162399_(), b.m_162400_(), b.m_162401_());
            else result.m_162386_(b);
        }
        return result;
    }

    /** Игрок рядом с постройкой: активировать рейдеров и обслужить известные постройки. */
    public static void tickPlayer(ServerLevel level, ServerPlayer player) {
        RaiderData store = data(level);
        BlockPos pos = player.m_20183_();

        // Never below 1, even when the config value is zero or negative.
        int triggerRadius = Math.max(1, PZCConfig.raiderTriggerDistance);
        // First the stored record at the player's own position, then a grid search. A found
        // structure reuses any record already stored under its key, so its won and assaultStarted
        // flags are kept.
        RaiderRecord known = store.recordAt(pos);
        if (known == null) {
            RaiderRecord found = findStructureNear(level, pos, triggerRadius);
            if (found != null) {
                known = store.get(found.key);
                if (known == null) {
                    store.put(found);
                    known = found;
                }
            }
        }
        // An assault starts at most once per record, because assaultStarted stays set; won records
        // never restart.
        if (known != null && !known.won && !known.assaultStarted) {
            if (distanceToBounds(known, player) <= triggerRadius) {
                startAssault(level, known, player);
            }
        }

        // Each call maintains every stored record, not just the one near this player.
        maintainStructures(level, store);
    }

    private static void maintainStructures(ServerLevel level, RaiderData store) {
        double leash = Math.max(1.0D, PZCConfig.raiderLeashDistance);
        // Iterates a copy, because win puts records back into the store during the loop.
        for (RaiderRecord rec : new ArrayList<>(store.all())) {
            List<ServerPlayer> players = playersAround(level, rec, PLAYER_MAINTENANCE_DISTANCE);
            // Records with no player within PLAYER_MAINTENANCE_DISTANCE of their bounds are
            // skipped, so their raiders are neither leashed nor checked for victory.
            if (players.isEmpty()) continue;

            boolean playerInsideLeash = false;
            for (ServerPlayer player : players) {
                if (distanceToBounds(rec, player) <= leash) {
                    playerInsideLeash = true;
                    break;
                }
            }
            // A player inside the leash cancels retreat; nothing in this method turns retreat on.
            if (playerInsideLeash) setRetreat(level, rec, false);

            maintainRaiders(level, rec, leash);

            // Catches the loss of all tagged raiders by any means, not only through onRaiderDeath.
            // anyRaiderAlive scans every entity in the level for each such record.
            if (rec.assaultStarted && !rec.won && !anyRaiderAlive(level, rec.key)) {
                win(level, rec);
            }
        }
    }

    private static void maintainRaiders(ServerLevel level, RaiderRecord rec, double leash) {
        for (Mob mob : raidersOf(level, rec)) {
            // Targets farther from the bounds than the leash are dropped, so raiders stop chasing
            // players who left.
            if (mob.m_5448_() != null && distanceToBounds(rec, mob.m_5448_()) > leash) {
                mob.m_6710_(null);
            }

            // Retreating vindicators lose their target on every maintenance pass, not just when
            // retreat starts.
            if (rec.retreating && mob instanceof Vindicator) {
                mob.m_6710_(null);
            }

            // Mobs beyond three leashes are teleported to an interior spot. With leash 16 that is
            // beyond 48 blocks, while raidersOf only reaches 80 blocks past the bounds, so only
            // mobs between those distances are pulled back. A mob stays put if no spot is found.
            if (distanceToBounds(rec, mob) > leash * 3.0D) {
                BlockPos inside = interiorSpot(level, rec, mob);
                if (inside != null) {
                    mob.m_6021_(inside.m_123341_() + 0.5D, inside.m_123342_(), inside.m_123343_() + 0.5D);
                }
            }
        }
    }

    private static List<Mob> raidersOf(ServerLevel level, RaiderRecord rec) {
        // The search box is the bounds grown by four leashes plus 16. Mobs are picked by
        // ModUtils.isRaider and liveness only, not by RAIDER_TAG, so any raider in that area is
        // included.
        double leash = Math.max(1.0D, PZCConfig.raiderLeashDistance);
        AABB search = bounds(rec).m_82400_(leash * 4.0D + 16.0D);
        return level.m_6443_(Mob.class, search, mob -> ModUtils.isRaider(mob) && mob.m_6084_());
    }

    public static void setRetreat(ServerLevel level, RaiderRecord rec, boolean value) {
        // Turning retreat on tags only vindicators, clears their target and stops their
        // navigation. Turning it off removes the tag from every raider in range.
        rec.retreating = value;
        for (Mob mob : raidersOf(level, rec)) {
            if (value) {
                if (mob instanceof Vindicator) {
                    mob.getPersistentData().m_128379_(RETREAT_TAG, true);
                    mob.m_6710_(null);
                    mob.m_21573_().m_26573_();
                }
            } else {
                mob.getPersistentData().m_128473_(RETREAT_TAG);
            }
        }
    }

    // ---- Активация и спавн ----

    private static void startAssault(ServerLevel level, RaiderRecord rec, ServerPlayer player) {
        // The flag is set before spawning and the record is put back afterwards, so later ticks
        // never spawn again. Chests are marked now and again on victory.
        rec.assaultStarted = true;
        markTreasureChests(level, rec);
        if (rec.type == RaiderType.PILLAGER_OUTPOST) {
            spawnOutpostSquad(level, rec, player);
        } else {
            spawnMansionGroups(level, rec, player);
        }
        data(level).put(rec);
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("Постройка разбойников {} активирована: отряд выпущен", rec.key);
        }
    }

    /** Аванпост: один смешанный отряд у центра постройки. */
    private static void spawnOutpostSquad(ServerLevel level, RaiderRecord rec, ServerPlayer player) {
        // Squad size is uniform in [min, max], and a max below min is raised to min. Example: min
        // 3 and max 5 draw nextInt(3), giving 0..2, so 3 to 5 raiders.
        int min = Math.max(1, PZCConfig.raiderOutpostSquadMin);
        int max = Math.max(min, PZCConfig.raiderOutpostSquadMax);
        int count = min + level.f_46441_.m_188503_(max - min + 1);
        // The anchor is searched in the structure's center column near the player's height; the
        // player's position is used when no standable spot exists.
        BlockPos anchor = anchorInside(level, rec, rec.centerX(), rec.centerZ(), player.m_146904_());
        if (anchor == null) anchor = player.m_20183_();
        // Collects two spots beyond the squad size; once spots run out, nextSpot keeps returning
        // the anchor.
        List<BlockPos> spots = insideSpots(level, rec, anchor, GROUP_SPOT_RADIUS, count + 2);
        spawnSquad(level, rec, count, spots, anchor, player.m_20183_());
    }

    /**
     * Особняк: этажи определяются по коврам. На двух нижних этажах появляются отряды, на третьем
     * (или на последнем найденном) — босс со свитой. Если ковры не найдены, используется запасной
     * спавн босса.
     */
    private static void spawnMansionGroups(ServerLevel level, RaiderRecord rec, ServerPlayer player) {
        BlockPos playerPos = player.m_20183_();
        // Floors come back ordered from lowest to highest.
        List<List<BlockPos>> floors = detectCarpetFloors(level, rec);
        if (floors.isEmpty()) {
            spawnMansionFallback(level, rec, player);
            if (PZCConfig.enableDebugLogging) {
                LOGGER.info("Поместье {}: этажи с коврами не найдены, запасной спавн босса", rec.key);
            }
            return;
        }

        List<BlockPos> firstFloor = floors.get(0);
        // With one floor the second-floor list is the same object, and the identity check below
        // stops the first floor from getting squads twice.
        List<BlockPos> secondFloor = floors.size() > 1 ? floors.get(1) : firstFloor;
        // The boss goes on the third floor, or on the highest floor when fewer exist. It then uses
        // whatever carpets the squads left on that list.
        List<BlockPos> thirdFloor = floors.size() > 2 ? floors.get(2) : floors.get(floors.size() - 1);

        int squadsPerFloor = Math.max(1, PZCConfig.raiderMansionSquadsPerFloor);
        spawnMansionFloorSquads(level, rec, firstFloor, squadsPerFloor, playerPos);
        if (secondFloor != firstFloor) {
            spawnMansionFloorSquads(level, rec, secondFloor, squadsPerFloor, playerPos);
        }
        spawnMansionBoss(level, rec, thirdFloor, playerPos);

        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("Поместье {}: найдено этажей с коврами — {}", rec.key, floors.size());
        }
    }

    /** Поместье без найденных ковров: босс со свитой у центра постройки. */
    private static void spawnMansionFallback(ServerLevel level, RaiderRecord rec, ServerPlayer player) {
        // The boss spot is taken first, so retinue + 2 spots leave one spare.
        int retinue = randomRetinue(level);
        BlockPos anchor = anchorInside(level, rec, rec.centerX(), rec.centerZ(), player.m_146904_());
        if (anchor == null) anchor = player.m_20183_();
        List<BlockPos> spots = insideSpots(level, rec, anchor, GROUP_SPOT_RADIUS, retinue + 2);
        spawnBossGroup(level, rec, retinue, spots, anchor, player.m_20183_());
    }

    private static int randomRetinue(ServerLevel level) {
        // Same bounds rule as squad size: min at least 1, and max never below min.
        int retinueMin = Math.max(1, PZCConfig.raiderBossRetinueMin);
        int retinueMax = Math.max(retinueMin, PZCConfig.raiderBossRetinueMax);
        return retinueMin + level.f_46441_.m_188503_(retinueMax - retinueMin + 1);
    }

    /** Отряды одного этажа расставляются как можно дальше друг от друга. */
    private static void spawnMansionFloorSquads(ServerLevel level, RaiderRecord rec, List<BlockPos> carpets,
                                                int squadCount, BlockPos playerPos) {
        int squadMin = Math.max(1, PZCConfig.raiderMansionSquadMin);
        int squadMax = Math.max(squadMin, PZCConfig.raiderMansionSquadMax);
        List<BlockPos> anchors = new ArrayList<>();
        for (int squad = 0; squad < squadCount; squad++) {
            // Returns null only once the floor has no carpets left, because takeSpotsAround
            // removes every used carpet, including the anchor itself at distance zero.
            BlockPos anchor = pickSpreadAnchor(level, carpets, anchors);
            if (anchor == null) break;
            anchors.add(anchor);
            int count = squadMin + level.f_46441_.m_188503_(squadMax - squadMin + 1);
            // May return fewer spots than count; the remaining raiders then spawn on the anchor.
            List<BlockPos> spots = takeSpotsAround(carpets, anchor, GROUP_SPOT_RADIUS, count);
            spawnSquad(level, rec, count, spots, anchor, playerPos);
        }
    }

    /** Босс со свитой на ковре этажа, ближайшем к центру постройки. */
    private static void spawnMansionBoss(ServerLevel level, RaiderRecord rec, List<BlockPos> carpets,
                                         BlockPos playerPos) {
        int retinue = randomRetinue(level);
        // Picks the carpet nearest the structure's center column, ignoring height.
        BlockPos bossAnchor = closestToColumn(carpets, rec.centerX(), rec.centerZ());
        if (bossAnchor == null) bossAnchor = playerPos;
        // Asks for retinue + 1 spots. The list is reversed, so the carpet nearest the anchor goes
        // to the boss, which is placed first.
        List<BlockPos> bossSpots = takeSpotsAround(carpets, bossAnchor, GROUP_SPOT_RADIUS, retinue + 1);
        spawnBossGroup(level, rec, retinue, bossSpots, bossAnchor, playerPos);
    }

    /**
     * Группирует ковры по высоте: уровень считается этажом при 16 и более коврах, уровни не дальше
     * 3 блоков друг от друга сливаются, остаётся тот, где ковров больше.
     */
    private static List<List<BlockPos>> detectCarpetFloors(ServerLevel level, RaiderRecord rec) {
        // TreeMap keeps heights ascending, so floors are produced bottom to top.
        Map<Integer, List<BlockPos>> byY = new TreeMap<>();
        int yMin = Math.max(level.m_141937_(), rec.min.m_123342_());
        // Heights are clamped to the world range; the top is lowered by two so the block above a
        // carpet stays inside the world.
        int yMax = Math.min(level.m_151558_() - 2, rec.max.m_123342_());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = rec.min.m_123341_(); x <= rec.max.m_123341_(); x++) {
            for (int z = rec.min.m_123343_(); z <= rec.max.m_123343_(); z++) {
                cursor.m_122178_(x, yMin, z);
                // Loading is checked once per column at yMin, and columns the level reports as not
                // loaded are skipped.
                if (!level.m_46805_(cursor)) continue;
                for (int y = yMin; y <= yMax; y++) {
                    cursor.m_122178_(x, y, z);
                    if (!rec.containsBody(cursor) || !isCarpetStandable(level, cursor)) continue;
                    // The mutable cursor is reused, so an immutable copy is stored.
                    byY.computeIfAbsent(y, key -> new ArrayList<>()).add(cursor.m_7949_());
                }
            }
        }

        final int MIN_CARPETS_PER_FLOOR = 16;
        final int FLOOR_MERGE_HEIGHT = 3;
        List<List<BlockPos>> floors = new ArrayList<>();
        int lastY = Integer.MIN_VALUE;
        for (Map.Entry<Integer, List<BlockPos>> entry : byY.entrySet()) {
            int y = entry.getKey();
            List<BlockPos> carpets = entry.getValue();
            // Levels below 16 carpets are ignored and do not move lastY.
            if (carpets.size() < MIN_CARPETS_PER_FLOOR) continue;
            // Example: 20 carpets at y 65, then 30 at y 67. The gap is 2, at most 3, so y 67
            // replaces the y 65 floor and lastY becomes 67. Then 18 carpets at y 72 lie 5 above,
            // so they start a new floor. A smaller level within the merge height is dropped and
            // leaves lastY unchanged.
            if (lastY != Integer.MIN_VALUE && y - lastY <= FLOOR_MERGE_HEIGHT) {
                int last = floors.size() - 1;
                if (carpets.size() > floors.get(last).size()) {
                    floors.set(last, carpets);
                    lastY = y;
                }
                continue;
            }
            floors.add(carpets);
            lastY = y;
        }
        return floors;
    }

    /** Ковёр, над которым есть свободное место. */
    private static boolean isCarpetStandable(ServerLevel level, BlockPos pos) {
        // The block must match the block tag, and the block above it must be open.
        return level.m_8055_(pos).m_204336_(BlockTags.f_215838_)
                && isOpen(level, pos.m_7494_());
    }

    /** Следующая точка отряда дальше всего от уже выбранных центров. */
    @Nullable
    private static BlockPos pickSpreadAnchor(ServerLevel level, List<BlockPos> carpets, List<BlockPos> chosen) {
        if (carpets.isEmpty()) return null;
        // The first anchor is a random carpet. Each later anchor maximizes its minimum squared
        // horizontal distance to the anchors already chosen, and ties keep the earliest carpet in
        // list order.
        if (chosen.isEmpty()) {
            return carpets.get(level.f_46441_.m_188503_(carpets.size()));
        }
        BlockPos best = null;
        long bestScore = -1L;
        for (BlockPos pos : carpets) {
            long minDistSqr = Long.MAX_VALUE;
            for (BlockPos c : chosen) {
                // Example: anchors (0,0) and (10,0); carpet (5,8) scores min(25+64, 25+64) = 89.
                long d = horizontalDistSqr(pos, c);
                if (d < minDistSqr) minDistSqr = d;
            }
            if (minDistSqr > bestScore) {
                bestScore = minDistSqr;
                best = pos;
            }
        }
        return best;
    }

    @Nullable
    private static BlockPos closestToColumn(List<BlockPos> carpets, int cx, int cz) {
        // Y is ignored. Null for an empty list, and ties keep the first carpet.
        BlockPos centerPoint = new BlockPos(cx, 0, cz);
        BlockPos best = null;
        long bestDist = Long.MAX_VALUE;
        for (BlockPos pos : carpets) {
            long dist = horizontalDistSqr(pos, centerPoint);
            if (dist < bestDist) {
                bestDist = dist;
                best = pos;
            }
        }
        return best;
    }

    /** Забирает ковры вокруг точки для одного отряда/босса и убирает их из общего пула этажа. */
    private static List<BlockPos> takeSpotsAround(List<BlockPos> carpets, BlockPos anchor, int radius, int count) {
        // Radius 12 gives 144. Example: with the anchor at (0,0), (8,8) scores 128 and is taken,
        // while (9,9) scores 162 and is not.
        long radiusSqr = (long) radius * radius;
        List<BlockPos> near = new ArrayList<>();
        for (BlockPos pos : carpets) {
            if (horizontalDistSqr(pos, anchor) <= radiusSqr) near.add(pos);
        }
        near.sort((first, second) -> Long.compare(
                horizontalDistSqr(first, anchor), horizontalDistSqr(second, anchor)));
        if (near.size() > count) near = new ArrayList<>(near.subList(0, count));
        // Removes the taken spots from the caller's floor list, so later squads and the boss on
        // the same floor cannot reuse them.
        carpets.removeAll(near);
        Collections.reverse(near); // nextSpot берёт точку с конца, чтобы ближние заняли первыми.
        return near;
    }

    private static long horizontalDistSqr(BlockPos a, BlockPos b) {
        long dx = a.m_123341_() - b.m_123341_();
        long dz = a.m_123343_() - b.m_123343_();
        return dx * dx + dz * dz;
    }

    private static void spawnSquad(ServerLevel level, RaiderRecord rec, int count,
                                   List<BlockPos> spots, BlockPos fallback, BlockPos playerPos) {
        // Room is made before spawning, so the whole squad fits the per-player zombie limit.
        makeRoomForRaiders(level, playerPos, count);
        ZombieGroup group = null;
        Mob leader = null;
        double warriorShare = clamp(PZCConfig.raiderWarriorShare, 0.0D, 1.0D);
        for (int i = 0; i < count; i++) {
            // Each raider independently becomes a warrior with probability equal to the clamped
            // share.
            boolean warrior = level.f_46441_.m_188500_() < warriorShare;
            Mob mob = createRaider(level, warrior);
            if (mob == null) continue;

            // Failed creations are skipped, so the leader is the first raider actually created and
            // the group may end up smaller than count.
            boolean isLeader = group == null;
            placeRaider(level, rec, mob, nextSpot(spots, fallback), isLeader, false);

            if (isLeader) {
                // The group's maximum size is the requested count, at least 2.
                group = createGroup(mob, count);
                leader = mob;
            } else if (group != null) {
                group.addMember(mob);
            }
        }
        // Only the leader is renamed here.
        if (leader != null) updateDisplayName(leader);
    }

    private static void spawnBossGroup(ServerLevel level, RaiderRecord rec, int retinue,
                                       List<BlockPos> spots, BlockPos fallback, BlockPos playerPos) {
        makeRoomForRaiders(level, playerPos, retinue + 1);
        // Nothing spawns, retinue included, if the boss cannot be created.
        Evoker boss = EntityType.f_20568_.m_20615_(level);
        if (boss == null) return;

        BlockPos bossSpot = nextSpot(spots, fallback);
        boss.m_7678_(bossSpot.m_123341_() + 0.5D, bossSpot.m_123342_(), bossSpot.m_123343_() + 0.5D,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        boss.m_6518_(level, level.m_6436_(bossSpot), MobSpawnType.MOB_SUMMONED, null, null);
        boss.m_21530_();
        boss.getPersistentData().m_128359_(RAIDER_TAG, rec.key);
        boss.getPersistentData().m_128379_(LEADER_TAG, true);
        boss.getPersistentData().m_128379_(BOSS_TAG, true);

        ThreatAffix first = ThreatAffix.getRandomRegular(level.f_46441_);
        ThreatAffix second = ThreatAffix.getRandomRegular(level.f_46441_);
        // Rerolls the second affix up to 16 times while it equals the first; tries only advances
        // while they match. If it still matches, the boss keeps a single affix.
        for (int tries = 0; second == first && tries++ < 16; ) {
            second = ThreatAffix.getRandomRegular(level.f_46441_);
        }
        ThreatAffix.setAffix(boss, first);
        first.applyAttributes(boss);
        if (second != first) {
            ThreatAffix.setSecondAffix(boss, second);
            second.applyAttributes(boss);
        }
        // Affixes and their attributes are applied before the boss is added to the level.
        level.m_7967_(boss);

        // Group capacity covers the boss plus the retinue, at least 2.
        ZombieGroup group = createGroup(boss, Math.max(2, retinue + 1));
        double warriorShare = clamp(PZCConfig.raiderWarriorShare, 0.0D, 1.0D);
        for (int i = 0; i < retinue; i++) {
            boolean warrior = level.f_46441_.m_188500_() < warriorShare;
            Mob mob = createRaider(level, warrior);
            if (mob == null) continue;
            placeRaider(level, rec, mob, nextSpot(spots, fallback), false, false);
            group.addMember(mob);
        }
        updateDisplayName(boss);
    }

    @Nullable
    private static Mob createRaider(ServerLevel level, boolean warrior) {
        // The warrior flag selects between the two entity types; null is returned when creation
        // fails.
        return warrior ? EntityType.f_20493_.m_20615_(level) : EntityType.f_20513_.m_20615_(level);
    }

    private static void placeRaider(ServerLevel level, RaiderRecord rec, Mob mob, BlockPos spot,
                                    boolean leader, boolean boss) {
        // Centered on the block with a random yaw; the record key is written before the mob joins
        // the level.
        mob.m_7678_(spot.m_123341_() + 0.5D, spot.m_123342_(), spot.m_123343_() + 0.5D,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        mob.m_6518_(level, level.m_6436_(spot), MobSpawnType.MOB_SUMMONED, null, null);
        mob.m_21530_();
        mob.getPersistentData().m_128359_(RAIDER_TAG, rec.key);
        if (leader) mob.getPersistentData().m_128379_(LEADER_TAG, true);
        if (boss) mob.getPersistentData().m_128379_(BOSS_TAG, true);
        level.m_7967_(mob);
    }

    /**
     * Перед спавном отряда убирает самых дальних обычных заражённых вокруг игрока, чтобы отряд
     * уместился в лимит. Стражи подземелий и разбойники не трогаются.
     */
    private static void makeRoomForRaiders(ServerLevel level, BlockPos playerPos, int needed) {
        int limit = PZCConfig.maxZombiesPerPlayer;
        // A limit of zero or less disables culling.
        if (limit <= 0 || needed <= 0) return;

        int radius = Math.max(16, PZCConfig.spawnMaxDistance);
        int current = (int) ModUtils.countZombiesInRadius(level, playerPos, radius);
        // Example: limit 40, current 35, needed 8 give over = 3, so the three farthest eligible
        // zombies are removed.
        int over = current + needed - limit;
        if (over <= 0) return;

        double cx = playerPos.m_123341_() + 0.5D;
        double cy = playerPos.m_123342_() + 0.5D;
        double cz = playerPos.m_123343_() + 0.5D;
        // Only zombie types qualify, except ender zombies, dungeon guardians and raider-tagged
        // mobs. Fewer than over may be removed when there are not enough candidates.
        List<Mob> candidates = level.m_6443_(Mob.class, new AABB(playerPos).m_82400_(radius), mob ->
                ModUtils.isZombieType(mob) &&
                        !ModUtils.isEnderZombie(mob) &&
                        mob.m_6084_() &&
                        mob.getPersistentData().m_128461_("pzc_dungeon_guardian").isEmpty() &&
                        mob.getPersistentData().m_128461_(RAIDER_TAG).isEmpty()
        );
        // Sorted by squared distance in descending order, so the farthest mobs are discarded
        // first.
        candidates.sort((a, b) -> Double.compare(b.m_20275_(cx, cy, cz), a.m_20275_(cx, cy, cz)));
        int removed = 0;
        for (Mob mob : candidates) {
            if (removed >= over) break;
            mob.m_146870_();
            removed++;
        }
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("Освобождение места под разбойников: убрано {} заражённых (лимит {})", removed, limit);
        }
    }

    private static ZombieGroup createGroup(Mob leader, int maxSize) {
        // Registers the group with GroupManager so it is managed with the other groups; capacity
        // is never below 2.
        ZombieGroup group = new ZombieGroup(leader, Math.max(2, maxSize),
                PZCConfig.zombieFollowDistance, UUID.randomUUID(), 1);
        GroupManager.groups.add(group);
        return group;
    }

    /** Имя разбойника: аффиксы угрозы и золотая пометка лидера или босса. */
    public static void updateDisplayName(Mob mob) {
        ThreatAffix primary = ThreatAffix.getAffix(mob);
        ThreatAffix secondary = ThreatAffix.getSecondAffix(mob);
        boolean leader = mob.getPersistentData().m_128471_(LEADER_TAG);
        boolean boss = mob.getPersistentData().m_128471_(BOSS_TAG);
        // Mobs with no affix and no leader or boss flag keep their current name.
        if (primary == ThreatAffix.NONE && secondary == ThreatAffix.NONE && !leader && !boss) return;

        MutableComponent name = Component.m_237119_();
        // A DANGEROUS_LEADER primary affix is left out of the name; the secondary affix is shown
        // whatever its kind.
        if (primary != ThreatAffix.NONE && primary != ThreatAffix.DANGEROUS_LEADER) {
            name.m_7220_(primary.getDisplayName().m_130944_(primary.getColor(), ChatFormatting.BOLD)).m_130946_(" ");
        }
        if (secondary != ThreatAffix.NONE) {
            name.m_7220_(secondary.getDisplayName().m_130944_(secondary.getColor(), ChatFormatting.BOLD)).m_130946_(" ");
        }

        // The entity type name in white is wrapped in a gold boss or leader translation; plain
        // raiders show it alone after their affixes.
        MutableComponent typeName = mob.m_6095_().m_20676_().m_6881_().m_130940_(ChatFormatting.WHITE);
        if (boss) {
            name.m_7220_(Component.m_237110_("entity.pzc.raider.boss_name", typeName)
                    .m_130940_(ChatFormatting.GOLD));
        } else if (leader) {
            name.m_7220_(Component.m_237110_("entity.pzc.raider.leader_name", typeName)
                    .m_130940_(ChatFormatting.GOLD));
        } else {
            name.m_7220_(typeName);
        }
        mob.m_6593_(name);
        // The custom name is set visible.
        mob.m_20340_(true);
    }

    /** Смерть рейдера: убийство босса отдаёт постройку, убийство всех — тоже. */
    public static void onRaiderDeath(ServerLevel level, String key, Mob mob) {
        RaiderRecord rec = data(level).get(key);
        // Unknown or already won records are ignored, which keeps victory from firing twice.
        if (rec == null || rec.won) return;
        // A boss death wins immediately, even while other raiders are alive.
        if (mob.getPersistentData().m_128471_(BOSS_TAG)) {
            win(level, rec);
            return;
        }
        if (!anyRaiderAlive(level, key)) win(level, rec);
    }

    private static boolean anyRaiderAlive(ServerLevel level, String key) {
        // Linear scan over every entity in the level, matching the record key stored under
        // RAIDER_TAG.
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof Mob mob
                    && mob.m_6084_()
                    && key.equals(mob.getPersistentData().m_128461_(RAIDER_TAG))) {
                return true;
            }
        }
        return false;
    }

    /** Победа: снять отступление, пометить сундуки и сообщить игрокам рядом. */
    public static void win(ServerLevel level, RaiderRecord rec) {
        // Returns early when the record is already won, so messages and chest marking happen once
        // per record.
        if (rec.won) return;
        rec.won = true;
        rec.assaultStarted = true;
        // Clears retreat tags on raiders in range, marks chests again and stores the won record.
        setRetreat(level, rec, false);
        markTreasureChests(level, rec);
        data(level).put(rec);

        // The message key depends on type; every type other than the outpost gets the mansion
        // message.
        String key = rec.type == RaiderType.PILLAGER_OUTPOST
                ? "message.pzc.raider.victory_outpost"
                : "message.pzc.raider.victory_mansion";
        for (ServerPlayer player : playersAround(level, rec, PLAYER_MAINTENANCE_DISTANCE)) {
            player.m_213846_(Component.m_237115_(key).m_130940_(ChatFormatting.GOLD));
        }
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("Постройка разбойников {} пройдена, сундуки открыты", rec.key);
        }
    }

    /**
     * Сундуки с таблицами лута разбойников в загруженных чанках постройки получают ключ постройки.
     */
    public static void markTreasureChests(ServerLevel level, RaiderRecord rec) {
        // Scans two blocks past the X and Z sides, UNDERGROUND_DEPTH below and three above;
        // unloaded positions are skipped, so chests there stay unmarked.
        int yMin = rec.min.m_123342_() - RaiderRecord.UNDERGROUND_DEPTH;
        int yMax = rec.max.m_123342_() + 3;
        for (int x = rec.min.m_123341_() - 2; x <= rec.max.m_123341_() + 2; x++) {
            for (int z = rec.min.m_123343_() - 2; z <= rec.max.m_123343_() + 2; z++) {
                for (int y = yMin; y <= yMax; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.m_46805_(pos)) continue;
                    BlockEntity blockEntity = level.m_7702_(pos);
                    if (!(blockEntity instanceof RandomizableContainerBlockEntity chest)) continue;
                    // The loot table is read through the mixin accessor and tested by RaiderLoot
                    // before the chest is tagged with the record key.
                    ResourceLocation table = ((RandomizableContainerBlockEntityAccessor) chest).pzc$getLootTable();
                    if (RaiderLoot.isRaiderLootTable(table)) {
                        chest.getPersistentData().m_128359_("pzc_raider_treasure", rec.key);
                    }
                }
            }
        }
    }

    // ---- Точки внутри построек ----

    @Nullable
    private static BlockPos anchorInside(ServerLevel level, RaiderRecord rec, int x, int z, int referenceY) {
        // Scans down from two above referenceY to 16 below, stopping two under the structure's min
        // or at the world bottom. It then scans up from three above to at most eight above, capped
        // by the structure top plus three and the world top minus two. Example: referenceY 70
        // scans 72 down to 54, then 73 up to 78.
        int lowY = Math.max(level.m_141937_(), rec.min.m_123342_() - 2);
        for (int y = referenceY + 2; y >= referenceY - 16 && y >= lowY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (rec.protectedContains(pos) && isStandable(level, pos)) return pos;
        }
        int highY = Math.min(level.m_151558_() - 2, Math.min(rec.max.m_123342_() + 3, referenceY + 8));
        for (int y = referenceY + 3; y <= highY; y++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (rec.protectedContains(pos) && isStandable(level, pos)) return pos;
        }
        return null;
    }

    private static List<BlockPos> insideSpots(ServerLevel level, RaiderRecord rec, BlockPos anchor,
                                              int radius, int count) {
        List<BlockPos> spots = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Each column is scanned from dy 3 downward, and only its first standable spot
                // inside the body is kept. Radius 12 checks 25 by 25 columns.
                for (int dy = 3; dy >= -4; dy--) {
                    BlockPos pos = anchor.m_7918_(dx, dy, dz);
                    if (rec.containsBody(pos) && isStandable(level, pos)) {
                        spots.add(pos);
                        break;
                    }
                }
            }
        }
        // The list is shuffled before truncating, so the kept spots are a random sample rather
        // than the first columns.
        shuffle(spots, level);
        if (spots.size() > count) spots = new ArrayList<>(spots.subList(0, count));
        return spots;
    }

    private static void shuffle(List<BlockPos> spots, ServerLevel level) {
        // Fisher-Yates shuffle driven by the level's random source.
        for (int i = spots.size() - 1; i > 0; i--) {
            int j = level.f_46441_.m_188503_(i + 1);
            BlockPos swap = spots.get(i);
            spots.set(i, spots.get(j));
            spots.set(j, swap);
        }
    }

    private static BlockPos nextSpot(List<BlockPos> spots, BlockPos fallback) {
        // Takes from the end, which matches the reversed order from takeSpotsAround; when spots
        // run out, the fallback is returned every time.
        return spots.isEmpty() ? fallback : spots.remove(spots.size() - 1);
    }

    /** Точка внутри постройки у её центра на высоте существа; сначала ищутся места под крышей. */
    @Nullable
    public static BlockPos interiorSpot(ServerLevel level, RaiderRecord rec, Entity entity) {
        int baseY = entity.m_20183_().m_123342_();
        int cx = rec.centerX();
        int cz = rec.centerZ();
        // Pass 0 accepts only roofed spots; pass 1 drops that requirement.
        for (int pass = 0; pass < 2; pass++) {
            // Squares around the center are searched in rings of growing size, up to 14; within
            // each ring column, heights run from baseY + 2 down to baseY - 4. The first match is
            // returned.
            for (int radius = 0; radius <= 14; radius++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Keeps only cells on the ring's border; inner cells were covered by
                        // smaller radii.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                        for (int dy = 2; dy >= -4; dy--) {
                            BlockPos pos = new BlockPos(cx + dx, baseY + dy, cz + dz);
                            if (!rec.protectedContains(pos) || !isStandable(level, pos)) continue;
                            if (pass == 0 && !hasRoof(level, pos)) continue;
                            return pos;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean hasRoof(ServerLevel level, BlockPos pos) {
        // A solid block two to five above the feet counts as a roof.
        for (int dy = 2; dy <= 5; dy++) {
            BlockPos above = pos.m_6630_(dy);
            if (level.m_8055_(above).m_60804_(level, above)) return true;
        }
        return false;
    }

    private static boolean isStandable(ServerLevel level, BlockPos pos) {
        // The feet and head blocks must be open, and the block below must be solid.
        return isOpen(level, pos)
                && isOpen(level, pos.m_7494_())
                && isSolid(level, pos.m_7495_());
    }

    private static boolean isOpen(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || state.m_247087_();
    }

    private static boolean isSolid(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60804_(level, pos);
    }

    private static List<ServerPlayer> playersAround(ServerLevel level, RaiderRecord rec, double distance) {
        // The box is the bounds grown by distance, so corners reach farther than distance.
        return level.m_45976_(ServerPlayer.class, bounds(rec).m_82400_(distance));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
