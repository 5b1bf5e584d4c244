/*
 * Links the mod's two menu types to their screen classes, gives the scarecrow block entity its
 * renderer and sets a render layer for the sacred torch block, all once during Forge's client
 * setup. The four steps run together as a single deferred task passed to enqueueWork, not directly
 * inside the event handler.
 */
package com.example.examplemod.client;

import com.example.examplemod.client.render.ScarecrowRenderer;
import com.example.examplemod.client.screen.BlacksmithFurnaceScreen;
import com.example.examplemod.client.screen.MasterAnvilScreen;
import com.example.examplemod.menu.BlacksmithFurnaceMenu;
import com.example.examplemod.menu.MasterAnvilMenu;
import com.example.examplemod.registry.ModBlockEntities;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.registry.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PZCClientSetup {

    private PZCClientSetup() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the lambda to the main client thread, because setup handlers can run
        // in parallel with those of other mods. The .get() calls also need their registry entries
        // filled, which they are by client setup.
        event.enqueueWork(() -> {
            // Each factory lambda receives the menu, an inventory and the title and builds the
            // matching screen. The explicit type arguments tie BlacksmithFurnaceMenu to
            // BlacksmithFurnaceScreen, so the compiler rejects a mismatched pair.
            MenuScreens.<BlacksmithFurnaceMenu, BlacksmithFurnaceScreen>m_96206_(
                ModMenuTypes.BLACKSMITH_FURNACE_MENU.get(),
                (menu, inv, title) -> new BlacksmithFurnaceScreen(menu, inv, title)
            );
            MenuScreens.<MasterAnvilMenu, MasterAnvilScreen>m_96206_(
                ModMenuTypes.MASTER_ANVIL_MENU.get(),
                (menu, inv, title) -> new MasterAnvilScreen(menu, inv, title)
            );
            // ScarecrowRenderer::new is passed as a provider, so the game builds the renderer from
            // the context it supplies instead of this class creating one instance.
            BlockEntityRenderers.m_173590_(
                ModBlockEntities.SCARECROW_BE.get(),
                ScarecrowRenderer::new
            );
            ItemBlockRenderTypes.setRenderLayer(
                ModBlocks.SACRED_TORCH_BLOCK.get(),
                RenderType.m_110463_()
            );
        });
    }
}
