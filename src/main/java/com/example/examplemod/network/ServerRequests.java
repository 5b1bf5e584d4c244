package com.example.examplemod.network;

import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * The server side shared by the skill request and toggle packets: only packets that reach the
 * server with a sending player are acted on.
 */
final class ServerRequests {
    private ServerRequests() {
    }

    /**
     * The action runs only for PLAY_TO_SERVER packets, on the server thread, and only if the
     * sender is still known.
     */
    static void run(Supplier<NetworkEvent.Context> ctxSupplier, Consumer<ServerPlayer> action) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        if (ctx.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            ctx.enqueueWork(() -> {
                // The sender is read inside the queued work; it can be null by then, and the
                // action is skipped.
                ServerPlayer sp = ctx.getSender();
                if (sp != null) {
                    action.accept(sp);
                }
            });
        }
        // A packet in the wrong direction is still marked handled, so it is consumed rather than
        // passed on.
        ctx.setPacketHandled(true);
    }

    /**
     * Toggles the effect that is the skill's state, for a player with the star; the effect stays
     * until the next toggle (milk leaves it in place). Nothing happens while the blocking effect,
     * if any, is on the player.
     */
    static void toggle(Supplier<NetworkEvent.Context> ctxSupplier, SkillType skill, int star,
                       Supplier<MobEffect> effect, Supplier<MobEffect> blockedBy) {
        run(ctxSupplier, sp -> {
            // A player without the progression capability is treated like one without the star.
            PlayerProgressionData data = sp.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElse(null);
            if (data == null || !data.hasStar(skill, star)) return;
            // The blocking check comes before the toggle, so a blocked player can neither turn the
            // skill on nor off.
            if (blockedBy != null && sp.m_21023_(blockedBy.get())) return;

            if (sp.m_21023_(effect.get())) {
                sp.m_21195_(effect.get());
            } else {
                // Integer.MAX_VALUE ticks keep the effect on until toggled; amplifier 0, not
                // ambient, no particles, but its icon is shown.
                sp.m_7292_(new MobEffectInstance(effect.get(), Integer.MAX_VALUE, 0, false, false, true));
            }
        });
    }
}
