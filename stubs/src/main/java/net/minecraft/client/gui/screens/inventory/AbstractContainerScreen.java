// Stand-in for Minecraft 1.20.1's AbstractContainerScreen (the game can't be had here): only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A screen bound to a menu: an image centred on the screen; drawn as its background, its widgets,
 * each slot's item, then the title and the inventory label (positions here are on the screen, the
 * labels at the image's corner plus their offsets). The item under the mouse has a tooltip.
 * Closing it closes the menu on both sides.
 */
public abstract class AbstractContainerScreen<T extends net.minecraft.world.inventory.AbstractContainerMenu> extends net.minecraft.client.gui.screens.Screen {
    /** imageWidth, imageHeight */
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    /** titleLabelX, titleLabelY, inventoryLabelX, inventoryLabelY */
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_ = 166 - 94;
    /** menu */
    protected final T f_97732_;
    /** leftPos, topPos */
    protected int f_97735_;
    protected int f_97736_;
    private final Component playerInventoryTitle = Component.m_237115_("container.inventory");

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    public T getMenu() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // No slot highlight or carried item, unlike Minecraft.
        for (Slot slot : f_97732_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            if (!stack.m_41619_()) {
                graphics.m_280480_(stack, f_97735_ + slot.x, f_97736_ + slot.y);
            }
        }
        graphics.m_280614_(f_96547_, f_96539_, f_97735_ + f_97728_, f_97736_ + f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, playerInventoryTitle, f_97735_ + f_97730_, f_97736_ + f_97731_, 0x404040, false);
    }

    /** The slot under the mouse, or null. */
    public Slot getSlotUnderMouse(double mouseX, double mouseY) {
        // Slot clicks are not handled here, unlike Minecraft.
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.x, y = f_97736_ + slot.y;
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) return slot;
        }
        return null;
    }

    /** renderTooltip: the tooltip of the item under the mouse */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot slot = getSlotUnderMouse(mouseX, mouseY);
        if (slot != null && !slot.m_7993_().m_41619_()) {
            graphics.renderItemTooltip(f_96547_, slot.m_7993_(), mouseX, mouseY);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** onClose: the menu closes on the server and on the client, then the screen */
    @Override
    public void m_7379_() {
        ServerPlayer player = f_96541_ == null ? null : f_96541_.serverPlayer();
        if (player != null && player.containerMenu != null) {
            player.containerMenu.m_6877_(player);
            // Null here; Minecraft resets the container menu to the player's inventory menu on
            // both sides.
            player.containerMenu = null;
        }
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.containerMenu = null;
        }
        super.m_7379_();
    }
}
