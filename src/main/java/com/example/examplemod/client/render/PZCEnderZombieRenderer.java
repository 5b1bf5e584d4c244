/*
 * Renders zombies with the mod's ender texture when their m_20148_ id is in
 * EnderZombieSyncPacket.CLIENT_ENDER_ZOMBIES, and with the inherited zombie texture otherwise.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.network.EnderZombieSyncPacket;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public class PZCEnderZombieRenderer extends ZombieRenderer {

    private static final ResourceLocation ENDER_TEXTURE = new ResourceLocation(
        "pzc", "textures/entity/zombie/enderzombie.png");

    public PZCEnderZombieRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(Zombie zombie) {
        // The set is read on every texture lookup and the renderer caches nothing. A zombie
        // therefore changes texture as soon as its id enters or leaves the set.
        if (EnderZombieSyncPacket.CLIENT_ENDER_ZOMBIES.contains(zombie.m_20148_())) {
            return ENDER_TEXTURE;
        }
        return super.m_5478_(zombie);
    }
}
