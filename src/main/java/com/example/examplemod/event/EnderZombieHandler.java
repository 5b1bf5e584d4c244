/*
 * Makes Ender Zombies passive mobs that flee players and teleport away when hurt. onJoin strips
 * every existing goal from both of the mob's goal selectors and installs four fixed goals, while
 * onTick keeps the target cleared and emits portal-style particles every eighth tick. onHurt hands
 * survivable, positive, uncancelled damage to teleportRandomly, which samples up to 16 nearby
 * points and asks tryTeleportTo to validate the ground and move the mob. All three handlers return
 * early on the client side and for any mob that ModUtils.isEnderZombie rejects.
 */
package com.example.examplemod.event;

import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Базовые правила мирного поведения Эндер-Зомби.
 * Если Эндер-Зомби получает урон, они телепортируются.
 */
public class EnderZombieHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Непосредственно менеджит поведение Эндер-Зомби при спавне в мире.
    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent event) {
        // Goals are rebuilt only on the server, and only for PathfinderMob, because the avoid and
        // stroll goals require a pathfinding mob.
        if (!(event.getLevel() instanceof ServerLevel)) return;
        if (!(event.getEntity() instanceof PathfinderMob mob)) return;
        // Обрабатываем только Эндер-Зомби.
        if (!ModUtils.isEnderZombie(mob)) return;

        // Отрубаем весь вшитый AI и заменяем на кастомный, соответствующий кастомным свойствам моба.
        mob.f_21345_.m_262460_(g -> true);
        // Removing with an always-true predicate empties both selectors, so no built-in attack or
        // targeting goal can survive next to the custom set.
        mob.f_21346_.m_262460_(g -> true);
        mob.m_6710_(null);
        mob.m_21561_(false);
        // Lower numbers win when goals compete: staying afloat outranks fleeing players within 12
        // blocks, which outranks wandering at speed 0.8 and idle looking.
        mob.f_21345_.m_25352_(0, new FloatGoal(mob));
        mob.f_21345_.m_25352_(1, new AvoidEntityGoal<>(mob, Player.class, 12.0F, 1.4D, 1.1D));
        mob.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(mob, 0.8D));
        mob.f_21345_.m_25352_(3, new RandomLookAroundGoal(mob));
    }

    // Эндер-Зомби не держит цель и периодически испускает частицы портала.
    @SubscribeEvent
    public void onTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (living.m_9236_().m_5776_()) return;
        if (!(living instanceof PathfinderMob mob)) return;
        if (!ModUtils.isEnderZombie(mob)) return;

        // A target can still be set from outside the goal system, for example after being hit, so
        // it is cleared again on every server tick.
        if (mob.m_5448_() != null) {
            mob.m_6710_(null);
        }

        // The modulo throttles the effect to one call in eight ticks; each call spawns 2 particles
        // within ±0.75 blocks horizontally and 0 to 2 blocks up, with a 0.2 spread and zero speed.
        if (mob.f_19797_ % 8 == 0 && mob.m_9236_() instanceof ServerLevel serverLevel) {
            RandomSource rand = mob.m_217043_();
            serverLevel.m_8767_(
                    ParticleTypes.f_123760_,
                    mob.m_20185_() + (rand.m_188500_() - 0.5D) * 1.5D,
                    mob.m_20186_() + rand.m_188500_() * 2.0D,
                    mob.m_20189_() + (rand.m_188500_() - 0.5D) * 1.5D,
                    2,
                    0.2D,
                    0.2D,
                    0.2D,
                    0.0D
            );
        }
    }

    // Логика Эндер-Зомби: при получении урона телепортируется
    @SubscribeEvent
    public void onHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;
        if (event.isCanceled()) return;
        if (event.getAmount() <= 0.0F) return;
        if (!(target instanceof Mob mob)) return;
        if (!ModUtils.isEnderZombie(mob)) return;
        // Lethal hits are left alone so the mob dies normally instead of escaping, e.g. 6 health
        // taking 6 damage gives 0 and skips the teleport.
        if (mob.m_21223_() - event.getAmount() <= 0.0F) return;

        // The target is cleared only after a successful jump; if all 16 attempts fail, the mob
        // stays where it is.
        if (teleportRandomly(mob)) {
            mob.m_6710_(null);
        }
    }

    // До 16 попыток телепортироваться в случайную точку поблизости.
    private static boolean teleportRandomly(Mob mob) {
        // A mob that fails this check is not moved at all.
        if (!mob.m_6084_()) return false;

        RandomSource random = mob.m_217043_();
        for (int attempt = 0; attempt < 16; attempt++) {
            double x = mob.m_20185_() + (random.m_188500_() - 0.5D) * 16.0D;
            // The vertical offset is an integer from -4 to 3, since m_188503_(8) yields 0..7; the
            // horizontal offsets span ±8 blocks.
            double y = mob.m_20186_() + (double) (random.m_188503_(8) - 4);
            double z = mob.m_20189_() + (random.m_188500_() - 0.5D) * 16.0D;
            if (tryTeleportTo(mob, x, y, z)) {
                return true;
            }
        }
        return false;
    }

    // Ищет твёрдый блок без жидкости под точкой и телепортирует туда моба.
    private static boolean tryTeleportTo(Mob mob, double x, double y, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
        // Walks down from the sampled point until it reaches a block that passes m_280555_, or the
        // level's minimum height, so a point in mid-air is checked against the ground beneath it.
        while (pos.m_123342_() > mob.m_9236_().m_141937_() && !mob.m_9236_().m_8055_(pos).m_280555_()) {
            pos.m_122173_(Direction.DOWN);
        }

        BlockState below = mob.m_9236_().m_8055_(pos);
        // Rejects the point when the walk ended on a block that fails the check (only possible at
        // minimum height) or on one holding fluid.
        if (!below.m_280555_() || !below.m_60819_().m_76178_()) return false;
        // The final move is attempted at the sampled coordinates; a false result sends
        // teleportRandomly on to its next attempt.
        if (!mob.m_20984_(x, y, z, true)) return false;

        // The sound is played only after a successful move, with volume and pitch 1 in the HOSTILE
        // category.
        mob.m_9236_().m_6263_(null, mob.f_19854_, mob.f_19855_, mob.f_19856_, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 1.0F);
        return true;
    }
}
