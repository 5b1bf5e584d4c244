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
 * Client-to-server toggle of the miner magnet (Mining, 3 stars).
 */
public class MinerMagnetTogglePacket {
    public static void encode(MinerMagnetTogglePacket msg, FriendlyByteBuf buf) {
    }

    public static MinerMagnetTogglePacket decode(FriendlyByteBuf buf) {
        return new MinerMagnetTogglePacket();
    }

    public static void handle(MinerMagnetTogglePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        if (ctx.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;

            PlayerProgressionData data = sp.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
            if (data == null || !data.hasStar(SkillType.MINING, 3)) return;

            // The effect is the state: it stays until the next toggle (milk leaves it in place).
            MobEffect effect = ModMobEffects.MINER_MAGNET_ACTIVE.get();
            if (sp.m_21023_(effect)) {
                sp.m_21195_(effect);
            } else {
                sp.m_7292_(new MobEffectInstance(effect, Integer.MAX_VALUE, 0, false, false, true));
            }
        });
        ctx.setPacketHandled(true);
    }
}
