// Stand-in for Minecraft 1.20.1's ServerLevel (the game can't be had here): only what the mod calls.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    /** Where players join and respawn: on the flat world's stone surface. */
    public BlockPos spawnPos = new BlockPos(0, 64, 0);

    /** dataFolder: where the level's saved data is kept, or null to keep it in memory. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RandomSource random, Path dataFolder) {
        super(dimension, false, random);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    /** getGameRules: the server's, shared by its levels. */
    @Override
    public GameRules m_46469_() {
        return server.getGameRules();
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** getCurrentDifficultyAt: the local difficulty at the position, for spawning mobs. */
    public DifficultyInstance m_6436_(BlockPos pos) {
        // The position is ignored here, unlike the game, which works the local difficulty out from
        // the world's difficulty, the time and how long the chunk has been inhabited.
        return new DifficultyInstance();
    }

    /**
     * A natural spawn of the mob where it stands, as the game's natural spawner does it:
     * MobSpawnEvent.PositionCheck (DENY refuses it), then MobSpawnEvent.FinalizeSpawn (cancelled:
     * the mob's spawn setup is skipped; spawn-cancelled: no spawn), then the mob is added.
     * The game's own spawn rules (light, ground) are not checked. True when the mob was added.
     */
    public boolean spawnNaturally(Mob mob) {
        MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob);
        MinecraftForge.EVENT_BUS.post(check);
        if (check.getResult() == Event.Result.DENY) {
            return false;
        }
        MobSpawnEvent.FinalizeSpawn finalize = new MobSpawnEvent.FinalizeSpawn(mob);
        if (!MinecraftForge.EVENT_BUS.post(finalize)) {
            mob.m_6518_(this, m_6436_(mob.m_20183_()), MobSpawnType.NATURAL, null, null);
        }
        return !finalize.isSpawnCancelled() && m_7967_(mob);
    }

    /** getEntity by UUID, or null. */
    public Entity m_8791_(UUID uuid) {
        for (Entity entity : entities) {
            if (entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entities);
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** structureManager */
    public StructureManager m_215010_() {
        return structureManager;
    }

    /** Puts a structure (its start with its pieces) into the level, as world generation would. */
    public void placeStructure(StructureStart start) {
        structureManager.addStart(start);
    }

    /**
     * A player breaks the block, as the game's ServerPlayerGameMode does: BlockEvent.BreakEvent
     * first (cancelled: the block stays), then the block is removed and, unless the player is in
     * creative, drops what its loot table names (see {@link #lootDrops}). True when it was broken.
     */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_() || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, state, player))) {
            return false;
        }
        m_7471_(pos, false);
        if (!player.m_7500_() && state.hasDrops()) {
            for (ItemStack drop : lootDrops(state.m_60734_())) {
                Block.m_49840_(this, pos, drop);
            }
        }
        return true;
    }

    /**
     * The block's loot table, data/&lt;namespace&gt;/loot_tables/blocks/&lt;path&gt;.json on the
     * classpath: one of each item its pools' entries name (no rolls, weights, functions or
     * conditions). A block with no table drops the item of its id.
     */
    private static List<ItemStack> lootDrops(Block block) {
        ResourceLocation id = ((MappedRegistry<Block>) ForgeRegistries.BLOCKS).m_7981_(block);
        InputStream table = id == null ? null : Thread.currentThread().getContextClassLoader().getResourceAsStream(
                "data/" + id.m_135827_() + "/loot_tables/blocks/" + id.m_135815_() + ".json");
        if (table == null) {
            return List.of(new ItemStack(block.m_5456_()));
        }
        List<ItemStack> drops = new ArrayList<>();
        try (Reader reader = new InputStreamReader(table, StandardCharsets.UTF_8)) {
            for (JsonElement pool : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    ResourceLocation item = new ResourceLocation(entry.getAsJsonObject().get("name").getAsString());
                    drops.add(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(item)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    /**
     * A player right-clicks the block, as the game's ServerPlayerGameMode does: RightClickBlock first
     * (cancelled: nothing happens), then the block's use unless the event denied it.
     */
    public InteractionResult useBlock(ServerPlayer player, InteractionHand hand, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getUseBlock() == Event.Result.DENY) {
            return InteractionResult.PASS;
        }
        BlockState state = m_8055_(pos);
        return state.m_60734_().m_6227_(state, this, pos, player, hand,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /**
     * sendParticles: recorded; returns how many players were within 32 blocks to be sent them.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles.add(new SentParticles(particle, x, y, z, count, dx, dy, dz, speed));
        int sent = 0;
        for (ServerPlayer player : m_6907_()) {
            if (player.m_20275_(x, y, z) < 32 * 32) {
                sent++;
            }
        }
        return sent;
    }
}
