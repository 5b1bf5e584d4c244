// Stand-in for Minecraft 1.20.1's WardenRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.WardenModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.layers.WardenEmissiveLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.warden.Warden;

/** The warden, with its glowing layers: bioluminescence, two pulsating spot layers, tendrils, heart. */
public class WardenRenderer extends MobRenderer<Warden, WardenModel<Warden>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/warden/warden.png");

    public WardenRenderer(EntityRendererProvider.Context context) {
        super(context, new WardenModel<>(context.m_174023_(ModelLayers.WARDEN)), 0.9F);
        m_115326_(new WardenEmissiveLayer<>(this, texture("warden_bioluminescent_layer"), (w, pt, age) -> 1.0F,
                WardenModel::m_233543_));
        // Both pulsating spot layers have a fixed alpha of 1 in this stub; in the game their alpha
        // pulses with the warden's age, the two layers out of phase.
        m_115326_(new WardenEmissiveLayer<>(this, texture("warden_pulsating_spots_1"), (w, pt, age) -> 1.0F,
                WardenModel::m_233544_));
        m_115326_(new WardenEmissiveLayer<>(this, texture("warden_pulsating_spots_2"), (w, pt, age) -> 1.0F,
                WardenModel::m_233544_));
        m_115326_(new WardenEmissiveLayer<>(this, TEXTURE, (w, pt, age) -> w.m_219467_(pt), WardenModel::m_233541_));
        m_115326_(new WardenEmissiveLayer<>(this, texture("warden_heart"), (w, pt, age) -> w.m_219469_(pt),
                WardenModel::m_233542_));
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("textures/entity/warden/" + name + ".png");
    }

    @Override
    public ResourceLocation m_5478_(Warden warden) {
        return TEXTURE;
    }
}
