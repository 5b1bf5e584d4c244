/*
 * Registers the mod's renderers for eight existing entity types when Forge fires
 * EntityRenderersEvent.RegisterRenderers on the client mod bus. Three of them, the wither
 * skeleton, zombie skeleton and zombie creeper renderers, always use the mod's model and texture.
 * The ender zombie, guardian, lich and phantom renderers instead check an id set held by the
 * matching sync packet class, and fall back to the inherited texture for entities not in it.
 */
package com.example.examplemod.client;

import com.example.examplemod.client.render.PZCEnderZombieRenderer;
import com.example.examplemod.client.render.PZCLichRenderer;
import com.example.examplemod.client.render.PZCWitherSkeletonRenderer;
import com.example.examplemod.client.render.PZCZombieCreeperRenderer;
import com.example.examplemod.client.render.PZCZombieGuardianRenderer;
import com.example.examplemod.client.render.PZCZombiePhantomRenderer;
import com.example.examplemod.client.render.PZCZombieSkeletonRenderer;
import com.example.examplemod.client.render.PZCZombieWardenRenderer;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PZCEntityRenderers {

    private PZCEntityRenderers() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each renderer constructor is passed as a provider. The generics of
        // registerEntityRenderer require the entity type's class to fit the renderer's entity
        // parameter, so pairing a type with the wrong renderer fails to compile.
        event.registerEntityRenderer(EntityType.f_20497_, PZCWitherSkeletonRenderer::new);
        event.registerEntityRenderer(EntityType.f_20524_, PZCZombieSkeletonRenderer::new);
        event.registerEntityRenderer(EntityType.f_20558_, PZCZombieCreeperRenderer::new);
        event.registerEntityRenderer(EntityType.f_20501_, PZCEnderZombieRenderer::new);
        event.registerEntityRenderer(EntityType.f_217015_,  PZCZombieWardenRenderer::new);
        event.registerEntityRenderer(EntityType.f_20563_,  PZCZombieGuardianRenderer::new);
        event.registerEntityRenderer(EntityType.f_20496_,  PZCLichRenderer::new);
        event.registerEntityRenderer(EntityType.f_20509_,  PZCZombiePhantomRenderer::new);
    }
}
