package com.example.examplemod.progression;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Thrifty Run (Agility star 1): When sprinting, refund 0.025 food exhaustion per meter moved.
 * Applies a negative exhaustion value to offset the sprinting cost.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ThriftyRunHandler {
    private ThriftyRunHandler() {}

    private static final float EXHAUSTION_REFUND_PER_METER = 0.025f;

    private static final Map<ServerPlayer, double[]> LAST_POS = new WeakHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        double[] last = LAST_POS.put(sp, new double[] {sp.m_20185_(), sp.m_20189_()});
        if (last == null) return;
        // Only sprinting ticks get a refund.
        if (!sp.m_20142_()) return;

        PlayerProgressionData data = getData(sp);
        if (data == null) return;
        if (!data.hasStar(SkillType.AGILITY, 1)) return;

        // Horizontal distance since last tick, from the position recorded last tick, so jumping and
        // falling don't add to it.
        double dx = sp.m_20185_() - last[0];
        double dz = sp.m_20189_() - last[1];
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Skips tiny moves, such as sprint flag set while pressing against a wall.
        if (dist > 1.0E-3) {
            // Example: 5.6 blocks in a tick refunds 0.14 exhaustion.
            float refund = (float) (dist * EXHAUSTION_REFUND_PER_METER);
            // Negative exhaustion subtracts from the player's stored exhaustion.
            sp.m_36399_(-refund);
        }
    }

    private static PlayerProgressionData getData(ServerPlayer sp) {
        return sp.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
    }
}
