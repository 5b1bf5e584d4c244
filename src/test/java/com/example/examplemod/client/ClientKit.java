package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.examplemod.TestGame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** What the client tests share: the client, key taps, skills, rendering the open screen. */
final class ClientKit {
    /**
     * One client is shared by every client test, so a test that changes its state must put it
     * back.
     */
    static final Minecraft MC = Minecraft.m_91087_();

    private ClientKit() {
    }

    /** Sets skills ("vitality 48000" ...) and ticks until the client has been sent the points. */
    static void skills(TestGame game, String... settings) {
        for (String setting : settings) {
            assertEquals(1, game.command("/pzcstats set " + setting));
        }
        // Five ticks give the server time to send the new points to the client.
        game.tick(5);
    }

    /** A key pressed and let go: handlers of the key event act at once. */
    static void key(int key) {
        MC.pressKey(key);
        MC.releaseKey(key);
    }

    /** A key pressed and let go, then a tick (key handlers that poll run in the client tick). */
    static void tap(TestGame game, int key) {
        key(key);
        game.tick(1);
    }

    static GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        // The open screen is drawn with a partial tick of 1.0.
        MC.f_91080_.m_88315_(graphics, mouseX, mouseY, 1.0F);
        return graphics;
    }

    static boolean click(double x, double y) {
        // Button 0 is the left mouse button.
        return MC.f_91080_.m_6375_(x, y, 0);
    }

    /** A translation key as the player reads it (the key itself while no language file has it). */
    static String tr(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    /** A mob added next to the player (who stands at 0.5, 64, 0.5). */
    static <T extends Entity> T spawn(TestGame game, EntityType<T> type, double dx, double dz) {
        ServerLevel level = game.player.m_284548_();
        T entity = type.m_20615_(level);
        // Offsets are taken from the player's 0.5 block centre, at ground height 64.
        entity.m_7678_(0.5 + dx, 64, 0.5 + dz, 0, 0);
        level.m_7967_(entity);
        return entity;
    }
}
