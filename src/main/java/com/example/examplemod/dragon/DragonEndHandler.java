package com.example.examplemod.dragon;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * End-dimension rules for the mod's Ender Dragon fight:
 * <ul>
 *   <li>Arena wave mobs (tagged with {@link #WAVE_TAG}) are always allowed.</li>
 *   <li><b>Endermen never join the End.</b></li>
 *   <li>Other mobs within {@code NO_SPAWN_RADIUS} of the fountain are blocked,
 *       except golems, villagers and tamed animals.</li>
 *   <li>While a dragon is alive, every other mob is blocked.</li>
 *   <li>When no living player is left in the End, every player-owned portal
 *       is destroyed; if the dragon is still alive, each owner gets a defeat.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DragonEndHandler {

    /** Persistent tag marking arena wave mobs. */
    public static final String WAVE_TAG = "pzc_arena_wave";

    /**
     * Distance is measured in three dimensions, height included, from this point.
     */
    private static final Vec3 FOUNTAIN = new Vec3(0.5, 64.0, 0.5);
    private static final double NO_SPAWN_RADIUS = 50.0;

    private DragonEndHandler() {}

    /** True while any Ender Dragon is alive in the End. */
    public static boolean isDragonAlive(ServerLevel level) {
        if (level == null || level.m_46472_() != Level.f_46430_) return false;
        // Same 1024-block search box as the breath handler, with no boss check, so any live dragon
        // counts.
        List<EnderDragon> dragons = level.m_6443_(EnderDragon.class,
                new AABB(BlockPos.f_121853_).m_82400_(1024), LivingEntity::m_6084_);
        return !dragons.isEmpty();
    }

    // ── Mob spawn handling in the End ─────────────────────────────────────────

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46430_) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        // The dragon itself is never blocked.
        if (mob.m_6095_() == EntityType.f_20565_) return;
        // Arena wave mobs are allowed.
        if (mob.getPersistentData().m_128471_(WAVE_TAG)) return;

        // Endermen are never allowed in the End.
        if (mob instanceof EnderMan) {
            event.setCanceled(true);
            return;
        }
        // Near the fountain only player-owned/manual mobs are allowed.
        if (mob.m_20182_().m_82557_(FOUNTAIN) <= NO_SPAWN_RADIUS * NO_SPAWN_RADIUS
                && !isManualMob(mob)) {
            event.setCanceled(true);
            return;
        }
        // While a dragon is alive, every other mob is blocked.
        if (isDragonAlive(level)) {
            event.setCanceled(true);
        }
    }

    /** Player-owned/manual mobs are allowed even near the fountain. */
    private static boolean isManualMob(Mob mob) {
        if (mob instanceof IronGolem) return true;
        if (mob instanceof SnowGolem) return true;
        if (mob instanceof Villager) return true;
        if (mob instanceof TamableAnimal tamable && tamable.m_21824_()) return true;
        return false;
    }

    // ── "End is empty" logic ──────────────────────────────────────────────────

    /**
     * Called when a player leaves the End (dimension change, logout in the End,
     * respawn elsewhere). If no living player is left in the End, every
     * player-owned portal is destroyed and the fighter list is cleared.
     */
    private static void checkEmptyEnd(ServerLevel endLevel, ServerPlayer leaving) {
        if (endLevel == null || endLevel.m_46472_() != Level.f_46430_) return;
        for (ServerPlayer p : endLevel.m_6907_()) {
            // Dead players still in the End do not count, nor does the leaving player (a logout is
            // posted while it still stands in the End); any other living player stops the cleanup.
            if (p != leaving && p.m_6084_()) return;
        }
        DragonData data = DragonData.get(endLevel);
        Set<UUID> owners = data.portalOwners();
        // With no portals there is nothing to clean up, and the fighter list is kept.
        if (owners.isEmpty()) return;
        // Checked once before the loop, so every owner gets the same outcome.
        boolean dragonAlive = isDragonAlive(endLevel);
        for (UUID owner : owners) {
            DragonPortalManager.destroyPortal(endLevel, owner);
            if (dragonAlive) {
                // No wins yet: reset the leader counter.
                if (data.getWins(owner) <= 0) {
                    // Players who have won at least once keep their leader counter.
                    data.setLeaders(owner, 0);
                }
                // Dragon still alive = defeat.
                data.addDefeat(owner);
            }
        }
        // Участники сбрасываются вместе с порталами.
        data.clearFighters();
    }

    private static ServerLevel endLevelOf(MinecraftServer server) {
        return server.m_129880_(Level.f_46430_);
    }

    @SubscribeEvent
    public static void onExitEnd(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getFrom() != Level.f_46430_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        checkEmptyEnd(endLevelOf(player.m_20194_()), player);
    }

    @SubscribeEvent
    public static void onLogoutInEnd(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // At logout the player still reports the level they were in, and only players leaving the
        // End are checked.
        if (player.m_284548_().m_46472_() != Level.f_46430_) return;
        checkEmptyEnd(endLevelOf(player.m_20194_()), player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A respawn inside the End does not empty it, so there is nothing to check.
        if (player.m_284548_().m_46472_() == Level.f_46430_) return;
        // Respawned outside the End — the End may now be empty.
        checkEmptyEnd(endLevelOf(player.m_20194_()), player);
    }
}
