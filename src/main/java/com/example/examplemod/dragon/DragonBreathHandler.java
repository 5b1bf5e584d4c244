/*
 * Recolours newly spawned area-effect clouds in the f_46430_ level to a green dust particle and
 * gives them the living boss dragon as owner when they have none. Each check in onCloudJoin
 * returns early, so a cloud is only changed once findBoss finds a boss.
 */
package com.example.examplemod.dragon;

import com.example.examplemod.util.ModUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Лужа дыхания дракона (AreaEffectCloud) в Энде — однократная настройка при
 * появлении, пока жив дракон-босс.
 * <p>
 * Логика:
 * <ul>
 *   <li>Цвет — зелёный.</li>
 *   <li>Владелец — EnderDragon, если владельца ещё нет.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DragonBreathHandler {

    /**
     * The dust colour components are red 0, green 2/3 (about 0.667) and blue 0, at particle scale
     * 1.0.
     */
    private static final ParticleOptions GREEN_BREATH = new DustParticleOptions(new Vector3f(0.0f, 2.0f / 3.0f, 0.0f), 1.0f);

    private DragonBreathHandler() {}

    @SubscribeEvent
    public static void onCloudJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46430_) return;
        if (!(event.getEntity() instanceof AreaEffectCloud cloud)) return;
        // Clouds restored from a save are skipped, so only clouds created during play are
        // recoloured.
        if (event.loadedFromDisk()) return;
        // Only clouds whose particle type is ParticleTypes.f_123799_ qualify.
        if (cloud.m_19745_().m_6012_() != ParticleTypes.f_123799_) return;

        EnderDragon boss = findBoss(level);
        if (boss == null) return;

        cloud.m_19724_(GREEN_BREATH);
        if (cloud.m_19749_() == null) {
            cloud.m_19718_(boss);
        }
    }

    private static EnderDragon findBoss(ServerLevel level) {
        List<EnderDragon> dragons = level.m_6443_(EnderDragon.class,
                new AABB(BlockPos.f_121853_).m_82400_(1024),
                d -> d.m_6084_() && ModUtils.isDragonBoss(d));
        // When several dragons match, the first in the returned list is used. A null result means
        // no living boss, and onCloudJoin then leaves the cloud untouched.
        return dragons.isEmpty() ? null : dragons.get(0);
    }
}
