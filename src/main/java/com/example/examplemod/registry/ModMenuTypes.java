/*
 * Registers two menu types under "pzc". Both are built with IForgeMenuType.create, so each factory
 * receives an extra data buffer along with the window id and the player inventory. Both factories
 * read a block position from that buffer and look up the block entity there through the
 * inventory's f_35978_. They pass that block entity to the menu constructor when it has the
 * expected class, or null when it does not.
 */
package com.example.examplemod.registry;

import com.example.examplemod.block.BlacksmithFurnaceBlockEntity;
import com.example.examplemod.block.MasterAnvilBlockEntity;
import com.example.examplemod.menu.BlacksmithFurnaceMenu;
import com.example.examplemod.menu.MasterAnvilMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Forge menu types used by custom GUIs.
 */
public final class ModMenuTypes {

    /**
     * This is a static holder only, and the private constructor blocks instances.
     */
    private ModMenuTypes() {}

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "pzc");

    public static final RegistryObject<MenuType<BlacksmithFurnaceMenu>> BLACKSMITH_FURNACE_MENU =
            MENUS.register("blacksmith_furnace", () -> IForgeMenuType.create(
                    (windowId, playerInventory, data) -> {
                        // This read must match what the opening side wrote into the buffer, with
                        // the block position first. If anything else was written ahead of it, the
                        // position is misread and the lookup below finds the wrong block entity or
                        // none.
                        BlockPos pos = data.m_130135_();
                        BlockEntity be = playerInventory.f_35978_.m_9236_().m_7702_(pos);
                        if (be instanceof BlacksmithFurnaceBlockEntity furnace) {
                            return new BlacksmithFurnaceMenu(windowId, playerInventory, furnace);
                        }
                        // This path is reached when nothing is at pos or the block entity there
                        // has another class, for example when the block was broken before the
                        // packet arrived. The menu must then work from a null block entity.
                        return new BlacksmithFurnaceMenu(windowId, playerInventory, null);
                    }));

    /**
     * Follows the same flow as the furnace menu, but matches on MasterAnvilBlockEntity and builds
     * a MasterAnvilMenu.
     */
    public static final RegistryObject<MenuType<MasterAnvilMenu>> MASTER_ANVIL_MENU =
            MENUS.register("master_anvil", () -> IForgeMenuType.create(
                    (windowId, playerInventory, data) -> {
                        BlockPos pos = data.m_130135_();
                        BlockEntity be = playerInventory.f_35978_.m_9236_().m_7702_(pos);
                        if (be instanceof MasterAnvilBlockEntity anvil) {
                            return new MasterAnvilMenu(windowId, playerInventory, anvil);
                        }
                        return new MasterAnvilMenu(windowId, playerInventory, null);
                    }));
}
