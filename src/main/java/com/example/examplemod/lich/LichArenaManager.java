/*
 * Builds a boss arena around a point 20 blocks ahead of the summoner in a single call. It empties
 * containers in the footprint, moves nearby players onto brick pads, clears entities and blocks,
 * lays the shell, lights, paintings and summoning construct, and finally scrubs stray blocks. The
 * pad positions returned by repositionPlayers are passed to clearVolume and buildShell, so those
 * floor cells are neither cleared nor re-floored. The resulting LichArenaRecord goes into
 * LichData, and LichArenaBuilder later uses its min, max and center to find the boss, look for
 * players and strip the arena slice by slice.
 */
package com.example.examplemod.lich;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Builds the Lich's arena: a 37×37 chamber (walls at ±18) with a 15-block high
 * interior, a lava moat ring inside the walls, pilasters, chain-hung lights,
 * paintings, and the summoning construct in the center.
 * The arena is torn down again by {@link LichArenaBuilder}.
 */
public final class LichArenaManager {
    /**
     * Chebyshev radius of the wall ring: walls sit at offset ±18, so the square is 37 blocks wide,
     * and the moat, pilasters and painting insets are all measured from it.
     */
    private static final int HALF = 18;
    /**
     * Wall columns run from floorY+1 to floorY+15, and the ceiling slab sits one above at
     * floorY+16.
     */
    private static final int HEIGHT = 15;
    /**
     * Extends container clearing and the recorded max three layers past the top of the walls, to
     * floorY+18.
     */
    private static final int TOP_EXTRA = 3;
    /** Lava ring width inset from the walls. */
    private static final int MOAT_WIDTH = 3;
    /**
     * Pilasters stand where the offset along a wall has remainder 0 mod 8, which for offsets
     * -18..18 means 0, ±8 and ±16.
     */
    private static final int PILASTER_STEP = 8;

    /**
     * Matched against the path part of each painting variant's registry key, so the namespace is
     * ignored.
     */
    private static final Set<String> PAINTING_WHITELIST = Set.of(
            "pool", "courtyard", "sea", "sunset", "creebet", "wanderer", "graham", "bust",
            "stage", "skull_and_roses", "fighters", "skeleton", "donkey_kong",
            "pigscene", "burning_skull");

    private LichArenaManager() {
        // utility
    }

    /** Builds the arena centred 20 blocks ahead of the summoner and records it. */
    public static LichArenaRecord startBuild(ServerLevel level, ServerPlayer summoner) {
        // floorY is taken from this adjusted position, and the whole arena is laid out relative to
        // it.
        BlockPos center = summoner.m_20183_().m_5484_(summoner.m_6350_(), 20).m_7495_();
        RandomSource rand = level.f_46441_;
        int cx = center.m_123341_();
        int floorY = center.m_123342_();
        int cz = center.m_123343_();

        // Runs before any block is overwritten, so container contents are emptied while their
        // block entities still exist.
        clearContainers(level, cx, floorY, cz);
        // The entity and player search box reaches two blocks past the walls on the minimum side
        // and three on the maximum side, and three layers above the top extra.
        AABB arenaBox = new AABB(
                cx - HALF - 2, floorY - 2, cz - HALF - 2,
                cx + HALF + 3, floorY + HEIGHT + 3 + TOP_EXTRA, cz + HALF + 3);
        // Must run before clearVolume, because the returned floor-level pad cells are skipped
        // there and in buildShell, so the players keep standing on brick.
        Set<BlockPos> pads = repositionPlayers(level, arenaBox, cx, floorY, cz);

        clearEntities(level, arenaBox);
        clearVolume(level, cx, floorY, cz, pads);

        buildShell(level, cx, floorY, cz, rand, pads);
        decorate(level, cx, floorY, cz, rand);
        BlockPos summonBase = buildSummonConstruct(level, cx, floorY, cz, rand);
        // Runs after every placement step, so only blocks outside isArenaBlock, such as anything
        // surviving the clear, are removed.
        scrubInterior(level, cx, floorY, cz);

        // Bounds reach one ring past the walls. For example, cx=100 and floorY=64 give min x 81, y
        // 63 and max x 119, y 82. LichArenaBuilder slices that into 20 layers, 5 per tick, so the
        // collapse takes 4 ticks.
        BlockPos min = new BlockPos(cx - HALF - 1, floorY - 1, cz - HALF - 1);
        BlockPos max = new BlockPos(cx + HALF + 1, floorY + HEIGHT + TOP_EXTRA, cz + HALF + 1);
        // The game time suffix keeps keys distinct when an arena is rebuilt at the same centre.
        LichArenaRecord record = new LichArenaRecord(
                "lich_arena_" + cx + "_" + floorY + "_" + cz + "_" + level.m_46467_(),
                new BlockPos(cx, floorY, cz), min, max);
        // LichArenaBuilder's victory watch skips any record whose built flag is false.
        record.built = true;
        record.summoner = summoner.m_20148_();
        // Compared as a string against each level's key in the victory watch, so a record is only
        // collapsed in its own dimension.
        record.dimension = level.m_46472_().m_135782_().toString();
        record.summonBase = summonBase;
        record.summonTriggered = false;
        LichData.get(level).putArena(record);

        summoner.m_213846_(Component.m_237110_("message.pzc.lich.arena_ready",
                        record.center.m_123341_(), record.center.m_123342_(),
                        record.center.m_123343_())
                .m_130944_(net.minecraft.ChatFormatting.DARK_RED, net.minecraft.ChatFormatting.BOLD));
        return record;
    }

    // ---------------- shell ----------------

    private static int cheb(int dx, int dz) {
        // Chebyshev distance turns square rings into equal values. For example, (16, -3) gives 16,
        // which lies in the moat band 15..17.
        return Math.max(Math.abs(dx), Math.abs(dz));
    }

    /** Base layer, floor with moat ring, walls, pilasters, ceiling. */
    private static void buildShell(ServerLevel level, int cx, int floorY, int cz,
            RandomSource rand, Set<BlockPos> pads) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockState brick = net.minecraft.world.level.block.Blocks.f_50735_.m_49966_();
        BlockState cracked = net.minecraft.world.level.block.Blocks.f_50736_.m_49966_();
        BlockState base = net.minecraft.world.level.block.Blocks.f_50734_.m_49966_();
        BlockState lava = net.minecraft.world.level.block.Blocks.f_49991_.m_49966_();

        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                int c = cheb(dx, dz);

                pos.m_122178_(cx + dx, floorY - 1, cz + dz);
                // The base layer spans the full 37×37 square one block under the floor, pad cells
                // included.
                level.m_7731_(pos, base, 2);

                // floor: lava moat ring, brick interior
                boolean moat = c >= HALF - MOAT_WIDTH && c < HALF;
                pos.m_122178_(cx + dx, floorY, cz + dz);
                // Pad cells keep the brick placed by repositionPlayers instead of being re-rolled
                // or turned to lava.
                if (!pads.contains(pos)) {
                    if (moat) {
                        level.m_7731_(pos, lava, 2);
                    } else {
                        // About 15% of floor cells come out cracked. The moat band c 15..17 gets
                        // lava instead.
                        level.m_7731_(pos, rand.m_188501_() < 0.15F ? cracked : brick, 2);
                    }
                }

                // Only the outermost ring (c == 18) gets wall columns. Rings 15..17 stay moat.
                if (c == HALF) {
                    boolean pilaster = pilasterCell(dx, dz);
                    for (int y = floorY + 1; y <= floorY + HEIGHT; y++) {
                        pos.m_122178_(cx + dx, y, cz + dz);
                        level.m_7731_(pos, pickWall(rand, brick, cracked), 2);
                        if (pilaster) {
                            // second column layer just inside the wall
                            int ix = cx + dx - Integer.signum(dx) * (Math.abs(dx) == HALF ? 1 : 0);
                            int iz = cz + dz - Integer.signum(dz) * (Math.abs(dz) == HALF ? 1 : 0);
                            pos.m_122178_(ix, y, iz);
                            // The inner layer starts at floorY+2 and is kept off player pad cells.
                            if (!pads.contains(pos) && !pads.contains(pos.m_7495_()) && y > floorY + 1) {
                                level.m_7731_(pos, pickWall(rand, brick, cracked), 2);
                            }
                        }
                    }
                }
            }
        }

        // ceiling slab the lights hang from
        int ceilY = floorY + HEIGHT + 1;
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                pos.m_122178_(cx + dx, ceilY, cz + dz);
                // The ceiling covers the full square, including above the walls, with about 10%
                // cracked blocks.
                level.m_7731_(pos, rand.m_188501_() < 0.10F ? cracked : brick, 2);
            }
        }
    }

    /** True for the pilaster columns: every {@link #PILASTER_STEP} around, not at corners. */
    private static boolean pilasterCell(int dx, int dz) {
        // Corners are excluded because both offsets are ±18, so neither axis test below would be
        // meaningful.
        if (Math.abs(dx) == HALF && Math.abs(dz) == HALF) {
            return false; // corners get no pilaster
        }
        if (Math.abs(dx) == HALF) {
            // Java's % keeps the sign of the dividend, so the added step normalises negatives. For
            // example, -8 gives (0+8)%8 = 0, which is a pilaster, and -5 gives (-5+8)%8 = 3, which
            // is not.
            return ((dz % PILASTER_STEP) + PILASTER_STEP) % PILASTER_STEP == 0;
        }
        if (Math.abs(dz) == HALF) {
            return ((dx % PILASTER_STEP) + PILASTER_STEP) % PILASTER_STEP == 0;
        }
        return false;
    }

    private static BlockState pickWall(RandomSource rand, BlockState brick, BlockState cracked) {
        // One draw per block, with about a 15% chance of cracked brick.
        float r = rand.m_188501_();
        if (r < 0.15F) {
            return cracked;
        }
        return brick;
    }

    // ---------------- decoration ----------------

    private static void decorate(ServerLevel level, int cx, int floorY, int cz, RandomSource rand) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockState chain = net.minecraft.world.level.block.Blocks.f_50184_.m_49966_();
        BlockState glow = net.minecraft.world.level.block.Blocks.f_50141_.m_49966_();
        int ceilY = floorY + HEIGHT + 1;

        // four chain-hung lights
        int[][] spots = {{-9, -9}, {-9, 9}, {9, -9}, {9, 9}};
        // Each light sits nine blocks in on both axes, well inside the moat band, under a
        // three-block chain from ceilY-1 down to ceilY-3.
        for (int[] s : spots) {
            int x = cx + s[0];
            int z = cz + s[1];
            for (int y = ceilY - 1; y >= ceilY - 3; y--) {
                pos.m_122178_(x, y, z);
                level.m_7731_(pos, chain, 2);
            }
            // The light hangs at ceilY-4, which is floorY+12.
            pos.m_122178_(x, ceilY - 4, z);
            level.m_7731_(pos, glow, 2);
            // flank each light with four more where there is air
            pos.m_122178_(x + 1, ceilY - 4, z);
            if (level.m_8055_(pos).m_60795_()) level.m_7731_(pos, glow, 2);
            pos.m_122178_(x - 1, ceilY - 4, z);
            if (level.m_8055_(pos).m_60795_()) level.m_7731_(pos, glow, 2);
            pos.m_122178_(x, ceilY - 4, z + 1);
            if (level.m_8055_(pos).m_60795_()) level.m_7731_(pos, glow, 2);
            pos.m_122178_(x, ceilY - 4, z - 1);
            if (level.m_8055_(pos).m_60795_()) level.m_7731_(pos, glow, 2);
        }

        // painting clusters on all four walls (off the pilaster columns)
        hangPaintings(level, cx, floorY, cz, rand, Direction.SOUTH, -(HALF - 1));
        hangPaintings(level, cx, floorY, cz, rand, Direction.NORTH, HALF - 1);
        hangPaintings(level, cx, floorY, cz, rand, Direction.EAST, -(HALF - 1));
        hangPaintings(level, cx, floorY, cz, rand, Direction.WEST, HALF - 1);
    }

    /** Tries 30 random spots along one wall and hangs a painting at each one where it fits. */
    private static void hangPaintings(ServerLevel level, int cx, int floorY, int cz,
            RandomSource rand, Direction facing, int inset) {
        Registry<PaintingVariant> variants = level.m_9598_().m_175515_(Registries.f_256836_);
        List<Holder.Reference<PaintingVariant>> all = new ArrayList<>();
        // The first pass keeps whitelisted variants larger than 1 in at least one dimension.
        variants.m_203611_().filter(h -> h.m_203334_().m_218908_() > 1
                        || h.m_203334_().m_218909_() > 1)
                .filter(h -> h.m_203543_().map(k -> PAINTING_WHITELIST.contains(k.m_135782_()
                        .m_135815_())).orElse(false))
                .forEach(all::add);
        // The fallback is used only when no whitelisted variant is registered.
        if (all.isEmpty()) {
            // no whitelisted variant: fall back to any variant of at least 2×2
            variants.m_203611_()
                    .filter(h -> h.m_203334_().m_218908_() >= 2
                            && h.m_203334_().m_218909_() >= 2)
                    .forEach(all::add);
        }
        if (all.isEmpty()) {
            return;
        }
        boolean alongX = (facing == Direction.SOUTH || facing == Direction.NORTH);
        for (int i = 0; i < 30; i++) {
            try {
                // slot is an offset along the wall, and y is a height starting two above the
                // floor.
                int slot = rand.m_216339_(-15, 16);
                int y = floorY + 2 + rand.m_188503_(8);
                if (alongX ? isPilasterOffset(slot, inset) : isPilasterOffset(slot, inset)) {
                    continue;
                }
                BlockPos at;
                if (facing == Direction.SOUTH || facing == Direction.NORTH) {
                    at = new BlockPos(cx + slot, y, cz + inset);
                } else if (facing == Direction.EAST) {
                    at = new BlockPos(cx + inset, y, cz + slot);
                } else {
                    at = new BlockPos(cx + inset, y, cz + slot);
                }
                // The painting cell itself must be air, which also avoids pilaster blocks and
                // earlier paintings.
                if (!level.m_8055_(at).m_60795_()) {
                    continue;
                }
                // The neighbouring wall cell, found via the opposite of facing, must pass the
                // block-state check, or the spot is skipped.
                if (!level.m_8055_(at.m_121945_(facing.m_122424_())).m_60804_(level,
                        at.m_121945_(facing.m_122424_()))) {
                    continue;
                }
                // clean wall: fill it
                Holder<PaintingVariant> variant = all.get(rand.m_188503_(all.size()));
                Painting painting = new Painting(level, at, facing, variant);
                // Paintings failing this check are discarded rather than spawned, so overlapping
                // or oversized picks just leave the spot empty.
                if (painting.m_7088_()) {
                    level.m_7967_(painting);
                } else {
                    painting.m_146870_();
                }
            } catch (Exception ignored) {
                // a failed placement never interrupts the build
            }
        }
    }

    private static boolean isPilasterOffset(int slot, int inset) {
        // Only the wall-adjacent insets ±17 are filtered. Any other inset is never treated as a
        // pilaster.
        if (Math.abs(inset) != HALF - 1) {
            return false;
        }
        // Offsets of 17 or more would reach the corner cells next to the wall ends.
        if (Math.abs(slot) >= HALF - 1) {
            return true; // corner columns stay bare
        }
        // Same normalised modulo as pilasterCell: slot 8 or -16 is skipped, slot -5 is allowed.
        return ((slot % PILASTER_STEP) + PILASTER_STEP) % PILASTER_STEP == 0;
    }

    // ---------------- summon site ----------------

    /**
     * A foot block with a row of three soul blocks on top, crowned by a row of
     * three skulls at random rotations. Returns the position of the foot block.
     */
    private static BlockPos buildSummonConstruct(ServerLevel level, int cx, int floorY, int cz,
            RandomSource rand) {
        BlockState soul = net.minecraft.world.level.block.Blocks.f_50135_.m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // foot
        pos.m_122178_(cx, floorY + 1, cz);
        // The foot stands on the floor at the exact centre, floorY+1.
        level.m_7731_(pos, soul, 2);
        // row of three
        pos.m_122178_(cx - 1, floorY + 2, cz);
        level.m_7731_(pos, soul, 2);
        pos.m_122178_(cx, floorY + 2, cz);
        level.m_7731_(pos, soul, 2);
        pos.m_122178_(cx + 1, floorY + 2, cz);
        level.m_7731_(pos, soul, 2);
        // skulls at random rotations
        BlockState skull = net.minecraft.world.level.block.Blocks.f_50312_.m_49966_();
        // Three skulls sit on the soul row at floorY+3, each given one of 16 rotation values.
        for (int ox = -1; ox <= 1; ox++) {
            pos.m_122178_(cx + ox, floorY + 3, cz);
            BlockState rotatedSkull = skull.m_61124_(net.minecraft.world.level.block.SkullBlock.f_56314_,
                    rand.m_188503_(16));
            level.m_7731_(pos, rotatedSkull, 2);
        }
        // The foot position becomes the record's summonBase.
        return new BlockPos(cx, floorY + 1, cz);
    }

    /**
     * Last pass over the interior: every non-air block that is not one of the
     * arena's own blocks is removed.
     */
    private static void scrubInterior(ServerLevel level, int cx, int floorY, int cz) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockState air = net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        // The scan covers the floor through the top wall layer across the full square, so walls
        // and moat are checked as well.
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                for (int y = floorY; y <= floorY + HEIGHT; y++) {
                    pos.m_122178_(cx + dx, y, cz + dz);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_() || isArenaBlock(state)) {
                        continue;
                    }
                    // Any block entity at the cell is removed before the block is set to air.
                    BlockEntity entity = level.m_7702_(pos);
                    if (entity != null) {
                        level.m_46747_(pos);
                    }
                    level.m_7731_(pos, air, 2);
                }
            }
        }
    }

    /** Blocks this build intentionally places — the scrub pass must never touch them. */
    private static boolean isArenaBlock(BlockState state) {
        // The scrub keeps a cell whenever its block matches any entry here, so adding a new
        // decoration block needs a matching entry.
        return state.m_60713_(net.minecraft.world.level.block.Blocks.f_50735_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50736_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50734_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_49991_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50135_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50136_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50312_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50313_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50184_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50141_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_49992_);
    }

    // ---------------- environment clear ----------------

    private static void clearContainers(ServerLevel level, int cx, int floorY, int cz) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The scan covers the ring one past the walls and from below the floor up to floorY+18,
        // matching the recorded bounds.
        for (int dx = -(HALF + 1); dx <= HALF + 1; dx++) {
            for (int dz = -(HALF + 1); dz <= HALF + 1; dz++) {
                for (int y = floorY - 1; y <= floorY + HEIGHT + TOP_EXTRA; y++) {
                    pos.m_122178_(cx + dx, y, cz + dz);
                    if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity container) {
                        container.m_59626_(null, 0L);
                        container.m_6211_();
                    }
                    if (level.m_7702_(pos) instanceof Container c) {
                        c.m_6211_();
                    }
                    level.m_46747_(pos);
                }
            }
        }
    }

    private static void clearEntities(ServerLevel level, AABB arenaBox) {
        // Dropped items, existing paintings and non-player living entities inside arenaBox are
        // removed. Players were already moved onto pads.
        level.m_45976_(ItemEntity.class, arenaBox).forEach(Entity::m_146870_);
        level.m_45976_(net.minecraft.world.entity.decoration.Painting.class, arenaBox)
                .forEach(Entity::m_146870_);
        level.m_6443_(LivingEntity.class, arenaBox, e -> !(e instanceof ServerPlayer))
                .forEach(Entity::m_146870_);
    }

    private static void clearVolume(ServerLevel level, int cx, int floorY, int cz, Set<BlockPos> pads) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The cleared volume spans the ring at ±19 and from floorY-1 up to the ceiling layer,
        // while blocks above that stay untouched.
        for (int dx = -(HALF + 1); dx <= HALF + 1; dx++) {
            for (int dz = -(HALF + 1); dz <= HALF + 1; dz++) {
                for (int y = floorY - 1; y <= floorY + HEIGHT + 1; y++) {
                    pos.m_122178_(cx + dx, y, cz + dz);
                    // Only floor-level pad cells are in the set, so the air above the pads is
                    // cleared here too.
                    if (pads.contains(pos)) {
                        continue;
                    }
                    level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_
                            .m_49966_(), 2);
                }
            }
        }
    }

    // ---------------- players ----------------

    /** Moves every player in or near the arena onto a brick pad 12.5 blocks from the center, facing it. */
    private static Set<BlockPos> repositionPlayers(ServerLevel level, AABB arenaBox,
            int cx, int floorY, int cz) {
        Set<BlockPos> pads = new LinkedHashSet<>();
        // The search reaches 12 blocks beyond arenaBox, so players just outside the footprint are
        // pulled in as well.
        List<ServerPlayer> players = level.m_45976_(ServerPlayer.class, arenaBox.m_82400_(12.0));
        BlockState brick = net.minecraft.world.level.block.Blocks.f_50735_.m_49966_();
        for (ServerPlayer player : players) {
            double dx = player.m_20185_() - cx;
            double dz = player.m_20189_() - cz;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // A player almost exactly at the centre has no usable direction, so they are sent
            // along +z.
            if (dist < 0.5) {
                dx = 0;
                dz = 12.5;
                dist = 12.5;
            }
            // Players are projected radially onto a 12.5-block circle. For example, an offset of
            // (3, 4) has dist 5 and maps to (cx+7.5, cz+10).
            double safeX = cx + dx / dist * 12.5;
            double safeZ = cz + dz / dist * 12.5;

            int blockX = (int) Math.floor(safeX);
            int blockZ = (int) Math.floor(safeZ);
            BlockPos.MutableBlockPos clearPos = new BlockPos.MutableBlockPos();
            // Each pad is a 3×3 brick square on the floor with three layers of air above it.
            for (int sx = -1; sx <= 1; sx++) {
                for (int sz = -1; sz <= 1; sz++) {
                    clearPos.m_122178_(blockX + sx, floorY, blockZ + sz);
                    level.m_7731_(clearPos, brick, 2);
                    pads.add(clearPos.m_7949_());
                    for (int sy = 1; sy <= 3; sy++) {
                        clearPos.m_122178_(blockX + sx, floorY + sy, blockZ + sz);
                        level.m_7731_(clearPos, net.minecraft.world.level.block.Blocks.f_50016_
                                .m_49966_(), 2);
                    }
                }
            }
            // The yaw points back at the centre. A player placed at (cx, cz+12.5) gets
            // atan2(-12.5, 0) = -90°, minus 90, giving -180, which faces -z.
            float yaw = (float) (Math.toDegrees(Math.atan2(cz - safeZ, cx - safeX)) - 90.0);
            // Players land one block above the floor, on top of their brick pad.
            player.m_8999_(level, safeX, floorY + 1.0, safeZ, yaw, 0.0f);
        }
        return pads;
    }
}
