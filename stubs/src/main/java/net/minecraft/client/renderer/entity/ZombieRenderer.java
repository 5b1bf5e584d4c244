// Stand-in for Minecraft 1.20.1's ZombieRenderer (the game can't be had here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.AbstractZombieModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieRenderer extends MobRenderer<Zombie, AbstractZombieModel<Zombie>> {
    private static final ResourceLocation ZOMBIE_LOCATION = new ResourceLocation("textures/entity/zombie/zombie.png");

    /**
     * This stub adds no armor or held-item layers, unlike the game's zombie renderer, so neither
     * is drawn here.
     */
    public ZombieRenderer(EntityRendererProvider.Context context) {
        super(context, new AbstractZombieModel<>(context.m_174023_(ModelLayers.f_171223_)) {
            @Override
            public boolean m_7134_(Zombie zombie) {
                return zombie.m_5912_();
            }
        }, 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Zombie zombie) {
        return ZOMBIE_LOCATION;
    }
}
