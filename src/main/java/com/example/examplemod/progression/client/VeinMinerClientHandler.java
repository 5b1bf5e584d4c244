package com.example.examplemod.progression.client;

import com.example.examplemod.client.ModKeyMappings;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.VeinMinerStatePacket;
import com.example.examplemod.progression.SkillType;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "pzc", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VeinMinerClientHandler {

    /**
     * Last state sent to the server; a packet goes out only when the computed state differs.
     */
    private static boolean lastSentActive;
    /**
     * Counts the ticks the miner is active; reset when it turns off so the particle rhythm
     * restarts.
     */
    private static int particleTicker;

    private VeinMinerClientHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // NOTE:
        // Hold-to-activate: the key's held state is polled every tick and explicit
        // state packets are sent only on key-down / key-up transitions.
        if (event.phase != TickEvent.Phase.END) {
            // Runs once per tick, on the END phase only.
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) {
            // Clearing the state with no world means the first tick in a new world sends true
            // afresh instead of assuming the old state.
            resetLocalState();
            return;
        }

        boolean active = canActivateVeinMiner(minecraft, player);
        // Sends only on changes, e.g. false to true on key-down, so holding the key does not send
        // a packet every tick.
        if (active != lastSentActive) {
            PacketHandler.CHANNEL.sendToServer(new VeinMinerStatePacket(active));
            lastSentActive = active;
        }

        if (!active) {
            // Resetting makes the first particle burst come 8 ticks after the next activation.
            particleTicker = 0;
            return;
        }

        particleTicker++;
        // One burst every 8 ticks, about 2.5 per second at 20 ticks per second.
        if (particleTicker % 8 == 0) {
            spawnPickaxeParticles(minecraft, player);
        }
    }

    /**
     * Every condition must hold each tick; losing any one while the key is held sends false to the
     * server.
     */
    private static boolean canActivateVeinMiner(Minecraft minecraft, LocalPlayer player) {
        // Do not activate Vein Miner while a GUI is open (inventory/chat/etc).
        if (minecraft.f_91080_ != null) {
            return false;
        }
        if (!ClientProgressionData.hasReceivedData()) {
            return false;
        }
        if (!ClientProgressionData.hasStar(SkillType.MINING, 2)) {
            return false;
        }
        // Polls the held state instead of consuming clicks, which gives hold-to-activate.
        if (!ModKeyMappings.VEIN_MINER_KEY.m_90857_()) {
            return false;
        }
        // Require a pickaxe in the player's MAIN HAND.
        return player.m_21205_().m_204117_(ItemTags.f_271360_);
    }

    private static void spawnPickaxeParticles(Minecraft mc, LocalPlayer player) {
        // Checked again because this helper can be called apart from the tick guard.
        if (mc.f_91073_ == null) {
            return;
        }

        // First-person: at the view-model hand position.
        // Third-person: at the player's main hand.
        Camera camera = mc.f_91063_.m_109153_();
        RandomSource random = player.m_217043_();

        Vec3 centerPos;
        // True only in first-person view; both third-person views take the body-yaw branch.
        if (mc.f_91066_.m_92176_().m_90612_()) {
            // First-person view: particles around the held item.
            // Camera basis: view direction + left/up vectors.
            Vector3f look = camera.m_253058_();
            Vector3f up = camera.m_253028_();
            Vector3f left = camera.m_252775_();

            // Offsets approximate the held-item position.
            // They are in world units along the camera basis.
            float armSign = (player.m_5737_() == HumanoidArm.RIGHT) ? 1.0f : -1.0f;
            // Offsets in blocks along the camera axes; the arm sign mirrors the right offset for
            // left-handed players.
            float forwardOffset = 0.44f;
            float rightOffset = 0.50f * armSign;
            float upOffset = -0.15f;

            centerPos = camera.m_90583_()
                    .m_82520_(look.x() * forwardOffset, look.y() * forwardOffset, look.z() * forwardOffset)
                    // The negated left vector points right.
                    .m_82520_(-left.x() * rightOffset, -left.y() * rightOffset, -left.z() * rightOffset)
                    .m_82520_(up.x() * upOffset, up.y() * upOffset, up.z() * upOffset);
        } else {
            // Third-person: particles fly near the player's main hand.
            float bodyYawRad = (float) Math.toRadians(player.f_20883_);
            float armSign = (player.m_5737_() == HumanoidArm.RIGHT) ? 1.0f : -1.0f;
            // Yaw 0 faces +Z: look = (0, 1) and, for a right-handed player, right = (-1, 0).
            double lookX = -Math.sin(bodyYawRad);
            double lookZ = Math.cos(bodyYawRad);
            double rightX = -Math.cos(bodyYawRad) * armSign;
            double rightZ = -Math.sin(bodyYawRad) * armSign;
            // 0.58 lifts the centre from the feet up to hand height.
            centerPos = player.m_20182_()
                    .m_82520_(rightX * 0.50D, 0.58D, rightZ * 0.50D)
                    .m_82520_(lookX * 0.45D, 0.0D, lookZ * 0.45D);
        }

        // One or two particles per burst.
        int count = 1 + random.m_188503_(2);
        for (int i = 0; i < count; i++) {
            // Scatter each particle in a small cube around centerPos
            double spreadRadius = 0.18D;
            // Each axis is spread by ±0.18 blocks around the centre.
            double px = centerPos.f_82479_ + (random.m_188500_() - 0.5D) * spreadRadius * 2.0D;
            double py = centerPos.f_82480_ + (random.m_188500_() - 0.5D) * spreadRadius * 2.0D;
            double pz = centerPos.f_82481_ + (random.m_188500_() - 0.5D) * spreadRadius * 2.0D;
            // Keep drift very low so particles stay close around the hand
            mc.f_91073_.m_7106_(ParticleTypes.f_175830_, px, py, pz,
                    (random.m_188500_() - 0.5D) * 0.005D,
                    random.m_188500_() * 0.005D,
                    (random.m_188500_() - 0.5D) * 0.005D);
        }
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing on logout stops a stale true from suppressing the first packet on the next
        // server.
        resetLocalState();
    }

    private static void resetLocalState() {
        lastSentActive = false;
        particleTicker = 0;
    }
}
