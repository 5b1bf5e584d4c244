/*
 * Sets up the mod once, when Forge constructs the class named by @Mod. The constructor attaches
 * each deferred register to the mod event bus so its entries are created when registration fires,
 * then loads PZCConfig and initialises PacketHandler. It then puts one new instance of each
 * gameplay handler on the global Forge bus. Last, it adds two private listeners to the mod bus,
 * and the mod instance itself joins the Forge bus.
 */
package com.example.examplemod;

import com.example.examplemod.dungeon.DungeonAssaultHandler;
import com.example.examplemod.dungeon.DungeonProtectionHandler;
import com.example.examplemod.event.DropHandler;
import com.example.examplemod.event.EnderZombieHandler;
import com.example.examplemod.event.GroupLifecycleHandler;
import com.example.examplemod.event.InitialGraceHandler;
import com.example.examplemod.event.LampHandler;
import com.example.examplemod.event.RaiderAssaultHandler;
import com.example.examplemod.event.RaiderDropHandler;
import com.example.examplemod.event.RaiderProtectionHandler;
import com.example.examplemod.event.RecipeBookHandler;
import com.example.examplemod.event.ShieldArmorHandler;
import com.example.examplemod.event.SpawnHandler;
import com.example.examplemod.event.TierEventHandler;
import com.example.examplemod.event.ZombieEventHandler;
import com.example.examplemod.integration.LostCitiesIntegration;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.progression.LuckCacheFinderHandler;
import com.example.examplemod.registry.ModBlockEntities;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.registry.ModCreativeTabs;
import com.example.examplemod.registry.ModItems;
import com.example.examplemod.registry.ModMenuTypes;
import com.example.examplemod.registry.ModMobEffects;
import com.example.examplemod.registry.ModRecipes;
import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ExampleMod.MODID)
public class ExampleMod {
    public static final String MODID = "pzc";
    private static final Logger LOGGER = LogUtils.getLogger();

    public ExampleMod() {
        // The mod bus carries registration and lifecycle events, while MinecraftForge.EVENT_BUS
        // carries game events. The registers must be attached before registration fires, which is
        // why this happens in the constructor rather than in a later event.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Регистрируем блоки, предметы и block entity
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModRecipes.register(modEventBus);

        ModMobEffects.MOB_EFFECTS.register(modEventBus);

        // Конфигурация
        PZCConfig.load();

        // Сетевой пакет
        PacketHandler.init();

        // Регистрация обработчиков событий
        MinecraftForge.EVENT_BUS.register(new SpawnHandler());
        MinecraftForge.EVENT_BUS.register(new InitialGraceHandler());
        MinecraftForge.EVENT_BUS.register(new RecipeBookHandler());
        MinecraftForge.EVENT_BUS.register(new ZombieEventHandler());
        MinecraftForge.EVENT_BUS.register(new EnderZombieHandler());
        MinecraftForge.EVENT_BUS.register(new GroupLifecycleHandler());
        MinecraftForge.EVENT_BUS.register(new DropHandler());
        MinecraftForge.EVENT_BUS.register(new TierEventHandler());
        MinecraftForge.EVENT_BUS.register(new LuckCacheFinderHandler());
        MinecraftForge.EVENT_BUS.register(new LampHandler());
        MinecraftForge.EVENT_BUS.register(new LostCitiesIntegration());
        MinecraftForge.EVENT_BUS.register(new ShieldArmorHandler());
        MinecraftForge.EVENT_BUS.register(new DungeonProtectionHandler());
        MinecraftForge.EVENT_BUS.register(new DungeonAssaultHandler());
        MinecraftForge.EVENT_BUS.register(new RaiderAssaultHandler());
        MinecraftForge.EVENT_BUS.register(new RaiderProtectionHandler());
        MinecraftForge.EVENT_BUS.register(new RaiderDropHandler());
        // The mod instance itself carries onServerStarting.
        MinecraftForge.EVENT_BUS.register(this);

        // addListener takes the event type from each method reference's parameter, so commonSetup
        // receives FMLCommonSetupEvent and addCreative receives BuildCreativeModeTabContentsEvent.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::addCreative);

        LOGGER.info("PZC mod initialized");
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("HELLO FROM COMMON SETUP");
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256788_) {
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }
}
