/*
 * Drives periodic zombie spawning around players on the server and filters other monster spawns.
 * onWorldTick keeps a tick count per dimension in the shared spawnTickers map. Once each interval
 * it plans a count for every player, finds positions with findSpawnPos (which relies on
 * isPlayerIndoors and isValidSpawnBlock), picks a mob type by threat stage, sets the mob up and
 * adds it, then ticks every zombie group. onMobSpawn and onPositionCheck veto monster spawns
 * during grace, inside raider structures, at unwon raider sites and, when vanilla hostiles are
 * disabled, near sacred lamps or for non-zombies.
 */
package com.example.examplemod.event;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.block.SacredLampBlock;
import com.example.examplemod.group.GroupManager;
import com.example.examplemod.group.ZombieGroup;
import com.example.examplemod.integration.LostCitiesIntegration;
import com.example.examplemod.raider.RaiderManager;
import com.example.examplemod.raider.RaiderRecord;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.threat.ThreatStage;
import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

public class SpawnHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Per-dimension tick counters, static so every handler instance shares them; a dimension
     * missing from the map counts from 0.
     */
    private static final ConcurrentHashMap<ResourceKey<Level>, Integer> spawnTickers = new ConcurrentHashMap<>();

    /**
     * Scans the column straight above the player, from one block over them up to checkHeight
     * blocks, and returns true at the first block whose state passes the same check
     * isValidSpawnBlock applies to the floor. With checkHeight 10 and the player at y 64, blocks
     * 65 to 74 are tested; a checkHeight below 1 tests nothing and gives false.
     */
    private boolean isPlayerIndoors(ServerLevel level, BlockPos playerPos, int checkHeight) {
        for (int y = playerPos.m_123342_() + 1; y <= playerPos.m_123342_() + checkHeight; y++) {
            BlockPos checkPos = new BlockPos(playerPos.m_123341_(), y, playerPos.m_123343_());
            if (level.m_8055_(checkPos).m_280296_()) {
                return true;
            }
        }
        return false;
    }

    private BlockPos findSpawnPos(ServerLevel level, BlockPos playerPos, RandomSource rand, int minDist, int maxDist, int verticalRange, int verticalMin, int verticalMax, boolean inCity) {
        int playerX = playerPos.m_123341_();
        int playerY = playerPos.m_123342_();
        int playerZ = playerPos.m_123343_();
        boolean indoors = isPlayerIndoors(level, playerPos, 10);

        // A player indoors in a city gets their own column tried first, from verticalMin down to
        // verticalMax below them and then the same span above: at y 40 with min 3 and max 6, y 37
        // to 34 are tested, then 43 to 46. If verticalMin exceeds verticalMax, neither loop runs
        // and the ring search takes over.
        if (inCity && indoors) {
            for (int y = playerY - verticalMin; y >= playerY - verticalMax; y--) {
                if (isValidSpawnBlock(level, playerX, y, playerZ)) {
                    return new BlockPos(playerX, y, playerZ);
                }
            }
            for (int y = playerY + verticalMin; y <= playerY + verticalMax; y++) {
                if (isValidSpawnBlock(level, playerX, y, playerZ)) {
                    return new BlockPos(playerX, y, playerZ);
                }
            }
        }

        // Up to 40 random points on a ring: the angle is uniform over a full turn and the distance
        // runs from minDist toward maxDist, then is truncated to whole blocks, so distance 20.7 at
        // angle 0 lands 20 blocks along x.
        for (int attempt = 0; attempt < 40; attempt++) {
            double angle = rand.m_188500_() * 2.0 * Math.PI;
            double distance = minDist + rand.m_188500_() * (maxDist - minDist);
            int x = playerX + (int) (distance * Math.cos(angle));
            int z = playerZ + (int) (distance * Math.sin(angle));
            // Searches outward from the player's height, below before above: offset 0 tests
            // playerY once, then playerY-1, playerY+1, playerY-2 and so on up to verticalRange,
            // and the first valid block wins.
            for (int offset = 0; offset <= verticalRange; offset++) {
                int yDown = playerY - offset;
                if (yDown >= playerY - verticalRange && isValidSpawnBlock(level, x, yDown, z)) {
                    return new BlockPos(x, yDown, z);
                }
                if (offset != 0) {
                    int yUp = playerY + offset;
                    if (yUp <= playerY + verticalRange && isValidSpawnBlock(level, x, yUp, z)) {
                        return new BlockPos(x, yUp, z);
                    }
                }
            }
        }
        // Callers must handle null, returned when the column checks and all 40 ring attempts fail.
        return null;
    }

    /**
     * A position fits when the block below passes the floor check and both the block itself and
     * the one above pass either of the two state checks, leaving two blocks of room.
     */
    private boolean isValidSpawnBlock(ServerLevel level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.m_8055_(pos.m_7495_()).m_280296_()) return false;
        if (!level.m_8055_(pos).m_60795_() && !level.m_8055_(pos).m_247087_()) return false;
        if (!level.m_8055_(pos.m_7494_()).m_60795_() && !level.m_8055_(pos.m_7494_()).m_247087_()) return false;
        return true;
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.LevelTickEvent event) {
        // Runs once per level tick, after the update phase, only on the server; while grace lasts
        // nothing spawns and groups are not ticked.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel serverLevel)) return;
        if (InitialGraceHandler.isGraceActive()) return;

        ResourceKey<Level> dimensionKey = serverLevel.m_46472_();
        int interval = PZCConfig.spawnIntervalTicks;
        // With an interval of 200, ticks 1 to 199 only store the count and the 200th resets it to
        // 0 and runs the spawn pass; an interval of 1 or less spawns every tick.
        int ticker = spawnTickers.getOrDefault(dimensionKey, 0);
        ticker++;
        if (ticker < interval) {
            spawnTickers.put(dimensionKey, ticker);
            return;
        } else {
            spawnTickers.put(dimensionKey, 0);
        }

        boolean debug = PZCConfig.enableDebugLogging;
        if (debug) LOGGER.info("Спавн-тик для измерения: {}, игроков: {}", dimensionKey.m_135782_(), serverLevel.m_6907_().size());

        double nightMultiplier = PZCConfig.nightSpawnMultiplier;
        // A non-positive night multiplier is treated as 1.0, leaving night counts unchanged.
        if (nightMultiplier <= 0) nightMultiplier = 1.0;

        int minDist = PZCConfig.spawnMinDistance;
        int maxDist = PZCConfig.spawnMaxDistance;
        int minMobs = PZCConfig.minMobsPerSpawn;
        int maxMobs = PZCConfig.maxMobsPerSpawn;
        int maxZombiesLimit = PZCConfig.maxZombiesPerPlayer;
        double cityMult = PZCConfig.citySpawnMultiplier;
        double followRange = PZCConfig.zombieFollowRange;

        int totalSpawned = 0;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            BlockPos playerPos = player.m_20183_();
            boolean inCity = LostCitiesIntegration.isInsideCity(serverLevel, playerPos);
            // The base count is a random draw offset by minMobs, then scaled by the city and night
            // multipliers with rounding after each and clamped to 0..50: base 4 in a city at 1.5
            // gives 6, and at night at 2.0 gives 12.
            int mobsToSpawn = serverLevel.f_46441_.m_188503_(maxMobs - minMobs + 1) + minMobs;
            if (inCity) mobsToSpawn = (int) Math.round(mobsToSpawn * cityMult);
            boolean isNight = serverLevel.m_6042_().f_223549_() && !serverLevel.m_46461_();
            if (isNight) mobsToSpawn = (int) Math.round(mobsToSpawn * nightMultiplier);
            mobsToSpawn = Math.max(0, Math.min(mobsToSpawn, 50));

            if (debug) LOGGER.info("Игрок {} в городе? {}, ночь? {}, планируется спавнить {} мобов", player.m_7755_().getString(), inCity, isNight, mobsToSpawn);

            long currentZombies = ModUtils.countZombiesInRadius(serverLevel, playerPos, maxDist);
            if (currentZombies >= maxZombiesLimit) {
                if (debug) LOGGER.info("Достигнут лимит зомби ({}) вокруг игрока {}, спавн пропущен", maxZombiesLimit, player.m_7755_().getString());
                continue;
            }

            // Spawns only into the room left under the limit: a limit of 20 with 17 present and 6
            // planned gives 3. A failed position search or a raider-structure hit uses up an
            // attempt without a retry.
            long canSpawn = Math.min(mobsToSpawn, maxZombiesLimit - currentZombies);
            for (int i = 0; i < canSpawn; i++) {
                BlockPos spawnPos = findSpawnPos(serverLevel, playerPos, serverLevel.f_46441_, minDist, maxDist, PZCConfig.spawnVerticalRange, PZCConfig.verticalSpawnMin, PZCConfig.verticalSpawnMax, inCity);
                if (spawnPos == null) {
                    if (debug) LOGGER.warn("Не удалось найти подходящую позицию для спавна зомби вокруг игрока {}", player.m_7755_().getString());
                    continue;
                }

                if (RaiderManager.isInsideRaiderStructure(serverLevel, spawnPos)) {
                    if (debug) LOGGER.info("Позиция {} внутри постройки разбойников: спавн пропущен", spawnPos);
                    continue;
                }

                EntityType<?> type;
                boolean enderZombie = false;
                // Both chances are clamped to 0..1. The second roll happens only when the first
                // misses, so the effective ender chance is (1 - creeper) times ender: 0.1 and 0.2
                // give 0.18.
                double creeperSpawnChance = Math.max(0, Math.min(1, PZCConfig.zombieCreeperSpawnChance));
                double enderSpawnChance = Math.max(0, Math.min(1, PZCConfig.enderZombieSpawnChance));
                if (serverLevel.f_46441_.m_188500_() < creeperSpawnChance) {
                    type = EntityType.f_20558_;
                } else if (serverLevel.f_46441_.m_188500_() < enderSpawnChance) {
                    type = EntityType.f_20501_;
                    enderZombie = true;
                } else {
                    // Otherwise the pool holds four base types plus one more at each of threat
                    // levels 1, 2 and 3, picked uniformly; at level 2 each of six types has a 1 in
                    // 6 chance.
                    ThreatStage spawnStage = ThreatManager.getLocalStage(serverLevel, new Vec3(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5), 96.0);
                    int threatLevel = spawnStage.getLevel();
                    java.util.List<EntityType<?>> pool = new java.util.ArrayList<>();
                    pool.add(EntityType.f_20501_);
                    pool.add(EntityType.f_20530_);
                    pool.add(EntityType.f_20531_);
                    pool.add(EntityType.f_20524_);
                    if (threatLevel >= 1) pool.add(EntityType.f_20562_);
                    if (threatLevel >= 2) pool.add(EntityType.f_20458_);
                    if (threatLevel >= 3) pool.add(EntityType.f_20497_);
                    type = pool.get(serverLevel.f_46441_.m_188503_(pool.size()));
                }

                Mob mob = (Mob) type.m_20615_(serverLevel);
                if (mob != null) {
                    // Only mobs chosen by the ender roll get the pzc_ender_zombie flag; the same
                    // type drawn from the pool does not.
                    if (enderZombie) {
                        mob.getPersistentData().m_128379_("pzc_ender_zombie", true);
                    }
                    if (mob instanceof AbstractSkeleton skeleton) {
                        DifficultyInstance difficulty = serverLevel.m_6436_(spawnPos);
                        skeleton.m_6518_(serverLevel, difficulty, MobSpawnType.MOB_SUMMONED, null, null);
                    }
                    // Mobs without the follow-range attribute get null here and keep their
                    // default.
                    AttributeInstance followAttr = mob.m_21051_(Attributes.f_22277_);
                    if (followAttr != null) {
                        followAttr.m_22100_(followRange);
                        if (debug) LOGGER.info("Спавн зомби {} с дальностью {}", mob, followRange);
                    }
                    Vec3 spawnCenter = new Vec3(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
                    // The stage's mutant share is the chance of a random regular affix, so a share
                    // of 0.25 marks about one mob in four.
                    ThreatStage stage = ThreatManager.getLocalStage(serverLevel, spawnCenter, 96.0);
                    float mutantShare = stage.getMutantShare();
                    if (mutantShare > 0f && serverLevel.f_46441_.m_188501_() < mutantShare) {
                        ThreatAffix affix = ThreatAffix.getRandomRegular(serverLevel.f_46441_);
                        ThreatAffix.setAffix(mob, affix);
                    }
                    // The mob is centred on the block with a random yaw and zero pitch and added
                    // to the level before grouping runs.
                    mob.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, serverLevel.f_46441_.m_188501_() * 360.0F, 0.0F);
                    mob.m_21530_();
                    serverLevel.m_7967_(mob);
                    totalSpawned++;
                    if (PZCConfig.zombieGroupingEnabled) {
                        GroupManager.tryToJoinOrCreateGroup(mob, mob.f_19797_);
                    }
                }
            }
        }

        if (debug && totalSpawned > 0) {
            LOGGER.info("=== Такт спавна: всего заспавнено {} мобов ===", totalSpawned);
        }

        // Groups advance only here, once per completed spawn cycle of each dimension, so their
        // rate follows spawnIntervalTicks.
        for (ZombieGroup group : GroupManager.groups) {
            group.tick();
        }
    }

    @SubscribeEvent
    public void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // The spawn-cancel stops any monster that is finalizing its spawn during grace. Outside grace, a
        // monster is blocked only when the vanilla-hostile setting is on and a sacred lamp covers
        // the position.
        boolean isMonster = event.getEntity().getClassification(false) == MobCategory.MONSTER;
        if (isMonster && InitialGraceHandler.isGraceActive()) {
            event.setSpawnCancelled(true);
            return;
        }
        if (!PZCConfig.disableVanillaHostileMobs) return;
        if (isMonster) {
            Level level = event.getEntity().m_9236_();
            BlockPos pos = event.getEntity().m_20183_();
            if (SacredLampBlock.isPositionBlocked(level, pos)) {
                event.setSpawnCancelled(true);
                return;
            }
        }
    }

    /**
     * Проверка позиции при естественном спавне монстров: запрет во время
     * льготного периода, внутри построек разбойников, а при включённом
     * disableVanillaHostileMobs — для всех монстров, кроме зомби.
     */
    @SubscribeEvent
    public void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        boolean isMonster = event.getEntity().getClassification(false) == MobCategory.MONSTER;
        if (isMonster && InitialGraceHandler.isGraceActive()) {
            event.setResult(Event.Result.DENY);
            return;
        }

        // Non-raider monsters may not spawn inside raider structures.
        if (isMonster
                && !ModUtils.isRaider(event.getEntity())
                && event.getEntity().m_9236_() instanceof ServerLevel structLevel
                && RaiderManager.isInsideRaiderStructure(structLevel, event.getEntity().m_20183_())) {
            event.setResult(Event.Result.DENY);
            return;
        }

        // Raiders at a known raider site are denied until it is won; after that the checks below are skipped.
        if (isMonster
                && ModUtils.isRaider(event.getEntity())
                && event.getEntity().m_9236_() instanceof ServerLevel raiderLevel) {
            RaiderRecord record = RaiderManager.knownRecordAt(raiderLevel, event.getEntity().m_20183_());
            // A raider with no known record falls through to the vanilla-hostile check below,
            // where it is denied if that setting is on.
            if (record != null) {
                if (!record.won) {
                    event.setResult(Event.Result.DENY);
                }
                return;
            }
        }

        if (!PZCConfig.disableVanillaHostileMobs) return;
        // The instanceof test lets every Zombie subclass through; non-monsters are never denied
        // here.
        if (isMonster && !(event.getEntity() instanceof Zombie)) {
            event.setResult(Event.Result.DENY);
            if (PZCConfig.enableDebugLogging)
                LOGGER.debug("Отменён спавн {} (PositionCheck)", event.getEntity().m_6095_().m_20675_());
        }
    }
}
