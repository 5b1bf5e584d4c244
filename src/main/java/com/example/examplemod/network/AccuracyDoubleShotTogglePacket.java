package com.example.examplemod.network;

import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModMobEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server toggle of the Accuracy double shot (3 stars): readies it, or stands it down again. Nothing happens while the double shot is on cooldown.
 */
public class AccuracyDoubleShotTogglePacket {
    public static void encode(AccuracyDoubleShotTogglePacket msg, FriendlyByteBuf buf) {
    }

    public static AccuracyDoubleShotTogglePacket decode(FriendlyByteBuf buf) {
        return new AccuracyDoubleShotTogglePacket();
    }

    public static void handle(AccuracyDoubleShotTogglePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        if (ctx.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;

            PlayerProgressionData data = sp.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
            if (data == null || !data.hasStar(SkillType.ACCURACY, 3)) return;
            if (sp.m_21023_(ModMobEffects.ACCURACY_DOUBLE_SHOT_COOLDOWN.get())) return;

            // The effect is the state: it stays until the next toggle (milk leaves it in place).
            MobEffect effect = ModMobEffects.ACCURACY_DOUBLE_SHOT_READY.get();
            if (sp.m_21023_(effect)) {
                sp.m_21195_(effect);
            } else {
                sp.m_7292_(new MobEffectInstance(effect, Integer.MAX_VALUE, 0, false, false, true));
            }
        });
        ctx.setPacketHandled(true);
    }
}
