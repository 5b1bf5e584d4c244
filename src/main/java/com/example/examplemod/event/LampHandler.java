package com.example.examplemod.event;

import com.example.examplemod.block.SacredLampBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Отгоняет монстров от "Священной лампы".
 * <p>
 * Проверяет состояние мобов-монстров каждую половину секунды.
 * Если позиция моба заблокирована лампой, он получает команду убежать от ближайшей лампы.
 */
public class LampHandler {


    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!mob.m_6084_()) return;

        // Только для монстров
        MobCategory category = mob.getClassification(false);
        if (category != MobCategory.MONSTER) return;

        // Чтобы не нагружать сервер, проверяем лампу только каждые 10 тиков (полсекунды)
        if (mob.f_19797_ % 10 != 0) return;

        Level level = mob.m_9236_();
        BlockPos mobPos = mob.m_20183_();

        if (!SacredLampBlock.isPositionBlocked(level, mobPos)) return;

        BlockPos nearestLamp = SacredLampBlock.findNearestLamp(level, mobPos);
        if (nearestLamp == null) return;

        // Вычисляем вектор для побега от лампы
        double dx = mobPos.m_123341_() - nearestLamp.m_123341_();
        double dz = mobPos.m_123343_() - nearestLamp.m_123343_();
        double len = Math.sqrt(dx * dx + dz * dz);
        // A mob standing on the lamp's column gives no direction, and dividing by a near-zero
        // length is skipped.
        if (len < 0.01) return;
        dx /= len;
        dz /= len;

        // Точка побега: 16 блоков от моба в направлении от лампы
        double escapeX = mobPos.m_123341_() + dx * 16;
        double escapeZ = mobPos.m_123343_() + dz * 16;
        // The int cast truncates toward zero, so on negative coordinates the target can shift by
        // one block.
        BlockPos target = new BlockPos((int) escapeX, mobPos.m_123342_(), (int) escapeZ);

        // Если точка занята блоком — берём блок выше
        if (!level.m_8055_(target).m_60795_()) {
            target = target.m_7494_();
        }

        // Отдаём команду навигации мобу бежать в эту точку с немного увеличенной скоростью
        mob.m_21573_().m_26519_(target.m_123341_(), target.m_123342_(), target.m_123343_(), 1.2D);
    }
}
