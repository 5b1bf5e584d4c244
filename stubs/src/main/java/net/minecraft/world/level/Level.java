// Stand-in for Minecraft 1.20.1's Level (the game can't be had here): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * A dimension: block states per position (a flat world: stone below y = 64, air above, unless
 * set), block entities, entities, time, game rules. Sounds, particles and level events are
 * recorded in lists, not played.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_end"));
    private static final ResourceKey<DamageType> EXPLOSION = ResourceKey.create(
            ResourceKey.createRegistryKey(new ResourceLocation("damage_type")), new ResourceLocation("explosion"));
    /** The flat world's surface: blocks below this y are stone unless set. */
    public static final int SURFACE_Y = 64;

    /** True on the client's copy of a level. */
    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    private final GameRules gameRules = new GameRules();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /** Block entity data set through a chunk before its block entity exists. */
    private final Map<BlockPos, CompoundTag> pendingBlockEntityData = new HashMap<>();
    /** Highest set y per column (x, z packed), to know where a column's stored blocks end. */
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Set<BlockPos> randomTicking = new HashSet<>();
    private final Set<BlockPos> lightSources = new HashSet<>();

    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<SentParticles> particles = new ArrayList<>();
    public final List<LevelEventRecord> levelEvents = new ArrayList<>();

    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
    }

    public record LevelEventRecord(int type, BlockPos pos, int data) {
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide, RandomSource random) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.f_46441_ = random;
        this.dimensionType = DimensionType.of(dimension);
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** dimensionType */
    public DimensionType m_6042_() {
        return dimensionType;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Sets the game time, as a world read back from disk later has moved on. */
    public void setGameTime(long time) {
        gameTime = time;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    /** isDay: a dimension with a sky, from sunrise (0) until dusk (13000) of each 24000-tick day. */
    public boolean m_46461_() {
        // Only the clock counts here, while in the game a thunderstorm can make isDay false even
        // at noon.
        return dimensionType.f_223549_() && Math.floorMod(dayTime, 24000L) < 13000L;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return gameRules;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return RegistryAccess.BUILTIN;
    }

    /** getRecipeManager: the server's. */
    public RecipeManager m_7465_() {
        return m_7654_().m_129894_();
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    // ---- blocks ----

    /** getMinBuildHeight */
    public int m_141937_() {
        return dimensionType.minY();
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return dimensionType.minY() + dimensionType.height();
    }

    /** isLoaded: every position within the build height is. */
    public boolean m_46805_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_();
    }

    private static BlockState flatState(int y) {
        return (y < SURFACE_Y ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (!m_46805_(pos)) {
            // The game gives void air outside the build height, while this stub gives the same air
            // state as above the surface.
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = blocks.get(pos);
        return state != null ? state : flatState(pos.m_123342_());
    }

    /**
     * setBlock: stores the state; the old block's onRemove runs (dropping its block entity when the
     * block changes), a block entity is made for an EntityBlock, then the new block's onPlace.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // flags is never read, so no neighbour is updated and no client is told, and onRemove and
        // onPlace always get isMoving false.
        if (!m_46805_(pos)) {
            return false;
        }
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        BlockPos key = pos.m_7949_();
        if (state == flatState(key.m_123342_())) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
            columnTops.merge(columnKey(key), key.m_123342_(), Math::max);
        }
        track(randomTicking, key, state.isRandomlyTicking());
        track(lightSources, key, state.lightEmission() > 0);
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, key, state, false);
        } else if (!old.m_60713_(state.m_60734_())) {
            m_46747_(key);
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(key);
            if (existing != null && existing.getType().isValid(state)) {
                existing.setBlockState(state);
            } else {
                BlockEntity created = entityBlock.m_142194_(key, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            }
        }
        if (!f_46443_) {
            state.m_60734_().m_6807_(state, this, key, old, false);
        }
        return true;
    }

    private static void track(Set<BlockPos> set, BlockPos pos, boolean in) {
        if (in) {
            set.add(pos);
        } else {
            set.remove(pos);
        }
    }

    private static long columnKey(BlockPos pos) {
        return ((long) pos.m_123341_() << 32) | (pos.m_123343_() & 0xFFFFFFFFL);
    }

    /** removeBlock: air in its place. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // The game puts the position's fluid block back, so a waterlogged block leaves water, and
        // it passes isMoving on; here it is always air and isMoving is unused.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** updateNeighbourForOutputSignal: redstone comparators; nothing listens here. */
    public void m_46717_(BlockPos pos, Block block) {
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Puts the block entity at its position, replacing any there. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(this);
        CompoundTag pending = pendingBlockEntityData.remove(pos);
        if (pending != null) {
            blockEntity.m_142466_(pending);
        }
    }

    /** getChunk: the chunk holding the position (here a view onto the level's own stores). */
    public ChunkAccess m_46865_(BlockPos pos) {
        return new ChunkAccess(this);
    }

    /** Loads the data into the block entity at pos, or keeps it until one is made there. */
    public void setBlockEntityData(BlockPos pos, CompoundTag tag) {
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null) {
            existing.m_142466_(tag);
        } else {
            pendingBlockEntityData.put(pos.m_7949_(), tag);
        }
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** Highest non-air block's y in the column, or the one below the build height when the column is empty. */
    public int topBlockY(int x, int z) {
        int top = Math.max(SURFACE_Y - 1, columnTops.getOrDefault(columnKey(new BlockPos(x, 0, z)), m_141937_()));
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(x, top, z);
        for (int y = top; y >= m_141937_(); y--) {
            if (!m_8055_(cursor.m_122178_(x, y, z)).m_60795_()) {
                return y;
            }
        }
        return m_141937_() - 1;
    }

    /**
     * canSeeSky: a dimension with a sky, and above the position only air or blocks that let
     * light through (not solid, not liquid, not opaque).
     */
    public boolean m_45527_(BlockPos pos) {
        if (!dimensionType.f_223549_()) {
            return false;
        }
        int top = topBlockY(pos.m_123341_(), pos.m_123343_());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = pos.m_123342_() + 1; y <= top; y++) {
            BlockState state = m_8055_(cursor.m_122178_(pos.m_123341_(), y, pos.m_123343_()));
            if (!state.m_60795_() && (state.m_280296_() || state.isLiquid())) {
                return false;
            }
        }
        return true;
    }

    /**
     * getRawBrightness: the larger of sky light (15 under open sky, else 0) less the darkening,
     * and block light (each light source's level less its distance in blocks).
     */
    public int m_45524_(BlockPos pos, int darkening) {
        int sky = m_45527_(pos) ? 15 - darkening : 0;
        int block = 0;
        // Block light goes straight through solid blocks here, while in the game it spreads around
        // them. For example, a level-15 source three blocks away gives 12 even behind a wall.
        for (BlockPos source : lightSources) {
            int distance = Math.abs(source.m_123341_() - pos.m_123341_()) + Math.abs(source.m_123342_() - pos.m_123342_())
                    + Math.abs(source.m_123343_() - pos.m_123343_());
            block = Math.max(block, m_8055_(source).lightEmission() - distance);
        }
        return Math.max(0, Math.max(sky, block));
    }

    /**
     * clip: walks the blocks along the segment; the first block that is solid (or, when fluids
     * count, liquid) is hit.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double tMaxX = boundary(from.f_82479_, dx, x);
        double tMaxY = boundary(from.f_82480_, dy, y);
        double tMaxZ = boundary(from.f_82481_, dz, z);
        double tDeltaX = dx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx);
        double tDeltaY = dy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy);
        double tDeltaZ = dz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double t = 0;
        Direction face = Direction.UP;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            // Every stopping block counts as a full cube, so the hit point is where the walk
            // enters its cell, even for a block with a smaller shape.
            if (context.stops(m_8055_(pos))) {
                return new BlockHitResult(new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t),
                        face, pos, t == 0);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, face, BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /** The segment fraction at which the walk first crosses a block boundary on one axis. */
    private static double boundary(double start, double delta, int cell) {
        if (delta > 0) {
            return (cell + 1 - start) / delta;
        }
        if (delta < 0) {
            return (start - cell) / -delta;
        }
        return Double.MAX_VALUE;
    }

    // ---- entities ----

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Every entity in the level, players included. */
    public List<Entity> getEntities() {
        return entities;
    }

    /** getEntities: the level's entity lookup. */
    public LevelEntityGetter<Entity> m_142646_() {
        return () -> new ArrayList<>(entities);
    }

    /** getEntitiesOfClass: the stored entities of the class whose box meets the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities)) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.m_20191_().m_82381_(area)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    /** getEntitiesOfClass without a filter: spectators are left out. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, e -> !(e instanceof Player player && player.m_5833_()));
    }

    /** getNearestPlayer: the nearest non-spectator within the distance (any distance when negative). */
    public Player m_45930_(Entity from, double distance) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : m_6907_()) {
            double d = player.m_20280_(from);
            if (!player.m_5833_() && (distance < 0 || d < distance * distance) && d < best) {
                nearest = player;
                best = d;
            }
        }
        return nearest;
    }

    /** Adds a new entity; EntityJoinLevelEvent may cancel it, and then it is dropped. */
    public boolean m_7967_(Entity entity) {
        return addEntity(entity, false);
    }

    /** Adds an entity, posting its join event first (loadedFromDisk for entities read from a save). */
    public boolean addEntity(Entity entity, boolean loadedFromDisk) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) {
            return false;
        }
        entities.add(entity);
        if (!f_46443_) {
            // Players start tracking what shares their level (tracking ranges are not kept here).
            for (Entity other : new ArrayList<>(entities)) {
                if (other instanceof Player player && other != entity) {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
                }
                if (entity instanceof Player player && other != entity) {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
                }
            }
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * explode: the blocks within the radius that can be broken and the entities within twice the
     * radius are affected; ExplosionEvent.Detonate may take any out of its lists; the blocks left
     * become air and the entities left are hurt by distance, as the game's blast does in the open.
     * Returns the explosion; its hit entities are in getHitEntities().
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius) {
        Explosion explosion = new Explosion(source, x, y, z, radius);
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.containing(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = centre.m_7918_(dx, dy, dz);
                    BlockState state = m_8055_(pos);
                    // Blast resistance is not read, so any block in the sphere with a destroy
                    // speed of 0 or more goes. In the game, resistant blocks stop the rays.
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !state.m_60795_() && !state.isLiquid()
                            && state.getDestroySpeed() >= 0) {
                        explosion.getToBlow().add(pos);
                    }
                }
            }
        }
        double reach = radius * 2.0;
        List<Entity> hit = m_6443_(Entity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach),
                e -> e != source);
        // The game posts ExplosionEvent.Start first, which can cancel the blast, but only Detonate
        // is posted here.
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, hit));
        for (BlockPos pos : explosion.getToBlow()) {
            m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        explosion.getHitEntities().addAll(hit);
        DamageSource damage = new DamageSource(EXPLOSION, source, source);
        for (Entity entity : hit) {
            // There is no exposure factor, so an entity behind a wall takes the full hit. For
            // example, radius 4 gives reach 8, and at 4 blocks impact is 0.5 and damage is 0.375 *
            // 56 + 1 = 22.
            double impact = 1.0 - Math.sqrt(entity.m_20275_(x, y, z)) / reach;
            if (impact > 0) {
                entity.m_6469_(damage, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
        }
        return explosion;
    }

    // ---- sounds, particles, level events (recorded) ----

    /** playSound at the centre of a block. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound at a point. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    /** addParticle: one particle (a client's own). */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new SentParticles(particle, x, y, z, 1, dx, dy, dz, 0));
    }

    /** levelEvent: a numbered effect (sound and particles) at a block, as sent to the players near. */
    public void m_46796_(int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEventRecord(type, pos.m_7949_(), data));
    }

    // ---- ticking ----

    /**
     * One game tick: time advances, blocks that tick at random get their random ticks (each with
     * a chance of randomTickSpeed in 4096, as a block in a chunk section gets), entities tick,
     * then the block entities' tickers run.
     */
    public void tick() {
        gameTime++;
        dayTime++;
        if (this instanceof ServerLevel serverLevel) {
            int speed = m_46469_().m_46215_(GameRules.f_46143_);
            for (BlockPos pos : new ArrayList<>(randomTicking)) {
                if (speed > 0 && f_46441_.m_188503_(4096) < speed) {
                    BlockState state = m_8055_(pos);
                    state.m_60734_().randomTick(state, serverLevel, pos, f_46441_);
                }
            }
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        tickBlockEntities();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (blockEntity.m_58901_()) {
                continue;
            }
            BlockPos pos = blockEntity.m_58899_();
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.m_142354_(this, state, blockEntity.getType());
                if (ticker != null) {
                    ticker.tick(this, pos, state, blockEntity);
                }
            }
        }
    }
}
