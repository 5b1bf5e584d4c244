/*
 * Draws a furnace-style container screen entirely from filled rectangles, with no texture. The
 * background pass paints a framed panel and five slot grids. It also draws a cook bar that fills
 * left to right and a burn bar that fills bottom up, with fill sizes taken from the menu's
 * getCookProgress and getBurnProgress. The full draw wraps the container drawing between m_280273_
 * and m_280072_.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.menu.BlacksmithFurnaceMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class BlacksmithFurnaceScreen extends AbstractContainerScreen<BlacksmithFurnaceMenu> {

    /**
     * The 308 by 238 panel size is assigned in the constructor before the label offset on the last
     * line is derived from it.
     */
    private static final int GUI_WIDTH = 308;
    private static final int GUI_HEIGHT = 238;

    public BlacksmithFurnaceScreen(BlacksmithFurnaceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = GUI_WIDTH;
        this.f_97727_ = GUI_HEIGHT;
        this.f_97728_ = 16;
        this.f_97729_ = 6;
        this.f_97730_ = 76;
        // Evaluates to 238 - 95 = 143.
        this.f_97731_ = this.f_97727_ - 95;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        graphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xFF3A3A3A);
        // A lighter rectangle inset by 3 over the dark one leaves a 3-pixel dark frame.
        graphics.m_280509_(this.f_97735_ + 3, this.f_97736_ + 3, this.f_97735_ + this.f_97726_ - 3, this.f_97736_ + this.f_97727_ - 3, 0xFFC6C6C6);

        // Offsets are relative to the panel's top-left corner. For example, the 6 by 5 grid at
        // (16, 18) spans x 16 to 123 and y 18 to 107 with 18-pixel steps.
        drawSlotArea(graphics, 16, 18, 6, 5);
        drawSlotArea(graphics, 16, 116, 6, 1);
        drawSlotArea(graphics, 184, 18, 6, 6);
        drawSlotArea(graphics, 76, 154, 9, 3);
        drawSlotArea(graphics, 76, 212, 9, 1);

        int progressX = this.f_97735_ + 137;
        int progressY = this.f_97736_ + 48;
        int progressOuterWidth = 27;
        int progressOuterHeight = 16;
        int progressInnerWidth = 23;
        int progressInnerHeight = 12;

        graphics.m_280509_(progressX, progressY, progressX + progressOuterWidth, progressY + progressOuterHeight, 0xFF555555);
        graphics.m_280509_(progressX + 2, progressY + 2, progressX + 2 + progressInnerWidth, progressY + 2 + progressInnerHeight, 0xFF8A8A8A);

        // The menu returns a width scaled to the 23-pixel interior. A result of 0 skips the orange
        // fill, so only the grey interior shows.
        int cookingProgressWidth = this.f_97732_.getCookProgress(progressInnerWidth);
        if (cookingProgressWidth > 0) {
            graphics.m_280509_(progressX + 2, progressY + 2,
                    progressX + 2 + cookingProgressWidth, progressY + 2 + progressInnerHeight, 0xFFFFA000);
        }

        int burnX = this.f_97735_ + 141;
        int burnY = this.f_97736_ + 91;
        int burnOuterWidth = 17;
        int burnOuterHeight = 19;
        int burnInnerWidth = 13;
        int burnInnerHeight = 15;

        graphics.m_280509_(burnX, burnY, burnX + burnOuterWidth, burnY + burnOuterHeight, 0xFF555555);
        graphics.m_280509_(burnX + 2, burnY + 2, burnX + 2 + burnInnerWidth, burnY + 2 + burnInnerHeight, 0xFF8A8A8A);

        int burnProgressHeight = this.f_97732_.getBurnProgress(burnInnerHeight);
        if (burnProgressHeight > 0) {
            // The fill grows upward from the bottom edge: with a height of 5 it covers burnY + 12
            // to burnY + 17.
            int burnProgressY = burnY + 2 + burnInnerHeight - burnProgressHeight;
            graphics.m_280509_(burnX + 2, burnProgressY,
                    burnX + 2 + burnInnerWidth, burnY + 2 + burnInnerHeight, 0xFFFF8C00);
        }
    }

    /**
     * Each cell is three overlapping rectangles drawn in order: a dark square one pixel larger at
     * top and left, then white to x+17, then grey to x+16. Together they leave a dark top-left
     * edge and a white bottom-right edge. The panel origin is added here, so callers pass offsets.
     */
    private void drawSlotArea(GuiGraphics graphics, int startX, int startY, int columns, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int x = this.f_97735_ + startX + col * 18;
                int y = this.f_97736_ + startY + row * 18;
                graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF555555);
                graphics.m_280509_(x, y, x + 17, y + 17, 0xFFFFFFFF);
                graphics.m_280509_(x, y, x + 16, y + 16, 0xFF8B8B8B);
            }
        }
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
