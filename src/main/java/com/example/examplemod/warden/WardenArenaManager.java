package com.example.examplemod.warden;

import com.example.examplemod.threat.ThreatManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVinesBlock;
import net.minecraft.world.level.block.GlowLichenBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Geometry + ritual logic for the summon arena: the arena is procedurally built
 * from three stone blocks, decorated, recorded, and the boss is spawned in it.
 */
public final class WardenArenaManager {

    // ===== geometry (block units) =====
    /** Base radius of the inner wall surface, before the wall wave and curves. */
    private static final double INNER_RADIUS = 16.5;
    /** Base ceiling height above the floor, before the ceiling wave. */
    private static final int HEIGHT = 15;
    /** Half-extent of the rounded-square footprint. */
    private static final int OUTER = 23;

    private WardenArenaManager() {}

    /** A planned block change for one grid cell: where it goes + what block it becomes. */
    public record Placement(BlockPos pos, BlockState state) {}

    // =========================================================================
    // Build
    // =========================================================================

    /**
     * Builds the arena in front of the summoner: erases containers, moves nearby
     * players onto safe pads, removes items and hostile mobs, clears and builds
     * the noise-warped shell, records it, decorates it, and spawns the boss.
     */
    public static WardenArenaRecord startBuild(ServerLevel level, ServerPlayer summoner) {
        // Centre the arena 20 blocks in front of the player, one block down.
        BlockPos center = summoner.m_20183_()
                .m_5484_(summoner.m_6350_(), 20)
                .m_7495_();

        // Uses the level's own RNG, so every block choice, stalactite layout and decoration
        // differs from build to build.
        RandomSource rand = level.f_46441_;
        int cx = center.m_123341_();
        int floorY = center.m_123342_();
        int cz = center.m_123343_();
        // Both seeds are drawn before the stalactite rolls. Only their low 4 bits are used later,
        // as wave phase offsets of 0..15.
        long seed1 = rand.m_188505_();
        long seed2 = rand.m_188505_();

        // Irregular "cone" formations: each has its own wide, non-uniform taper so
        // the forest always reads different. They are EMBEDDED into the dome ceiling.
        int stalactiteCount = 3 + rand.m_188503_(3); // 3..5
        int[] stalX = new int[stalactiteCount];
        int[] stalZ = new int[stalactiteCount];
        int[] stalTipY = new int[stalactiteCount];
        double[] stalBaseRadius = new double[stalactiteCount];
        float[] stalLeanX = new float[stalactiteCount];
        float[] stalLeanZ = new float[stalactiteCount];
        // Keep stalactites out of the middle (radius 6) and at least 7 blocks apart.
        int placedStal = 0;
        int attempts = 0;
        // Gives up after 120 tries, so fewer than stalactiteCount cones may be placed. From here
        // on, placedStal is the real count.
        while (placedStal < stalactiteCount && attempts++ < 120) {
            int px = rand.m_216339_(-10, 11);
            int pz = rand.m_216339_(-10, 11);
            // 36 is 6², which keeps every cone out of the central disc of radius 6.
            if (px * px + pz * pz < 36) continue;
            boolean clash = false;
            for (int j = 0; j < placedStal; j++) {
                int sepX = px - stalX[j];
                int sepZ = pz - stalZ[j];
                // 49 is 7², the minimum squared distance between any two cone centres.
                if (sepX * sepX + sepZ * sepZ < 49) {
                    clash = true;
                    break;
                }
            }
            if (clash) continue;
            stalX[placedStal] = px;
            stalZ[placedStal] = pz;
            // The tip hangs 5 to 9 blocks above the floor.
            stalTipY[placedStal] = floorY + 5 + rand.m_188503_(5);
            // chunkier, irregular bases that taper a little on the way down
            stalBaseRadius[placedStal] = 2.6 + rand.m_188500_() * 1.6;
            // Each lean is in -1..1 blocks. The tip is offset by this amount and it fades to zero
            // at the ceiling.
            stalLeanX[placedStal] = (rand.m_188501_() - 0.5F) * 2.0F;
            stalLeanZ[placedStal] = (rand.m_188501_() - 0.5F) * 2.0F;
            placedStal++;
        }

        // 1) Erase chests / shulker boxes / any loot-bearing block entity in range.
        clearContainers(level, cx, floorY, cz);

        // 2) Move any players near the chamber onto safe pads.
        AABB arenaBox = new AABB(cx - OUTER - 2, floorY - 2, cz - OUTER - 2,
                cx + OUTER + 3, floorY + HEIGHT + 6, cz + OUTER + 3);
        // Pads must be known before clearVolume runs, or the floor under each moved player would
        // be erased.
        Set<BlockPos> pads = repositionPlayers(level, arenaBox, cx, floorY, cz, rand);

        // 3) Remove items and hostile mobs, then wipe the old shell — but never a player's pad.
        clearEntities(level, arenaBox);
        // Only cells inside the rounded footprint are cleared. Pad cells are skipped.
        clearVolume(level, cx, floorY, cz, pads);

        // 4) Plan the shell PROCEDURALLY from the mathematical surface — no blocks
        //    are moved or copied, every cell is generated fresh from one seeded RNG.
        List<List<Placement>> layers = computeLayers(cx, floorY, cz, rand, seed1, seed2,
                stalX, stalZ, stalTipY, stalBaseRadius, stalLeanX, stalLeanZ, placedStal);

        // 5) Record the arena.
        BlockPos min = new BlockPos(cx - OUTER, floorY - 1, cz - OUTER);
        BlockPos max = new BlockPos(cx + OUTER, floorY + HEIGHT + 4, cz + OUTER);
        // The key includes the game time, so a rebuild at the same centre produces a different
        // key.
        WardenArenaRecord record = new WardenArenaRecord(
                "arena_" + cx + "_" + floorY + "_" + cz + "_" + level.m_46467_(), new BlockPos(cx, floorY, cz),
                min, max
        );
        record.built = true;
        record.summoner = summoner.m_20148_();
        record.dimension = level.m_46472_().m_135782_().toString();
        // The record is stored before the shell is placed and before the boss spawns.
        WardenData.get(level).putArena(record);

        // 6) Place the shell bottom-up, slice by slice.
        for (List<Placement> layer : layers) {
            for (Placement placement : layer) {
                level.m_7731_(placement.pos(), placement.state(), 2);
            }
        }

        // 7) Cave vines below the ceiling and glow-lichen on the walls.
        decorate(level, cx, floorY, cz, seed1, seed2, rand);

        // The stage falls back to 0 if the threat lookup throws. Math.max keeps it non-negative.
        int stage = 0;
        try {
            stage = Math.max(0, com.example.examplemod.threat.ThreatManager.getPlayerStage(summoner).getLevel());
        } catch (Exception ignored) {}
        ZombieWardenManager.spawnInArena(level, record, stage);

        summoner.m_213846_(Component.m_237115_("message.pzc.warden.awakened")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));

        return record;
    }

    // =========================================================================
    // Procedural shell — solid vs. air, per block, then planned bottom-up.
    // =========================================================================

    /**
     * Decides every cell of the shell, column by column, and files it under its
     * level. {@link Blocks#f_50016_} (air) is the absence of the shape. The
     * result is bucketed by y, bottom layer first.
     */
    private static List<List<Placement>> computeLayers(int cx, int floorY, int cz,
                                                        RandomSource rand,
                                                        long seed1, long seed2,
                                                        int[] stalX, int[] stalZ,
                                                        int[] stalTipY, double[] stalBaseRadius,
                                                        float[] stalLeanX, float[] stalLeanZ,
                                                        int stalactiteCount) {
        int minY = floorY - 1;
        int maxY = floorY + HEIGHT + 4;

        List<List<Placement>> layers = new ArrayList<>(maxY - minY + 1);
        for (int y = minY; y <= maxY; y++) layers.add(new ArrayList<>());

        for (int dx = -OUTER; dx <= OUTER; dx++) {
            for (int dz = -OUTER; dz <= OUTER; dz++) {
                // This is a 4-norm, which gives a rounded square instead of a circle. dx=23, dz=0
                // gives 23 (inside). dx=dz=20 gives about 23.78, which is outside OUTER.
                double distK = Math.sqrt(Math.sqrt((double) dx * dx * dx * dx
                        + (double) dz * dz * dz * dz));
                if (distK > OUTER) continue; // outside the rounded square
                double wallWave = wallWave(dx, dz, seed1, seed2);
                // The ceiling uses absolute coordinates, while wallWave uses offsets from the
                // centre. decorate repeats the same call to find this ceiling.
                int ceilY = floorY + HEIGHT + ceilingWave(cx + dx, cz + dz, seed1, seed2);

                for (int y = minY; y <= maxY; y++) {
                    BlockState state;
                    if (y <= floorY) {
                        // floor: solid everywhere in the footprint
                        state = mixState(rand);
                    } else {
                        int yRel = y - floorY;
                        // Pull the wall inward just above the floor so the floor
                        // meets the wall in a curve, not a step.
                        double bottomCurve = 0.0;
                        // At yRel 1, with no wave, the wall surface is at 16.5 - 2.4 = 14.1.
                        if (yRel == 1) bottomCurve = 2.4;
                        else if (yRel == 2) bottomCurve = 1.2;
                        else if (yRel == 3) bottomCurve = 0.4;
                        // Fold the wall in quadratically over the last 5 blocks
                        // below the ceiling to round it into a dome.
                        double topCurve = 0.0;
                        int distToCeil = ceilY - y;
                        if (distToCeil >= 0 && distToCeil < 5) {
                            // One block below the ceiling (distToCeil 4), t = 0.2 and the pull-in
                            // is 0.152. At the ceiling row t = 1 and the pull-in is 3.8.
                            double t = (5.0 - distToCeil) / 5.0;
                            topCurve = t * t * 3.8;
                        }
                        double inner = INNER_RADIUS + wallWave - (bottomCurve + topCurve);
                        // The wall test comes first, so the outer shell is always solid whatever
                        // the ceiling or stalactite checks would give.
                        if (distK >= inner) {
                            state = mixState(rand);      // wall + outer shell
                        } else if (y >= ceilY) {
                            state = mixState(rand);      // ceiling
                        } else if (isAttachedStalactite(dx, dz, y, ceilY,
                                stalX, stalZ, stalTipY,
                                stalBaseRadius, stalLeanX, stalLeanZ,
                                stalactiteCount)) {
                            state = mixState(rand);
                        } else {
                            state = Blocks.f_50016_.m_49966_();
                        }
                    }
                    // Index y - minY is the same bucket created above, so layer 0 is floorY - 1.
                    layers.get(y - minY)
                            .add(new Placement(new BlockPos(cx + dx, y, cz + dz), state));
                }
            }
        }
        return layers;
    }

    /**
     * Wipes the old arena: every footprint cell gets air, bottom to top, EXCEPT
     * the pad cells that {@link #repositionPlayers} just floored for a player.
     * Bounded by the same rounded square the build covers.
     */
    private static void clearVolume(ServerLevel level, int cx, int floorY, int cz,
                                     Set<BlockPos> pads) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -OUTER; dx <= OUTER; dx++) {
            for (int dz = -OUTER; dz <= OUTER; dz++) {
                double distK = Math.sqrt(Math.sqrt((double) dx * dx * dx * dx
                        + (double) dz * dz * dz * dz));
                if (distK > OUTER) continue;
                // Same y range as computeLayers and the record bounds.
                for (int y = floorY - 1; y <= floorY + HEIGHT + 4; y++) {
                    pos.m_122178_(cx + dx, y, cz + dz);
                    // pos is reused and mutable. The lookup compares its coordinates against the
                    // stored pad cells.
                    if (pads.contains(pos)) continue; // a player stands here
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
    }

    /**
     * True when this column is inside a stalactite (a wide, irregular cone
     * hanging from a tip point to the dome ceiling) at height {@code y}. The
     * cross-section drifts along the taper so the cone is never perfectly round,
     * and a sine bulge makes each stalactite swell slightly differently.
     */
    private static boolean isAttachedStalactite(int dx, int dz, int y, int ceilY,
                                                 int[] stalX, int[] stalZ, int[] stalTipY,
                                                 double[] stalBaseRadius, float[] stalLeanX,
                                                 float[] stalLeanZ, int stalactiteCount) {
        for (int i = 0; i < stalactiteCount; i++) {
            int tipY = stalTipY[i];
            // Cells below a cone's tip are never part of it.
            if (y < tipY) continue;
            int span = ceilY - tipY;
            // If the local ceiling wave sits at or below the tip, the cone is skipped, which also
            // avoids dividing by zero.
            if (span <= 0) continue;
            // t = 0 at the spike apex, 1 at the dome.
            double t = Math.min(1.0, (double) (y - tipY) / span);
            // drift the axis toward the tip so the cone leans and is uneven
            double driftScale = (1.0 - t);
            double ax = stalX[i] + stalLeanX[i] * driftScale;
            double az = stalZ[i] + stalLeanZ[i] * driftScale;
            double ox = dx - ax;
            double oz = dz - az;
            // radius grows from a narrow tip to the wide base at the dome
            double radius = Mth.m_14139_(t, 0.75, stalBaseRadius[i]);
            // per-cell bulge keeps each silhouette distinct
            radius += Math.sin(ox * 1.6 + oz * 1.4 + y * 0.8) * 0.35;
            if (ox * ox + oz * oz <= radius * radius) return true;
        }
        return false;
    }

    /**
     * The chamber's wall surface as a displacement from the base radius — two
     * perpendicular waves plus a slow diagonal mode, clamped so the wall can
     * never pinch into a pillar.
     */
    private static double wallWave(int dx, int dz, long seed1, long seed2) {
        double ridges = Math.sin(dx * 0.35 + (seed1 & 0xF))
                + Math.cos(dz * 0.30 + (seed2 & 0xF))
                + Math.sin((dx + dz) * 0.18);
        // The raw sum can reach ±1.8, and clamping caps the shift at ±1.2. The wall therefore
        // stays between 15.3 and 17.7 before the curves are applied.
        return Mth.m_14008_(ridges * 0.6, -1.2, 1.2);
    }

    /**
     * The ceiling height offset, keyed on ABSOLUTE coordinates: two seeded waves,
     * rounded to whole blocks.
     */
    private static int ceilingWave(int x, int z, long seed1, long seed2) {
        double lobe = Math.sin(x * 0.23 + (seed1 & 0xF))
                + Math.cos(z * 0.27 + (seed2 & 0xF));
        // lobe lies in [-2, 2], so the ceiling shifts by -2..2 blocks. For example, 2.0 × 1.2 =
        // 2.4 rounds to 2.
        return (int) Math.round(lobe * 1.2);
    }

    /** Picks one of three stone blocks with weights 50 / 30 / 20. */
    private static BlockState mixState(RandomSource rand) {
        float roll = rand.m_188501_();
        // roll < 0.5 gives the first stone, 0.5 to 0.8 the second, and the remaining 0.2 the
        // third.
        if (roll < 0.50F) return Blocks.f_152550_.m_49966_();
        if (roll < 0.80F) return Blocks.f_152496_.m_49966_();
        return Blocks.f_50069_.m_49966_();
    }

    /**
     * Empties every container (chest, shulker box, barrel, hopper, dispenser…)
     * and any {@link Container} block entity in the arena box, clearing loot
     * tables, then removes the block entity. Loot is destroyed, not dropped.
     */
    private static void clearContainers(ServerLevel level, int cx, int floorY, int cz) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -OUTER; dx <= OUTER; dx++) {
            for (int dz = -OUTER; dz <= OUTER; dz++) {
                // Unlike clearVolume, this covers the full square, including the corners outside
                // the rounded footprint.
                for (int y = floorY - 1; y <= floorY + HEIGHT + 4; y++) {
                    pos.m_122178_(cx + dx, y, cz + dz);
                    // The loot table is cleared first, so the container cannot roll new loot
                    // later. Its current items are then cleared.
                    if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity container) {
                        container.m_59626_(null, 0L); // wipe loot table
                        container.m_6211_();
                    }
                    // Any other Container is emptied as well, so its items are not dropped when
                    // the block is replaced.
                    if (level.m_7702_(pos) instanceof Container c) {
                        c.m_6211_();
                    }
                    // Drop the block entity itself.
                    level.m_46747_(pos);
                }
            }
        }
    }

    /**
     * Removes loose item entities and every hostile, non-Warden mob inside the
     * arena volume.
     */
    private static void clearEntities(ServerLevel level, AABB arenaBox) {
        level.m_45976_(ItemEntity.class, arenaBox)
                .forEach(Entity::m_146870_);
        // Only Enemy entities are removed, and Wardens are kept. Passive mobs stay inside the
        // arena.
        level.m_6443_(LivingEntity.class, arenaBox,
                entity -> entity instanceof Enemy && !(entity instanceof Warden))
                .forEach(Entity::m_146870_);
    }

    /**
     * Finds every player near the arena and teleports them onto a pad 12.5 blocks
     * from the centre, facing it. Returns the set of pad floor blocks so
     * {@link #clearVolume} leaves them intact.
     */
    private static Set<BlockPos> repositionPlayers(ServerLevel level, AABB arenaBox,
                                                    int cx, int floorY, int cz,
                                                    RandomSource rand) {
        Set<BlockPos> pads = new LinkedHashSet<>();
        // Broad sweep — catch a player anywhere near the footprint, not just inside.
        List<ServerPlayer> players = level.m_45976_(ServerPlayer.class,
                arenaBox.m_82400_(12.0));
        for (ServerPlayer player : players) {
            // Carve a 3x3 stone pad on the player's bearing from the centre, clear
            // the 3-block column above it, and place them on the flooring. Each
            // floor cell is added to {@code pads} so the volume clear leaves it intact.
            double dx = player.m_20185_() - cx;
            double dz = player.m_20189_() - cz;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // A player within 0.5 of the centre is sent along +z, which avoids dividing by a
            // near-zero distance.
            if (dist < 0.5) { dx = 0; dz = 12.5; dist = 12.5; }
            // The player is projected onto a 12.5 ring around the centre. At dx=30, dz=40 (dist
            // 50), the pad centre lands at (cx+7.5, cz+10).
            double capX = cx + dx / dist * 12.5;
            double capZ = cz + dz / dist * 12.5;
            int padCx = (int) Math.floor(capX);
            int padCz = (int) Math.floor(capZ);
            BlockPos.MutableBlockPos pad = new BlockPos.MutableBlockPos();
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    pad.m_122178_(padCx + x, floorY, padCz + z);
                    level.m_7731_(pad, mixState(rand), 2);
                    pads.add(pad.m_7949_());
                    // Three air blocks above each floor cell give the player headroom on the pad.
                    for (int h = 1; h <= 3; h++) {
                        pad.m_122178_(padCx + x, floorY + h, padCz + z);
                        level.m_7731_(pad, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
            // The yaw points from the pad toward the centre.
            float yaw = (float) (Math.toDegrees(Math.atan2(cz - capZ, cx - capX)) - 90.0);
            // The player is placed on top of the pad floor at floorY + 1.
            player.m_8999_(level, capX, floorY + 1.0, capZ, yaw, 0.0F);
        }
        return pads;
    }

    // =========================================================================
    // Decoration
    // =========================================================================

    /**
     * Decorates the finished shell: berry-bearing cave vines hanging just below
     * the ceiling, and glow lichen stuck to solid wall faces.
     */
    static void decorate(ServerLevel level, int cx, int floorY, int cz,
                                    long seed1, long seed2, RandomSource rand) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Cave vines with berries, up to 8, near the middle of the ceiling.
        int berries = 0;
        // At most 60 tries, so fewer than 8 vines may be placed.
        for (int i = 0; i < 60 && berries < 8; i++) {
            int dx = rand.m_216339_(-12, 13);
            int dz = rand.m_216339_(-12, 13);
            int ceilY = floorY + HEIGHT + ceilingWave(cx + dx, cz + dz, seed1, seed2);
            pos.m_122178_(cx + dx, ceilY - 1, cz + dz);
            // A vine only goes into an air cell one block under the computed ceiling.
            if (!level.m_8055_(pos).m_60795_()) continue;
            // need solid support directly above so it can hang
            if (!level.m_8055_(pos.m_7494_()).m_60804_(level, pos.m_7494_())) continue;
            level.m_7731_(pos, Blocks.f_152538_.m_49966_()
                    .m_61124_(CaveVinesBlock.f_152949_, true), 3);
            berries++;
        }

        // Glow lichen: up to 48 patches on solid faces next to air inside the chamber.
        Direction[] sides = { Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST };
        int lichen = 0;
        for (int i = 0; i < 400 && lichen < 48; i++) {
            int dx = rand.m_216339_(-OUTER, OUTER + 1);
            int dz = rand.m_216339_(-OUTER, OUTER + 1);
            double distK = Math.sqrt(Math.sqrt((double) dx * dx * dx * dx
                    + (double) dz * dz * dz * dz));
            double ridges = wallWave(dx, dz, seed1, seed2);
            double inner = INNER_RADIUS + ridges;
            // Only wallWave is checked here, not the floor or dome curves, so a chosen cell can
            // still be solid. The air check below skips those.
            if (distK >= inner) continue; // inside the wall, not the chamber
            int ceilY = floorY + HEIGHT + ceilingWave(cx + dx, cz + dz, seed1, seed2);
            // a random height between the floor and the ceiling
            int y = floorY + 1 + rand.m_188503_(Math.max(1, ceilY - floorY - 1));
            if (y >= ceilY) continue;
            pos.m_122178_(cx + dx, y, cz + dz);
            if (!level.m_8055_(pos).m_60795_()) continue;
            // pick a side whose neighbour is solid, starting at a random one
            int start = rand.m_188503_(sides.length);
            boolean done = false;
            for (int s = 0; s < sides.length && !done; s++) {
                Direction face = sides[(start + s) % sides.length];
                BlockPos neighbour = pos.m_121945_(face);
                if (level.m_8055_(neighbour).m_60804_(level, neighbour)) {
                    level.m_7731_(pos, Blocks.f_152475_.m_49966_()
                            .m_61124_(GlowLichenBlock.m_153933_(face), true), 3);
                    lichen++;
                    done = true;
                }
            }
        }
    }
}
