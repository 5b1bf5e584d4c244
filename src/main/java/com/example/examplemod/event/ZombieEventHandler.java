/*
 * Forge event handlers that set gameplay rules for zombie-type mobs. Each tick they handle sun and
 * Nether fire, creeper fuse sparks, dropping player targets that are out of follow range, sharing
 * targets within groups, and group joining through GroupManager. On first seeing a zombie in the
 * Nether, a random half are marked as burners; burners ignore the listed fire damage types and
 * ignite players they hurt. Creeper blasts and arrows or tridents fired by monsters do not harm
 * other monsters, except in raider-versus-zombie fights. Zombie deaths are reported to
 * GroupManager, and ender and scale packets go to each player who starts tracking a zombie. The
 * handlers are instance methods, so an instance has to be registered on the event bus.
 */
package com.example.examplemod.event;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.group.GroupManager;
import com.example.examplemod.group.ZombieGroup;
import com.example.examplemod.network.EnderZombieSyncPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.ScaleSyncPacket;
import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

public class ZombieEventHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    /* ===== Теги совместимы с остальными ===== */
    private static final String NETHER_BURNER_INIT_TAG = "pzc_nether_burner_init";
    /**
     * INIT records that the 50/50 roll happened and BURNER records its outcome; both live in
     * persistent data, so each zombie is rolled only once.
     */
    private static final String NETHER_BURNER_TAG      = "pzc_nether_burner";

    /* ---------------------------------------------------------------------
     * Периодика для ВСЕХ зомби (в т.ч. ванилльных)
     * --------------------------------------------------------------------- */
    @SubscribeEvent
    public void onZombieUpdate(LivingEvent.LivingTickEvent event) {
        LivingEntity zombie = event.getEntity();
        if (!ModUtils.isZombieType(zombie)) return;

        // 1) Солнце — тушим зомби днём
        if (zombie.m_9236_().m_46461_() &&
                zombie.m_9236_().m_45527_(zombie.m_20183_()) &&
                zombie.m_20094_() > 0) {
            // Fire is reset to 0 only when all three checks hold: day, sky and remaining fire
            // ticks.
            zombie.m_7311_(0);
        }

        // 2) Нижний мир — поджигание зомби + звук раз в 40 тиков
        if (!zombie.m_9236_().m_5776_() && zombie.m_9236_().m_46472_() == Level.f_46429_) {
            CompoundTag tag = zombie.getPersistentData();

            // Инициализация 50/50 для «nether burner»
            if (!tag.m_128441_(NETHER_BURNER_INIT_TAG)) {
                tag.m_128379_(NETHER_BURNER_INIT_TAG, true);
                if (zombie.m_217043_().m_188501_() < 0.5f) {
                    tag.m_128379_(NETHER_BURNER_TAG, true);
                }
            }

            // Горим только «nether burner»-зомби
            if (tag.m_128471_(NETHER_BURNER_TAG)) {
                // Fire is topped up to 60 once it drops below 40, so burners stay alight without a
                // reset on every tick.
                if (zombie.m_20094_() < 40) zombie.m_7311_(60);

                // The sound plays every 40 ticks of the zombie's own tick count, with pitch
                // between 0.9 and 1.1.
                if (zombie.f_19797_ % 40 == 0) {
                    zombie.m_9236_().m_6263_(
                            null,
                            zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_(),
                            SoundEvents.f_11936_, SoundSource.HOSTILE,
                            0.8f, 0.9f + zombie.m_217043_().m_188501_() * 0.2f
                    );
                }
            }
        }

        // 3) Искры перед взрывом крипера
        if (zombie instanceof Mob m) {
            if (m instanceof Creeper creeper &&
                creeper.m_32310_() > 0 &&
                creeper.m_9236_() instanceof ServerLevel sl &&
                creeper.f_19797_ % 2 == 0) {

                sl.m_8767_(
                        ParticleTypes.f_175830_,
                        creeper.m_20185_(), creeper.m_20186_() + 1.0D, creeper.m_20189_(),
                        6, 0.45D, 0.8D, 0.45D, 0.04D
                );
            }

            // 4) Сброс цели-игрока за пределами дальности следования
            LivingEntity target = m.m_5448_();

            // A mob with the forced ranged aggro flag keeps its player target at any distance.
            if (PZCConfig.rangedAggroPreventOtherGroups && target instanceof Player p) {
                boolean forced = m.getPersistentData().m_128471_("pzc_forced_ranged_aggro");
                if (!forced) {
                    double baseFollow = 16.0D;
                    AttributeInstance attr = m.m_21051_(Attributes.f_22277_);
                    if (attr != null) baseFollow = attr.m_22135_();
                    // The check compares squared distances, which avoids a square root; the
                    // default range of 16 allows up to 256, and it is used when the mob has no
                    // follow-range attribute.
                    double allowed = baseFollow * baseFollow;
                    if (m.m_20280_(p) > allowed) {
                        m.m_6710_(null);      // сброс цели
                        target = null;
                    }
                }
            }

            // This uses the possibly cleared local target, so a dropped player is not shared with
            // the group.
            if (target instanceof Player) {
                ZombieGroup group = GroupManager.getGroup(m);
                if (group != null) {
                    var commonTarget = group.getCommonTarget();
                    // The group's shared target is replaced only when it differs, so the debug log
                    // fires once per change.
                    if (commonTarget == null || commonTarget != target) {
                        group.setCommonTarget(target);
                        if (PZCConfig.enableDebugLogging) {
                            LOGGER.info("Группа {} получила общую цель: {}", group, target);
                        }
                    }
                }
            }

            if (PZCConfig.zombieGroupingEnabled) {
                ZombieGroup g = GroupManager.getGroup(m);
                if (g == null) {
                    if (m.m_5448_() instanceof Player) {
                        // An ungrouped mob that chases a player gets a GroupManager cooldown of
                        // 100.
                        GroupManager.setCooldown(m, 100);
                    }
                    // Ungrouped mobs try to join or create a group every 20 ticks, while leaders
                    // repeat the call every 3 ticks.
                    if (m.f_19797_ % 20 == 0) {
                        GroupManager.tryToJoinOrCreateGroup(m, m.f_19797_);
                    }
                } else if (g.leader == m && m.f_19797_ % 3 == 0) {
                    GroupManager.tryToJoinOrCreateGroup(m, m.f_19797_);
                }

            }
            // The group is looked up again because the calls above may have changed it; leaders
            // emit one particle every 5 ticks.
            var g = GroupManager.getGroup(m);
            if (g != null && g.leader == m) {
                if (m.m_9236_() instanceof ServerLevel slg && m.f_19797_ % 5 == 0) {
                    slg.m_8767_(ParticleTypes.f_123748_,
                            m.m_20185_(), m.m_20186_() + 1.0, m.m_20189_(),
                            1, 0.2, 0.2, 0.2, 0.0);
                }
            }
            // Zombified piglins without a player target pick the nearest player within
            // zombieFollowRange, skipping players for whom m_7500_ or m_5833_ is true.
            if (m instanceof ZombifiedPiglin && !(m.m_5448_() instanceof Player)) {
                double follow = PZCConfig.zombieFollowRange;
                Player nearest = m.m_9236_().m_45930_(m, follow);
                if (nearest != null && !nearest.m_7500_() && !nearest.m_5833_()) {
                    m.m_6710_(nearest);
                    if (PZCConfig.enableDebugLogging) {
                        LOGGER.debug("Зомбифицированный пиглин {} атакует игрока {}", m, nearest.m_7755_());
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public void onCreeperExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getExplosion().getExploder() instanceof Creeper)) return;

        // Взрыв крипера не задевает монстров, кроме рейдеров
        event.getAffectedEntities().removeIf(e ->
                isMonster(e) && !ModUtils.isRaider(e));
    }

    @SubscribeEvent
    public void onMonsterProjectileFriendlyFire(LivingAttackEvent event) {
        var src = event.getSource();
        var imm = src.m_7640_();
        // Only arrows and tridents are handled here; melee hits and other projectiles pass.
        if (!(imm instanceof AbstractArrow) && !(imm instanceof ThrownTrident)) return;

        var shooter = src.m_7639_();
        if (!(shooter instanceof Monster)) return;

        LivingEntity tgt = event.getEntity();
        // Self-hits and targets that are not monsters go through.
        if (tgt == shooter || !isMonster(tgt)) return;

        // Hits between raiders and zombies still land.
        if (isRaiderHostility(shooter, tgt)) return;

        // Cancelling the attack event stops the hit before any damage is applied.
        event.setCanceled(true);
    }

    private static boolean isRaiderHostility(Entity a, Entity b) {
        return ModUtils.isRaider(a) && ModUtils.isZombieType(b)
                || ModUtils.isZombieType(a) && ModUtils.isRaider(b);
    }

    private static boolean isMonster(Entity e) {
        return e.getClassification(false) == MobCategory.MONSTER;
    }

    @SubscribeEvent
    public void onZombieAttack(LivingAttackEvent event) {
        LivingEntity zombie = event.getEntity();
        if (!ModUtils.isZombieType(zombie)) return;

        // Burners are checked first, so they cancel all four listed types at any time, while other
        // zombies are spared only the first two types, and only by day under open sky.
        if (zombie.getPersistentData().m_128471_(NETHER_BURNER_TAG) &&
            (event.getSource().m_276093_(DamageTypes.f_268631_) ||
             event.getSource().m_276093_(DamageTypes.f_268468_) ||
             event.getSource().m_276093_(DamageTypes.f_268546_) ||
             event.getSource().m_276093_(DamageTypes.f_268434_))) {
            // 50% — иммунитет к огню/лаве
            event.setCanceled(true);
            return;
        }

        if ((event.getSource().m_276093_(DamageTypes.f_268631_) ||
            event.getSource().m_276093_(DamageTypes.f_268468_)) &&
            zombie.m_9236_().m_46461_() &&
            zombie.m_9236_().m_45527_(zombie.m_20183_())) {

            // Fire is cleared as well as the damage being cancelled.
            zombie.m_7311_(0);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onZombieHurt(LivingHurtEvent event) {
        LivingEntity zombie = event.getEntity();
        if (!ModUtils.isZombieType(zombie)) return;

        // Every zombie-type entity is immune to this one damage type.
        if (event.getSource().m_276093_(DamageTypes.f_268671_)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onPlayerHurtByZombie(LivingHurtEvent event) {
        // Cancelled or zero-damage hits ignite nobody.
        if (event.isCanceled() || event.getAmount() <= 0) return;
        if (!(event.getEntity() instanceof Player player)) return;

        Entity attacker = event.getSource().m_7639_();
        if (!(attacker instanceof Mob zombie)) return;
        if (!ModUtils.isZombieType(zombie) || !zombie.getPersistentData().m_128471_(NETHER_BURNER_TAG))
            return;

        // Only hits from burner zombies reach this line.
        player.m_20254_(4);
    }

    @SubscribeEvent
    public void onZombieDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!ModUtils.isZombieType(mob)) return;
        // The zombie's tick count is passed along with the mob.
        GroupManager.onZombieDeath(mob, mob.f_19797_);
    }

    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(event.getTarget() instanceof Mob m)) return;
        if (!ModUtils.isZombieType(m)) return;

        if (ModUtils.isEnderZombie(m)) {
            PacketHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new EnderZombieSyncPacket(m.m_20148_(), true)
            );
        }

        float scale = m.getPersistentData().m_128457_("pzc_scale");
        // A scale of 1 or less sends nothing, and that includes a missing key, because NBT
        // getFloat returns 0 for an absent entry.
        if (scale <= 1.0f) return;

        PacketHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> sp),
                new ScaleSyncPacket(m.m_20148_(), scale)
        );
    }
}
