// Stand-in for Minecraft 1.20.1's PhantomRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.PhantomModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Phantom;

/** The phantom, with its glowing eyes layer. */
public class PhantomRenderer extends MobRenderer<Phantom, PhantomModel<Phantom>> {
    private static final ResourceLocation PHANTOM_LOCATION = new ResourceLocation("textures/entity/phantom.png");
    private static final RenderType PHANTOM_EYES = RenderType.m_110488_(new ResourceLocation("textures/entity/phantom_eyes.png"));

    public PhantomRenderer(EntityRendererProvider.Context context) {
        super(context, new PhantomModel<>(context.m_174023_(ModelLayers.PHANTOM)), 0.75F);
        m_115326_(new EyesLayer<>(this) {
            @Override
            public RenderType m_5708_() {
                return PHANTOM_EYES;
            }
        });
    }

    /**
     * No scale override here, so every phantom is drawn at one size, unlike the game, which scales
     * it up by its phantom size.
     */
    @Override
    public ResourceLocation m_5478_(Phantom phantom) {
        return PHANTOM_LOCATION;
    }
}
