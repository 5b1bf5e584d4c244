/*
 * Draws an anvil-style screen from filled rectangles and text. It shows two input slots joined by
 * a plus sign, an arrow to a result slot, and a 9 by 3 inventory grid with a 9 by 1 hotbar below.
 * Slots use the same three-rectangle pattern as the furnace screen. The full draw wraps the
 * container drawing between m_280273_ and m_280072_.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.menu.MasterAnvilMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MasterAnvilScreen extends AbstractContainerScreen<MasterAnvilMenu> {

    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;

    public MasterAnvilScreen(MasterAnvilMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = GUI_WIDTH;
        this.f_97727_ = GUI_HEIGHT;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        // Evaluates to 166 - 94 = 72.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        graphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xFF3A3A3A);
        graphics.m_280509_(this.f_97735_ + 3, this.f_97736_ + 3, this.f_97735_ + this.f_97726_ - 3, this.f_97736_ + this.f_97727_ - 3, 0xFFC6C6C6);

        // These positions are absolute and already include f_97735_ and f_97736_, unlike the
        // furnace screen's drawSlotArea, which adds the origin itself.
        drawSlot(graphics, this.f_97735_ + 27,  this.f_97736_ + 35);
        drawSlot(graphics, this.f_97735_ + 76,  this.f_97736_ + 35);
        drawSlot(graphics, this.f_97735_ + 134, this.f_97736_ + 35);

        // The symbols sit at y 40, five pixels below the slot tops, in the gaps between the three
        // slots.
        graphics.m_280056_(this.f_96547_, "+", this.f_97735_ + 59,  this.f_97736_ + 40, 0x404040, false);
        graphics.m_280056_(this.f_96547_, "→", this.f_97735_ + 111, this.f_97736_ + 40, 0x404040, false);

        drawSlotArea(graphics, this.f_97735_ + 8, this.f_97736_ + 83,  9, 3);
        // The hotbar row at y 141 starts 58 pixels below the grid: three rows of 18 plus a 4-pixel
        // gap.
        drawSlotArea(graphics, this.f_97735_ + 8, this.f_97736_ + 141, 9, 1);
    }

    /**
     * Later rectangles overwrite earlier ones, leaving a 1-pixel dark line on the top and left, a
     * 1-pixel white line on the bottom and right, and a 16 by 16 grey interior.
     */
    private void drawSlot(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF555555);
        graphics.m_280509_(x, y, x + 17, y + 17, 0xFFFFFFFF);
        graphics.m_280509_(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    private void drawSlotArea(GuiGraphics graphics, int startX, int startY, int columns, int rows) {
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < columns; col++)
                drawSlot(graphics, startX + col * 18, startY + row * 18);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // m_280273_ runs before super's drawing, and m_280072_ runs after it with the mouse
        // position.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
