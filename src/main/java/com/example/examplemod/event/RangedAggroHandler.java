package com.example.examplemod.event;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.group.GroupManager;
import com.example.examplemod.group.ZombieGroup;
import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Принудительно заставляет зомби ({@link Mob}) атаковать игрока,
 * который нанёс ему урон — даже без прямой видимости.
 *
 * <p>Если зомби в группе, агр передаётся всем живым членам группы.
 *
 * <p>Сагрённый моб помечается NBT-тегом и получает бонус к дальности
 * следования; бонус снимается, когда моб теряет цель-игрока.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RangedAggroHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** NBT-метка на моба, что его поставили на агр через этот обработчик. */
    public static final String FORCED_RANGED_AGGRO_TAG = "pzc_forced_ranged_aggro";

    /** UUID модификатора на дальность следования. */
    private static final UUID FORCED_RANGE_UUID =
            UUID.fromString("8bcd10f6-5d13-4b4c-9f5b-0f3a0c3dce51");

    /** Мобы, на которые наложена бонус-дальность. Удаляем при сбросе цели. */
    private static final Set<UUID> FORCED_MOBS = ConcurrentHashMap.newKeySet();

    private RangedAggroHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onZombieShot(LivingHurtEvent event) {
        // HIGHEST priority runs before most handlers, so the canceled check only sees
        // cancellations made at the same priority.
        if (event.isCanceled()) return;
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Zero or negative hits, such as fully absorbed ones, do not cause aggro.
        if (event.getAmount() <= 0.0F) return;
        if (!PZCConfig.rangedAggroEnabled) return;

        // ЦЕЛЬ: только зомби.
        if (!(event.getEntity() instanceof Mob victim)) return;
        if (!ModUtils.isZombieType(victim)) return;
        if (ModUtils.isEnderZombie(victim)) return; // эндер-зомби не трогаем

        // АТАКУЮЩИЙ: игрок не в креативе и не наблюдатель.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        // Creative and spectator players can hit zombies without pulling the group.
        if (player.m_7500_() || player.m_5833_()) return;

        // Группа: если зомби в группе — агримся на всех одновременно.
        ZombieGroup group = GroupManager.getGroup(victim);

        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("[PZC DEBUG] Получен урон от игрока {} по мобу {}. Тип урона: {}. Группа: {}",
                player.m_7755_().getString(), victim.m_6095_().m_20675_(),
                event.getSource().m_19385_(), group != null ? group.getGroupId() : "нет");
        }

        if (group != null) {
            // Сохраняем свежую цель в группе
            group.setCommonTarget(player);
            int count = 0;
            // Таргетим ВСЕХ мобов в группе через наш метод
            for (Mob member : group.getMembers()) {
                // Dead or null members are skipped; count reports only the mobs that actually got
                // the aggro.
                if (member != null && member.m_6084_()) {
                    forceAggro(member, player);
                    count++;
                }
            }
            if (PZCConfig.enableDebugLogging) {
                LOGGER.info("[PZC DEBUG] Агрессия передана всей группе. Моб-жертва: {}. Всего сагрено членов: {}",
                    victim, count);
            }
        } else {
            // Моб не из группы — ставим его цель напрямую
            forceAggro(victim, player);
            if (PZCConfig.enableDebugLogging) {
                LOGGER.info("[PZC DEBUG] Моб не состоит в группе. Сагрен одиночно: {}", victim);
            }
        }
    }

    /**
     * Принудительно ставит цель и тегирует/расширяет дальность следования.
     * Используется как при прямом попадании, так и для распространения по группе.
     */
    private static void forceAggro(Mob mob, ServerPlayer player) {
        // Both the attack target and the last-hurt-by are set, so AI goals that use either one
        // will chase the player.
        mob.m_6710_(player);
        mob.m_6703_(player);
        mob.getPersistentData().m_128379_(FORCED_RANGED_AGGRO_TAG, true);
        applyForcedFollowRange(mob);
    }

    /**
     * Дать мобу бонус к дальности следования (+N блоков follow range).
     * Использует AttributeModifier с фиксированным UUID, чтобы многократные
     * вызовы не множили бонус.
     */
    private static void applyForcedFollowRange(Mob mob) {
        double bonus = PZCConfig.rangedAggroFollowRangeBonus;
        // A zero or negative config bonus turns the range boost off; the target and tag are still
        // set.
        if (bonus <= 0.0) return;
        AttributeInstance attr = mob.m_21051_(Attributes.f_22277_);
        if (attr == null) return;
        // A fixed UUID makes the bonus apply once: repeat hits do not stack it, and the mob is
        // only added to FORCED_MOBS the first time.
        if (attr.m_22111_(FORCED_RANGE_UUID) != null) return;
        attr.m_22118_(new AttributeModifier(FORCED_RANGE_UUID,
                "PZC forced follow range (ranged aggro)",
                bonus, AttributeModifier.Operation.ADDITION));
        // Only mobs that actually got the modifier are tracked, so tagged mobs without a bonus are
        // never cleared by the tick.
        FORCED_MOBS.add(mob.m_20148_());
    }

    /**
     * Моб с нашим тегом снова появился в мире (загрузка чанка или смена измерения) —
     * снова отслеживаем его, чтобы снять тег, когда он потеряет цель.
     */
    @SubscribeEvent
    public static void onMobJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof Mob mob && mob.getPersistentData().m_128471_(FORCED_RANGED_AGGRO_TAG)) {
            FORCED_MOBS.add(mob.m_20148_());
        }
    }

    /**
     * Раз в секунду (20 тиков) проверяем: если наш сагрённый моб потерял
     * цель-игрока — снимаем модификатор и тег.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.f_46443_) return;
        // Game time modulo 20 means this runs once every 20 ticks (about once a second) for each
        // level.
        if ((event.level.m_46467_() % 20L) != 0L) return;
        if (FORCED_MOBS.isEmpty()) return;

        // Lookup is by UUID across all server levels, so a tracked mob in another level is kept.
        if (!(event.level instanceof ServerLevel level)) return;

        // Копия, чтобы безопасно итерировать и удалять
        UUID[] snapshot = FORCED_MOBS.toArray(new UUID[0]);
        for (UUID uuid : snapshot) {
            Entity e = null;
            for (ServerLevel l : level.m_7654_().m_129785_()) {
                e = l.m_8791_(uuid);
                if (e != null) break;
            }
            // Unloaded, dead or non-Mob entries are removed without touching the mob; a mob
            // that comes back with its tag is tracked again when it joins a level.
            if (e == null || !e.m_6084_() || !(e instanceof Mob mob)) {
                FORCED_MOBS.remove(uuid);
                continue;
            }
            LivingEntity current = mob.m_5448_();
            // Any player target keeps the bonus, even a different player from the one who caused
            // the aggro.
            if (current instanceof ServerPlayer) continue; // всё ещё целится в игрока
            // Цель потеряна — снимаем модификатор и тег
            AttributeInstance attr = mob.m_21051_(Attributes.f_22277_);
            if (attr != null && attr.m_22111_(FORCED_RANGE_UUID) != null) {
                attr.m_22120_(FORCED_RANGE_UUID);
            }
            // The tag and the modifier are cleared together, so the tag marks the same mobs that
            // hold the bonus.
            mob.getPersistentData().m_128473_(FORCED_RANGED_AGGRO_TAG);
            FORCED_MOBS.remove(uuid);
        }
    }
}
