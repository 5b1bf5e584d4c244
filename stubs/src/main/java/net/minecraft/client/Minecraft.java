// Stand-in for Minecraft 1.20.1's Minecraft (the game can't be had here): only what the mod calls.
package net.minecraft.client;

import java.util.UUID;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The client of a single-player game: one per JVM, made on first use. It joins the first player of
 * the in-process server as its local player, keeps the open screen, the key mappings and the
 * renderers; it draws nothing. Each client tick copies the server player's state to the local one.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The local player (null until one is set). */
    public LocalPlayer f_91074_;
    /** The client's level (null while no player is joined). */
    public ClientLevel f_91073_;
    /** The open screen, or null. */
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_ = new GameRenderer(this);
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(this);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /**
     * setScreen: opens the screen (its init gets the window's GUI size), or closes the open one with
     * null. Opening a screen releases every held key, as the game does.
     */
    public void m_91152_(Screen screen) {
        // The old screen's removed() is not called here, unlike the game's setScreen.
        f_91080_ = screen;
        if (screen != null) {
            f_91066_.releaseAll();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher blockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    /** Builds the entity and block entity renderers, as the game's first resource load does. */
    public void loadRenderers() {
        entityRenderDispatcher.reload();
        blockEntityRenderDispatcher.reload();
    }

    /** The local client joins the server as this player: a client level and a local player. */
    public void login(ServerPlayer player) {
        if (f_91074_ != null) {
            logout();
        }
        f_91073_ = new ClientLevel(player.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, player.m_36316_());
        f_91080_ = null;
        f_91074_.copyFrom(player);
    }

    /** A player joined the server: the client joins as them unless it already plays on that server. */
    public void playerJoined(ServerPlayer player) {
        if (f_91074_ == null || f_91073_.source().m_7654_() != player.m_20194_()) {
            login(player);
        }
    }

    /** The local client leaves: the logging-out event, then no player, level or screen. */
    public void logout() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        f_91074_ = null;
        f_91073_ = null;
        f_91080_ = null;
        f_91066_.releaseAll();
    }

    /** Whether this server player is the local client's. */
    public boolean isLocal(ServerPlayer player) {
        return f_91074_ != null && player != null && f_91074_.m_20148_().equals(player.m_20148_());
    }

    /** The server's copy of the local player, or null. */
    public ServerPlayer serverPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (f_91074_ == null || server == null) return null;
        UUID id = f_91074_.m_20148_();
        return server.m_6846_().m_11259_(id);
    }

    /** One client tick: the local copy is brought in step with the server, then START and END are posted. */
    public void tick() {
        ServerPlayer source = serverPlayer();
        if (source != null) {
            if (f_91073_.m_46472_() != source.m_9236_().m_46472_()) {
                f_91073_ = new ClientLevel(source.m_284548_());
                f_91074_.setLevel(f_91073_);
            }
            f_91073_.copyTime(source.m_9236_());
            f_91074_.copyFrom(source);
        }
        // Nothing runs between START and END here; in the game the whole client tick does.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A key goes down: as the keyboard handler does, with no modifiers. */
    public void pressKey(int key) {
        keyPress(key, GLFW.GLFW_PRESS, 0);
    }

    public void releaseKey(int key) {
        keyPress(key, GLFW.GLFW_RELEASE, 0);
    }

    /**
     * The keyboard handler: an open screen gets the key first and, when it takes it, nothing else
     * does; with no screen the key mappings bound to the key are pressed (a click counted) or
     * released. Then the key input event is posted.
     */
    public void keyPress(int key, int action, int modifiers) {
        if (f_91080_ != null) {
            boolean taken = action == GLFW.GLFW_RELEASE ? f_91080_.keyReleased(key, 0, modifiers)
                    : f_91080_.m_7933_(key, 0, modifiers);
            if (taken) return;
        }
        if (action == GLFW.GLFW_RELEASE) {
            f_91066_.setDown(key, false);
        } else if (f_91080_ == null) {
            f_91066_.setDown(key, true);
            f_91066_.click(key);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
    }

    /** Draws the HUD into the graphics: the post event of each vanilla overlay, in order. */
    public void renderHud(GuiGraphics graphics) {
        if (f_91074_ == null) return;
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            // Only Post events are sent, at partial tick 1; the game posts a Pre first, which can
            // cancel the overlay.
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, 1.0F, overlay.type()));
        }
    }

    /** The server told this player's client to open a menu screen. */
    public void openMenu(ServerPlayer player, NetworkHooks.OpenScreen open) {
        if (isLocal(player) && open != null) {
            MenuScreens.open(open, this);
        }
    }
}
