/*
 * Builds a flooded boss arena in front of a summoning player, records it, spawns the guardian
 * inside it, and can later seal it with a glass lid. startBuild runs its steps in a fixed order
 * around one center point: empty containers, move nearby players onto sand pads, remove items and
 * hostile mobs, wipe the volume, lay the floor, hills, glass wall and water, clear the air shaft,
 * decorate, and finally scrub stray blocks. repositionPlayers returns the set of pad floor
 * positions, and the clearing, shell and decoration steps use it to leave those floors alone. All
 * geometry is measured from the floor level using HALF, HEIGHT and SHAFT_TOP.
 */
package com.example.examplemod.guardian;

import com.example.examplemod.threat.ThreatManager;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;

/**
 * Guardian arena construction and sealing.
 *
 * <p>Layout on the summoning location:
 * <ul>
 *   <li>A square basin with a sand floor over sandstone, sand hills along the
 *       outer band and a glass wall, filled with water.</li>
 *   <li>Cobblestone paths, small stone ruins, seagrass, kelp, coral and sea
 *       lanterns inside the basin.</li>
 *   <li>An air shaft cleared above the basin.</li>
 * </ul>
 * {@link #buildLid} later closes the top with a layer of glass.
 */
public final class GuardianArenaManager {
    /**
     * With HALF = 18 the wall sits where the larger absolute offset from the center equals 18, so
     * the arena is 37 columns wide and its water-filled interior is 35.
     */
    private static final int HALF = 18;            // half width of the arena, wall included
    /**
     * The glass wall runs from floor+1 to floor+HEIGHT. Water fills up to floor+HEIGHT-1, which
     * leaves the top interior layer as air, and buildLid places its glass one layer above the
     * wall.
     */
    private static final int HEIGHT = 15;           // wall height above the floor
    private static final int SHAFT_TOP = 45;        // top of the cleared volume above the floor

    public static final int BOSS_SPAWN_ABOVE = 35;

    private GuardianArenaManager() {
    }

    /**
     * Builds the arena 20 blocks in front of the summoner, moves nearby players
     * onto safe pads inside it and spawns the guardian.
     */
    public static GuardianArenaRecord startBuild(ServerLevel level, ServerPlayer summoner) {
        BlockPos origin = summoner.m_20183_().m_5484_(summoner.m_6350_(), 20);
        // The y of center becomes floorY, the layer that holds the sand floor and the player pads,
        // and every later step offsets from cx, floorY and cz.
        BlockPos center = origin.m_7495_();
        RandomSource rand = level.f_46441_;
        int cx = center.m_123341_();
        int floorY = center.m_123342_();
        int cz = center.m_123343_();

        // This runs before any block is replaced, so every container in the footprint is emptied
        // and its block entity removed while it still exists.
        clearContainers(level, cx, floorY, cz);
        // The box reaches two blocks past the wall on the low sides and below the floor, and three
        // past it on the high sides and above SHAFT_TOP. For example, with floorY = 64 it spans y
        // 62 to 112.
        AABB protectedBox = new AABB(
                cx - HALF - 2, floorY - 2, cz - HALF - 2,
                cx + HALF + 3, floorY + SHAFT_TOP + 3, cz + HALF + 3);

        // Pads must exist before clearVolume and buildShell run, because both skip positions in
        // this set. The players are also moved before hostile mobs and items are removed from the
        // box.
        Set<BlockPos> pads = repositionPlayers(level, protectedBox, cx, floorY, cz, rand);
        clearEntities(level, protectedBox);
        clearVolume(level, cx, floorY, cz, pads);
        buildShell(level, cx, floorY, cz, rand, pads);
        clearShaft(level, cx, floorY, cz);
        decorate(level, cx, floorY, cz, rand, pads);
        // This runs last, so anything left inside the basin by the earlier passes that is not an
        // arena block becomes water, or air on the top layer.
        scrubInterior(level, cx, floorY, cz);
        
        // The recorded bounds add one block beyond the wall and below the floor, and reach up to
        // the top of the shaft.
        BlockPos min = new BlockPos(cx - HALF - 1, floorY - 1, cz - HALF - 1);
        BlockPos max = new BlockPos(cx + HALF + 1, floorY + SHAFT_TOP, cz + HALF + 1);

        // The id joins the center coordinates with a time value read from the level, so two arenas
        // at the same spot get different ids.
        GuardianArenaRecord record = new GuardianArenaRecord(
                "guardian_arena_" + cx + "_" + floorY + "_" + cz + "_" + level.m_46467_(),
                new BlockPos(cx, floorY, cz), min, max);
        record.built = true;
        record.summoner = summoner.m_20148_();
        record.dimension = level.m_46472_().m_135782_().toString();
        GuardianData.get(level).putArena(record);
        summoner.m_213846_(Component.m_237110_("message.pzc.guardian.arena_ready",
                record.center.m_123341_(), record.center.m_123342_(), record.center.m_123343_())
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));

        // spawn the guardian already in the flooded interior — the fight starts at once
        int stage = 0;
        // If the stage lookup throws, the guardian spawns at stage 0, and a negative stage is
        // raised to 0.
        try {
            stage = Math.max(0, ThreatManager.getPlayerStage(summoner).getLevel());
        } catch (Exception ignored) {
        }
        GuardianManager.spawnInArena(level, record, stage);
        summoner.m_213846_(Component.m_237115_("message.pzc.guardian.awakened")
                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
        return record;
    }

    /**
     * Returns the larger of the two absolute offsets, so equal values form square rings around the
     * center. For example, (3, -7) gives 7, and the wall ring is 18.
     */
    private static int cheb(int dx, int dz) {
        return Math.max(Math.abs(dx), Math.abs(dz));
    }

    /** Suelo de arena, colinas en la franja exterior, muro de cristal y relleno de agua. */
    private static void buildShell(ServerLevel level, int cx, int floorY, int cz, RandomSource rand, Set<BlockPos> pads) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockState sand = Blocks.f_49992_.m_49966_();
        BlockState sandstone = Blocks.f_50062_.m_49966_();
        BlockState glass = Blocks.f_50058_.m_49966_();
        BlockState water = Blocks.f_49990_.m_49966_();
        int cornerTop = 13;
        // The low four bits of each center coordinate shift the ridge phase and the sine wave, so
        // hills differ between arena locations but are the same for a given spot.
        double seedA = (cx & 0xf) * 0.7;
        double seedB = (cz & 0xf) * 0.9;
        // altura de colina por columna, solo en la franja junto al muro
        int[][] hills = new int[HALF * 2 + 1][HALF * 2 + 1];
        // The first pass computes hill heights only for rings 15 to 17 and for the corner cells of
        // ring 14. The wall ring is never included.
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                int c = cheb(dx, dz);
                boolean edgeBand = c >= 15 && c < HALF;
                boolean cornerApron = c == 14 && Math.abs(dx) >= 14 && Math.abs(dz) >= 14;
                if (!edgeBand && !cornerApron) continue;
                // t runs from 1/3 at ring 15 to 1 at ring 17, and its square makes hills rise
                // steeply toward the wall. The angle term gives 12 triangular ridges around the
                // perimeter, each between 4 and 12 high before vary scales it by 0.75 to 1.25.
                double t = (c - 14.0D) / 3.0D;
                double slope = t * t;
                double angle = Math.atan2(dz, dx);
                double u = 6.0D * angle / Math.PI + seedA;
                double frac = u - Math.floor(u);
                double tri = 1.0D - Math.abs(2.0D * frac - 1.0D);
                double ridge = 4.0D + 8.0D * Math.pow(tri, 0.9D);
                double vary = 0.75D + 0.5D * (0.5D + 0.5D * Math.sin(3.0D * angle + seedB));
                double maxH = Math.min(cornerTop, ridge * vary);
                // las esquinas suben hasta cornerTop
                double cornerness = Math.max(0.0D,
                        Math.min(1.0D, (Math.min(Math.abs(dx), Math.abs(dz)) - 12.0D) / 2.0D));
                maxH += (cornerTop - maxH) * cornerness;
                slope = Math.min(1.0D, slope + 0.35D * cornerness);
                int h = (int) Math.round(maxH * slope);
                // Corner apron example: at (14, 14) slope is 0 + 0.35 and maxH is 13, which rounds
                // to 5 and is then capped to 2 as a low step in front of the corner hill.
                if (cornerApron) h = Math.min(h, 2);
                hills[dx + HALF][dz + HALF] = Math.max(0, h);
            }
        }
        // The second pass lays sandstone under every column, sand on the floor except where pads
        // already are, then the hill stacks, then the wall glass.
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                int c = cheb(dx, dz);
                cursor.m_122178_(cx + dx, floorY - 1, cz + dz);
                level.m_7731_(cursor, sandstone, 2);
                cursor.m_122178_(cx + dx, floorY, cz + dz);
                if (!pads.contains(cursor)) level.m_7731_(cursor, sand, 2);
                int h = hills[dx + HALF][dz + HALF];
                for (int i = 1; i <= h; i++) {
                    cursor.m_122178_(cx + dx, floorY + i, cz + dz);
                    // Pads sit at floorY, so this check only stops the first hill layer directly
                    // above a pad floor.
                    if (!pads.contains(cursor) && !pads.contains(cursor.m_7495_())) {
                        level.m_7731_(cursor, rand.m_188501_() < 0.7F ? sand : sandstone, 2);
                    }
                }
                if (c == HALF) {
                    for (int y = floorY + 1; y <= floorY + HEIGHT; y++) {
                        cursor.m_122178_(cx + dx, y, cz + dz);
                        level.m_7731_(cursor, glass, 2);
                    }
                }
            }
        }
        // Water replaces only air, so hills, pads and the wall stay in place. The top interior
        // layer floor+HEIGHT is left as air.
        for (int dx = -HALF + 1; dx <= HALF - 1; dx++) {
            for (int dz = -HALF + 1; dz <= HALF - 1; dz++) {
                for (int y = floorY + 1; y <= floorY + HEIGHT - 1; y++) {
                    cursor.m_122178_(cx + dx, y, cz + dz);
                    if (level.m_8055_(cursor).m_60795_()) level.m_7731_(cursor, water, 2);
                }
            }
        }
    }

    /** Vacía el pozo de aire sobre la cúpula hasta SHAFT_TOP. */
    private static void clearShaft(ServerLevel level, int cx, int floorY, int cz) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockState air = Blocks.f_50016_.m_49966_();
        // Only interior columns are cleared, from just above the wall top up to SHAFT_TOP. Block
        // entities are removed before the block is set to air.
        for (int dx = -HALF + 1; dx <= HALF - 1; dx++) {
            for (int dz = -HALF + 1; dz <= HALF - 1; dz++) {
                for (int y = floorY + HEIGHT + 1; y <= floorY + SHAFT_TOP; y++) {
                    cursor.m_122178_(cx + dx, y, cz + dz);
                    if (level.m_7702_(cursor) != null) level.m_46747_(cursor);
                    if (!level.m_8055_(cursor).m_60795_()) level.m_7731_(cursor, air, 2);
                }
            }
        }
    }

    // ---------------------------------------------------------------- sealing

    /** Cierra la cúpula con una capa de cristal 16 bloques sobre el suelo. */
    public static void buildLid(ServerLevel level, GuardianArenaRecord arena) {
        int cx = arena.center.m_123341_();
        int floorY = arena.center.m_123342_();
        int cz = arena.center.m_123343_();
        BlockState glass = Blocks.f_50058_.m_49966_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // This covers all 37 by 37 columns, wall included, at floor+16, which is the first layer
        // above the wall and the bottom of the cleared shaft.
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                cursor.m_122178_(cx + dx, floorY + 16, cz + dz);
                // Positions that already hold this glass are skipped, so calling it again does not
                // change the lid.
                if (!level.m_8055_(cursor).m_60713_(Blocks.f_50058_)) {
                    level.m_7731_(cursor, glass, 2);
                }
            }
        }
    }

    private static void clearContainers(ServerLevel level, int cx, int floorY, int cz) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // This covers one ring beyond the wall and from below the floor to the shaft top.
        for (int dx = -HALF - 1; dx <= HALF + 1; dx++) {
            for (int dz = -HALF - 1; dz <= HALF + 1; dz++) {
                for (int y = floorY - 1; y <= floorY + SHAFT_TOP; y++) {
                    cursor.m_122178_(cx + dx, y, cz + dz);
                    // Randomizable containers are also given a null loot setting before they are
                    // emptied, so they do not refill.
                    if (level.m_7702_(cursor) instanceof RandomizableContainerBlockEntity container) {
                        container.m_59626_(null, 0L);
                        container.m_6211_();
                    }
                    if (level.m_7702_(cursor) instanceof Container container) {
                        container.m_6211_();
                    }
                    // The block entity is removed at every position in the scan, not only at
                    // containers.
                    level.m_46747_(cursor);
                }
            }
        }
    }

    private static void clearEntities(ServerLevel level, AABB protectedBox) {
        // Dropped items are discarded. Among living entities only Enemy instances are removed, and
        // elder guardians are spared, so players and passive mobs remain.
        level.m_45976_(ItemEntity.class, protectedBox)
                .forEach(Entity::m_146870_);
        level.m_6443_(LivingEntity.class, protectedBox,
                entity -> entity instanceof Enemy
                        && !(entity instanceof ElderGuardian))
                .forEach(Entity::m_146870_);
    }

    private static void clearVolume(ServerLevel level, int cx, int floorY, int cz, Set<BlockPos> pads) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // This wipes one ring beyond the wall from below the floor to one layer above the wall
        // top, except pad floors. buildShell then rebuilds the rows up to the wall.
        for (int dx = -HALF - 1; dx <= HALF + 1; dx++) {
            for (int dz = -HALF - 1; dz <= HALF + 1; dz++) {
                for (int y = floorY - 1; y <= floorY + HEIGHT + 1; y++) {
                    cursor.m_122178_(cx + dx, y, cz + dz);
                    if (!pads.contains(cursor)) level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
    }

    /** Teletransporta cada jugador cercano a una plataforma despejada a 12.5 bloques del centro. */
    private static Set<BlockPos> repositionPlayers(ServerLevel level, AABB protectedBox,
                                                   int cx, int floorY, int cz, RandomSource rand) {
        Set<BlockPos> pads = new LinkedHashSet<>();
        // The search box grows protectedBox, so players somewhat outside the arena are also pulled
        // in.
        List<ServerPlayer> players = level.m_45976_(ServerPlayer.class, protectedBox.m_82400_(12.0D));
        BlockState sand = Blocks.f_49992_.m_49966_();
        for (ServerPlayer player : players) {
            double dx = player.m_20185_() - cx;
            double dz = player.m_20189_() - cz;
            double distance = Math.sqrt(dx * dx + dz * dz);
            // A player within half a block of the center has no usable direction, so that player
            // is sent 12.5 blocks toward +z.
            if (distance < 0.5D) {
                dx = 0.0D;
                dz = 12.5D;
                distance = 12.5D;
            }
            // Example: a player at cx + 25 on the center row gives tx = cx + 12.5, so px = cx + 12
            // and the pad covers cx + 11 to cx + 13.
            double tx = cx + dx / distance * 12.5D;
            double tz = cz + dz / distance * 12.5D;
            int px = (int) Math.floor(tx);
            int pz = (int) Math.floor(tz);
            BlockPos.MutableBlockPos pad = new BlockPos.MutableBlockPos();
            // Each pad is a 3 by 3 sand floor with three layers of air above it, and only the
            // floor positions are recorded.
            for (int ox = -1; ox <= 1; ox++) {
                for (int oz = -1; oz <= 1; oz++) {
                    pad.m_122178_(px + ox, floorY, pz + oz);
                    level.m_7731_(pad, sand, 2);
                    pads.add(pad.m_7949_());
                    for (int y = 1; y <= 3; y++) {
                        pad.m_122178_(px + ox, floorY + y, pz + oz);
                        level.m_7731_(pad, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
            // The yaw faces the player toward the center. A player placed south of it gives
            // atan2(-12.5, 0) = -90°, so the yaw is -180°, facing north.
            float yaw = (float) (Math.toDegrees(Math.atan2(cz - tz, cx - tx)) - 90.0D);
            player.m_8999_(level, tx, floorY + 1.0D, tz, yaw, 0.0F);
        }
        return pads;
    }

    /** Caminos, ruinas, hierba marina, algas, coral y linternas marinas. */
    static void decorate(ServerLevel level, int cx, int floorY, int cz, RandomSource rand, Set<BlockPos> pads) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockState cobble = Blocks.f_50652_.m_49966_();
        // Two cobblestone paths run from offset -12 to 12: one along z = cz + 4 and one along x =
        // cx - 4. Pad floors are skipped.
        for (int d = -HALF + 6; d <= HALF - 6; d++) {
            cursor.m_122178_(cx + d, floorY, cz + 4);
            if (!pads.contains(cursor)) level.m_7731_(cursor, cobble, 2);
            cursor.m_122178_(cx - 4, floorY, cz + d);
            if (!pads.contains(cursor)) level.m_7731_(cursor, cobble, 2);
        }

        // The ruin corners are offsets from the center. Ruins sit at or inside ring 13, within the
        // interior and off the wall.
        int[][] plots = {
                {-HALF + 8, -HALF + 8}, {-1, -HALF + 8}, {5, -HALF + 8},
                {-HALF + 8, -1}, {-1, -2}, {5, -1},
                {-HALF + 8, 6}, {0, 6}
        };
        int[][] plotSize = {{5, 5}, {5, 4}, {5, 6}};
        for (int i = 0; i < plots.length; i++) {
            // Sizes cycle through the three entries by index, so ruins 0, 3 and 6 are 5 by 5, and
            // ruins 1, 4 and 7 are 5 by 4.
            int[] size = plotSize[i % plotSize.length];
            buildRuin(level, cx + plots[i][0], floorY, cz + plots[i][1], size[0], size[1], rand, pads, i);
        }

        int grass = 0;
        // Seagrass tries up to 200 random columns and stops at 25 placed. It only uses ring 11 or
        // further out, on water directly above sand or sandstone.
        for (int attempt = 0; attempt < 200 && grass < 25; attempt++) {
            int dx = rand.m_216339_(-HALF + 1, HALF);
            int dz = rand.m_216339_(-HALF + 1, HALF);
            if (cheb(dx, dz) < 11) continue;
            cursor.m_122178_(cx + dx, floorY + 1, cz + dz);
            if (!level.m_8055_(cursor).m_60713_(Blocks.f_49990_)) continue;
            BlockState floor = level.m_8055_(cursor.m_7495_());
            if (floor.m_60713_(Blocks.f_49992_) || floor.m_60713_(Blocks.f_50062_)) {
                level.m_7731_(cursor, Blocks.f_50037_.m_49966_(), 2);
                grass++;
            }
        }
        int kelpTip = floorY + HEIGHT - 3;
        int kelp = 0;
        for (int attempt = 0; attempt < 900 && kelp < 90; attempt++) {
            int dx = rand.m_216339_(-HALF + 1, HALF);
            int dz = rand.m_216339_(-HALF + 1, HALF);
            if (cheb(dx, dz) < 11) continue;
            int baseY = -1;
            // The base climbs through water until the block below is sand or sandstone, so kelp
            // starts on top of a hill up to 8 high. A non-water block aborts the column.
            for (int y = floorY + 1; y <= floorY + HEIGHT - 6; y++) {
                cursor.m_122178_(cx + dx, y, cz + dz);
                if (!level.m_8055_(cursor).m_60713_(Blocks.f_49990_)) break;
                BlockState floor = level.m_8055_(cursor.m_7495_());
                if (floor.m_60713_(Blocks.f_49992_) || floor.m_60713_(Blocks.f_50062_)) {
                    baseY = y;
                    break;
                }
            }
            if (baseY < 0) continue;
            // The stalk stops at kelpTip or at any non-water block. For example, a base at floor+4
            // with height 10 yields 9 blocks, ending at floor+12. The count rises for every column
            // that had a base, even when it is short.
            int height = 6 + rand.m_188503_(7);
            for (int k = 0; k < height; k++) {
                int y = baseY + k;
                if (y > kelpTip) break;
                cursor.m_122178_(cx + dx, y, cz + dz);
                if (!level.m_8055_(cursor).m_60713_(Blocks.f_49990_)) break;
                level.m_7731_(cursor, k == 0 ? Blocks.f_50575_.m_49966_() : Blocks.f_50576_.m_49966_(), 2);
            }
            kelp++;
        }

        BlockState[] corals = {
                Blocks.f_50594_.m_49966_(),
                Blocks.f_50595_.m_49966_(),
                Blocks.f_50596_.m_49966_(),
                Blocks.f_50597_.m_49966_(),
                Blocks.f_50598_.m_49966_(),
        };
        int koral = 0;
        // Coral uses a slightly narrower square with no ring filter, and fills any water found
        // directly above the floor.
        for (int attempt = 0; attempt < 280 && koral < 26; attempt++) {
            int dx = rand.m_216339_(-HALF + 2, HALF - 1);
            int dz = rand.m_216339_(-HALF + 2, HALF - 1);
            cursor.m_122178_(cx + dx, floorY + 1, cz + dz);
            if (!level.m_8055_(cursor).m_60713_(Blocks.f_49990_)) continue;
            level.m_7731_(cursor, corals[rand.m_188503_(corals.length)], 2);
            koral++;
        }

        // linternas marinas en el muro, una en cada eje
        BlockState lantern = Blocks.f_50386_.m_49966_();
        // The four lanterns replace wall glass at the middle of each side, two layers below the
        // wall top.
        int lanternY = floorY + HEIGHT - 2;
        level.m_7731_(new BlockPos(cx + HALF, lanternY, cz), lantern, 2);
        level.m_7731_(new BlockPos(cx - HALF, lanternY, cz), lantern, 2);
        level.m_7731_(new BlockPos(cx, lanternY, cz + HALF), lantern, 2);
        level.m_7731_(new BlockPos(cx, lanternY, cz - HALF), lantern, 2);
    }

    /** una ruina de piedra gastada, variada en tamaño, huecos y altura */
    private static void buildRuin(ServerLevel level, int x0, int floorY, int z0, int w, int d,
                                  RandomSource rand, Set<BlockPos> pads, int index) {
        BlockState mossy = Blocks.f_50223_.m_49966_();
        BlockState cracked = Blocks.f_50224_.m_49966_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The door side and its offset are chosen for every ruin, but only even indices get a
        // door. Odd ones leave a two-high gap there.
        int height = 2 + rand.m_188503_(2);
        Direction doorSide = Direction.m_122407_(rand.m_188503_(4));
        int doorAlong = rand.m_188503_(Math.max(1, (doorSide.m_122434_() == Direction.Axis.X ? d : w) - 2));
        boolean hasDoor = index % 2 == 0; // algunas ruinas llevan puerta
        for (int ox = 0; ox < w; ox++) {
            for (int oz = 0; oz < d; oz++) {
                boolean wall = ox == 0 || ox == w - 1 || oz == 0 || oz == d - 1;
                if (!wall) continue;
                for (int y = 1; y <= height; y++) {
                    // hueco de puerta en un lado
                    if (y <= 2 && isDoorCell(ox, oz, w, d, doorSide, doorAlong)) {
                        if (hasDoor) {
                            cursor.m_122178_(x0 + ox, floorY + y, z0 + oz);
                            if (pads.contains(new BlockPos(x0 + ox, floorY, z0 + oz))) continue;
                            BlockState door = Blocks.f_50154_.m_49966_()
                                    .m_61124_(DoorBlock.f_52726_, doorSide)
                                    .m_61124_(DoorBlock.f_52730_, y == 1 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
                            level.m_7731_(cursor, door, 2);
                        }
                        continue;
                    }
                    // huecos aleatorios en el muro y desgaste en las alturas altas
                    if (y == height && rand.m_188501_() < 0.35F) continue;
                    if (y > 1 && rand.m_188501_() < 0.12F) continue;
                    cursor.m_122178_(x0 + ox, floorY + y, z0 + oz);
                    if (pads.contains(new BlockPos(x0 + ox, floorY, z0 + oz))) continue; // nunca tapar la plataforma de un jugador
                    // solo sustituir agua o aire
                    if (level.m_8055_(cursor).m_60713_(Blocks.f_49990_) || level.m_8055_(cursor).m_60795_()) {
                        level.m_7731_(cursor, rand.m_188501_() < 0.5F ? mossy : cracked, 2);
                    }
                }
            }
        }
        // a sea lantern inside the ruins that have a door
        if (hasDoor) {
            // With integer division, a 5 by 4 ruin puts its lantern at offset (2, 2) on the first
            // layer above the floor.
            cursor.m_122178_(x0 + w / 2, floorY + 1, z0 + d / 2);
            if (!pads.contains(cursor.m_7495_()) && (level.m_8055_(cursor).m_60713_(Blocks.f_49990_) || level.m_8055_(cursor).m_60795_())) {
                level.m_7731_(cursor, Blocks.f_50386_.m_49966_(), 2);
            }
        }
    }

    /**
     * The door sits at 1 + along on the chosen wall, and the upper bound keeps it off the far
     * corner. Example: NORTH with w = 5 and along = 2 gives the cell at ox = 3, oz = 0.
     */
    private static boolean isDoorCell(int ox, int oz, int w, int d, Direction side, int along) {
        return switch (side) {
            case NORTH -> oz == 0 && ox == 1 + along && ox < w - 1;
            case SOUTH -> oz == d - 1 && ox == 1 + along && ox < w - 1;
            case WEST -> ox == 0 && oz == 1 + along && oz < d - 1;
            case EAST -> ox == w - 1 && oz == 1 + along && oz < d - 1;
            default -> false;
        };
    }

    /** Sustituye por agua (o aire en la capa superior) todo bloque ajeno a la arena dentro de la cúpula. */
    private static void scrubInterior(ServerLevel level, int cx, int floorY, int cz) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int dx = -HALF + 1; dx <= HALF - 1; dx++) {
            for (int dz = -HALF + 1; dz <= HALF - 1; dz++) {
                // The scan covers the interior from the floor layer to the wall-top layer. Air and
                // arena blocks are kept, and foreign block entities are removed before
                // replacement.
                for (int y = floorY; y <= floorY + HEIGHT; y++) {
                    cursor.m_122178_(cx + dx, y, cz + dz);
                    BlockState state = level.m_8055_(cursor);
                    if (state.m_60795_() || isArenaBlock(state)) continue;
                    if (level.m_7702_(cursor) != null) level.m_46747_(cursor);
                    level.m_7731_(cursor, y <= floorY + HEIGHT - 1 ? water : air, 2);
                }
            }
        }
    }

    /**
     * This is the list of block types the builder places. A new decoration block must be added
     * here, or scrubInterior will replace it with water.
     */
    private static boolean isArenaBlock(BlockState s) {
        return s.m_60713_(Blocks.f_49992_) || s.m_60713_(Blocks.f_50062_) || s.m_60713_(Blocks.f_50058_)
                || s.m_60713_(Blocks.f_49990_) || s.m_60713_(Blocks.f_50223_) || s.m_60713_(Blocks.f_50224_)
                || s.m_60713_(Blocks.f_50154_) || s.m_60713_(Blocks.f_50652_)
                || s.m_60713_(Blocks.f_50575_) || s.m_60713_(Blocks.f_50576_) || s.m_60713_(Blocks.f_50037_)
                || s.m_60713_(Blocks.f_50594_) || s.m_60713_(Blocks.f_50595_) || s.m_60713_(Blocks.f_50596_)
                || s.m_60713_(Blocks.f_50597_) || s.m_60713_(Blocks.f_50598_)
                || s.m_60713_(Blocks.f_50386_);
    }
}
