/*
 * Renders guardians through the elder guardian renderer. It uses the mod's zombie guardian texture
 * when the guardian's id is in GuardianSyncPacket.CLIENT_ZOMBIE_GUARDIANS, and the inherited
 * texture otherwise.
 */
package com.example.examplemod.client.render;

import com.example.examplemod.network.GuardianSyncPacket;

import net.minecraft.client.renderer.entity.ElderGuardianRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Guardian;

public class PZCZombieGuardianRenderer extends ElderGuardianRenderer {

    private static final ResourceLocation ZOMBIE_GUARDIAN_TEXTURE = new ResourceLocation(
        "pzc", "textures/entity/zombie_guardian/zombie_guardian_elder.png");

    public PZCZombieGuardianRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(Guardian guardian) {
        // Checked on every texture request, so marked and unmarked guardians share this renderer
        // and still differ only in texture.
        if (GuardianSyncPacket.CLIENT_ZOMBIE_GUARDIANS.contains(guardian.m_20148_())) {
            return ZOMBIE_GUARDIAN_TEXTURE;
        }
        return super.m_5478_(guardian);
    }
}
