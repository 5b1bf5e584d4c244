// Stand-in for Minecraft 1.20.1's MenuScreens (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.NetworkHooks;

/** The screen made for each menu type when the server opens a menu. */
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** register */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type,
            ScreenConstructor<M, U> constructor) {
        // A second registration for a type replaces the first here; Minecraft throws.
        SCREENS.put(type, constructor);
    }

    /**
     * The client's half of opening a menu: the menu is built from what the server sent, becomes the
     * local player's container menu, and its screen opens. A type with no screen opens nothing.
     */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> void open(NetworkHooks.OpenScreen open, Minecraft minecraft) {
        ScreenConstructor<M, ?> constructor = (ScreenConstructor<M, ?>) SCREENS.get(open.type());
        if (constructor == null || minecraft.f_91074_ == null) return;
        Inventory inventory = minecraft.f_91074_.m_150109_();
        M menu = (M) open.createMenu(inventory);
        minecraft.f_91074_.containerMenu = menu;
        minecraft.m_91152_(constructor.create(menu, inventory, open.title()));
    }

    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }
}
