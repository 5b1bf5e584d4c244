/*
 * Declares eleven client-only key bindings for the pzc mod and hands them to Forge when it fires
 * RegisterKeyMappingsEvent on the mod event bus. Each binding is a public static KeyMapping built
 * from a translation key, the KEYSYM input type and a default GLFW key. All eleven share the
 * category key key.categories.pzc, so they are grouped together in the controls list. The
 * constants exist as soon as the class loads, but a binding is only known to the client once
 * registerKeys has passed it to the event.
 */
package com.example.examplemod.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModKeyMappings {

    /**
     * The constructor arguments are, in order: the translation key for the binding's name, the
     * input type, the default key code (P here) and the category translation key. The default is
     * only a starting value that the player can rebind.
     */
    public static final KeyMapping OPEN_STATS_KEY = new KeyMapping(
            "key.pzc.open_stats",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_P,
            "key.categories.pzc"
    );

    public static final KeyMapping OPEN_THREAT_KEY = new KeyMapping(
            "key.pzc.open_threat",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_O,
            "key.categories.pzc"
    );

    public static final KeyMapping DASH_KEY = new KeyMapping(
            "key.pzc.dash",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            "key.categories.pzc"
    );

    public static final KeyMapping DOUBLE_SHOT_KEY = new KeyMapping(
            "key.pzc.double_shot",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_T,
            "key.categories.pzc"
    );

    public static final KeyMapping SHOUT_KEY = new KeyMapping(
            "key.pzc.shout",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.pzc"
    );

    public static final KeyMapping WHISTLE_KEY = new KeyMapping(
            "key.pzc.whistle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.pzc"
    );

    public static final KeyMapping MINING_LANTERN_KEY = new KeyMapping(
            "key.pzc.mining_lantern",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            "key.categories.pzc"
    );

    public static final KeyMapping VEIN_MINER_KEY = new KeyMapping(
            "key.pzc.vein_miner",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT_ALT,
            "key.categories.pzc"
    );

    public static final KeyMapping MINER_MAGNET_KEY = new KeyMapping(
            "key.pzc.miner_magnet",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_X,
            "key.categories.pzc"
    );

    public static final KeyMapping ORE_SCANNER_KEY = new KeyMapping(
            "key.pzc.ore_scanner",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Z,
            "key.categories.pzc"
    );

    /**
     * The default is the plus key on the numeric keypad, so on a keyboard without a keypad this
     * binding has no usable key until it is rebound.
     */
    public static final KeyMapping DRAGON_THREAT_KEY = new KeyMapping(
            "key.pzc.dragon_threat",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_KP_ADD,
            "key.categories.pzc"
    );

    /**
     * The constructor is private and never called here, so the class is only a holder for the
     * static bindings.
     */
    private ModKeyMappings() {
    }

    /**
     * Registers every binding in the order it is declared. A constant added above without a
     * matching register call here would exist but never be registered.
     */
    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_STATS_KEY);
        event.register(OPEN_THREAT_KEY);
        event.register(DASH_KEY);
        event.register(DOUBLE_SHOT_KEY);
        event.register(SHOUT_KEY);
        event.register(WHISTLE_KEY);
        event.register(MINING_LANTERN_KEY);
        event.register(VEIN_MINER_KEY);
        event.register(MINER_MAGNET_KEY);
        event.register(ORE_SCANNER_KEY);
        event.register(DRAGON_THREAT_KEY);
    }
}
