/*
 * Renders wardens through five layered passes that switch to pzc textures for any warden whose
 * m_20148_ value is in ZombieWardenSyncPacket.CLIENT_ZOMBIE_WARDENS. The constructor empties
 * f_115291_ and then adds PZCZombieWardenLayer instances. Each layer pairs a vanilla and a pzc
 * texture with an alpha function and a WardenModel part selector. The base texture lookup applies
 * the same set check, so the base texture and the overlays switch together.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.network.ZombieWardenSyncPacket;

import net.minecraft.client.model.WardenModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WardenRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.warden.Warden;

public class PZCZombieWardenRenderer extends WardenRenderer {
    private static final ResourceLocation ZOMBIE_WARDEN_TEXTURE = new ResourceLocation("pzc", "textures/entity/zombie_warden/zombie_warden.png");
    private static final ResourceLocation ZOMBIE_WARDEN_BIOLUMINESCENT_TEXTURE = new ResourceLocation("pzc", "textures/entity/zombie_warden/zombie_warden_bioluminescent_layer.png");
    private static final ResourceLocation ZOMBIE_WARDEN_HEART_TEXTURE = new ResourceLocation("pzc", "textures/entity/zombie_warden/zombie_warden_heart.png");
    private static final ResourceLocation ZOMBIE_WARDEN_SPOTS_1_TEXTURE = new ResourceLocation("pzc", "textures/entity/zombie_warden/zombie_warden_pulsating_spots_1.png");
    private static final ResourceLocation ZOMBIE_WARDEN_SPOTS_2_TEXTURE = new ResourceLocation("pzc", "textures/entity/zombie_warden/zombie_warden_pulsating_spots_2.png");

    public PZCZombieWardenRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Cleared right after super(context) so that whatever the parent constructor put there
        // does not run next to the layers added below.
        this.f_115291_.clear();

        // A constant alpha of 1.0 keeps this pass fully opaque at every tick.
        this.m_115326_(new PZCZombieWardenLayer<>(this, new ResourceLocation("textures/entity/warden/warden_bioluminescent_layer.png"), ZOMBIE_WARDEN_BIOLUMINESCENT_TEXTURE, (warden, partialTick, ageInTicks) -> 1.0F, WardenModel::m_233543_));
        // Alpha is m_14089_ of the age scaled by 0.045, multiplied by 0.25 and floored at 0 by
        // Math.max, so a negative value gives a transparent pass rather than a negative alpha.
        this.m_115326_(new PZCZombieWardenLayer<>(this, new ResourceLocation("textures/entity/warden/warden_pulsating_spots_1.png"), ZOMBIE_WARDEN_SPOTS_1_TEXTURE, (warden, partialTick, ageInTicks) -> Math.max(Mth.m_14089_(ageInTicks * 0.045F) * 0.25F, 0.0F), WardenModel::m_233544_));
        // This uses the same curve as the spots-1 layer with π added to the argument, so the two
        // spot textures run out of phase while sharing the m_233544_ selector.
        this.m_115326_(new PZCZombieWardenLayer<>(this, new ResourceLocation("textures/entity/warden/warden_pulsating_spots_2.png"), ZOMBIE_WARDEN_SPOTS_2_TEXTURE, (warden, partialTick, ageInTicks) -> Math.max(Mth.m_14089_(ageInTicks * 0.045F + (float) Math.PI) * 0.25F, 0.0F), WardenModel::m_233544_));

        // Here alpha comes from the warden itself through m_219467_ at the current partial tick,
        // not from the age.
        this.m_115326_(new PZCZombieWardenLayer<>(this, new ResourceLocation("textures/entity/warden/warden.png"), ZOMBIE_WARDEN_TEXTURE, (warden, partialTick, ageInTicks) -> warden.m_219467_(partialTick), WardenModel::m_233541_));
        this.m_115326_(new PZCZombieWardenLayer<>(this, new ResourceLocation("textures/entity/warden/warden_heart.png"), ZOMBIE_WARDEN_HEART_TEXTURE, (warden, partialTick, ageInTicks) -> warden.m_219469_(partialTick), WardenModel::m_233542_));
    }

    @Override
    public ResourceLocation m_5478_(Warden warden) {
        // Uses the same set lookup as the layers, so a warden missing from the set gets the
        // vanilla base texture from super.
        if (ZombieWardenSyncPacket.CLIENT_ZOMBIE_WARDENS.contains(warden.m_20148_())) {
            return ZOMBIE_WARDEN_TEXTURE;
        }
        return super.m_5478_(warden);
    }
}
