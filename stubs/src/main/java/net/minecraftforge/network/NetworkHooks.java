// Stand-in for Forge 47's NetworkHooks (Forge can't be had here): only what the mod calls.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    /** What the client is sent to open a screen: the menu type, window id, title and the extra data's bytes. */
    public record OpenScreen(MenuType<?> type, int windowId, Component title, byte[] extraData) {
        /** The client's copy of the menu, built by the menu type from the extra data. */
        public AbstractContainerMenu createMenu(net.minecraft.world.entity.player.Inventory inventory) {
            return type.create(windowId, inventory, new FriendlyByteBuf(Unpooled.wrappedBuffer(extraData)));
        }
    }

    /**
     * Closes the player's open menu, builds the new one from the provider (window ids run 1..100),
     * makes it the player's containerMenu and keeps what the client is sent in the player's openScreen;
     * the local client opens its screen.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        AbstractContainerMenu old = player.containerMenu;
        if (old != null) {
            old.m_6877_(player);
        }
        // Forge takes the id from the player's own container counter; here it follows the open
        // menu's id, so 7 gives 8 and 100 gives 1.
        int windowId = old == null ? 1 : old.containerId % 100 + 1;
        ByteBuf extraData = Unpooled.buffer();
        extraDataWriter.accept(new FriendlyByteBuf(extraData));
        byte[] bytes = ByteBufUtil.getBytes(extraData);
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        player.containerMenu = menu;
        player.openScreen = menu == null ? null : new OpenScreen(menu.getType(), windowId, provider.m_5446_(), bytes);
        Minecraft.m_91087_().openMenu(player, player.openScreen);
    }
}
