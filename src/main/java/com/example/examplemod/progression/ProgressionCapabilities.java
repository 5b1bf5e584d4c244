package com.example.examplemod.progression;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers and exposes the progression capabilities.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ProgressionCapabilities {

    /**
     * Capability for per-player progression state.
     */
    public static final Capability<PlayerProgressionData> PLAYER_PROGRESSION =
        CapabilityManager.get(new CapabilityToken<PlayerProgressionData>() { });

    /**
     * Holder class only; never instantiated.
     */
    private ProgressionCapabilities() {
    }

    /**
     * Registers progression capabilities on the mod event bus.
     *
     * @param event registration event
     */
    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Registers the type so the PLAYER_PROGRESSION lookup resolves; without it every
        // getCapability call comes back empty.
        event.register(PlayerProgressionData.class);
    }
}
