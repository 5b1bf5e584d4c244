/*
 * Loads the mod the way the launcher does, then checks what it registered: the pzc ids in each
 * registry, the network channel's name, protocol and message ids, the targets on both event buses,
 * and the two config files written. The pzcIds helpers reduce a registry to the paths of its
 * pzc-namespaced keys. The subscribers helper scans the compiled classes for
 * @Mod.EventBusSubscriber, so each class found can be matched against the bus its annotation
 * names.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.example.examplemod.network.PacketHandler;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** A1: the mod as the launcher loads it. */
class ExampleModTest {
    /**
     * Forge registries arrive as Object and are cast to MappedRegistry, so both overloads share
     * one path.
     */
    private static Set<String> pzcIds(Object forgeRegistry) {
        return pzcIds((MappedRegistry<?>) forgeRegistry);
    }

    private static Set<String> pzcIds(MappedRegistry<?> registry) {
        // Each holder's key gives a ResourceLocation. Only those in the pzc namespace are kept,
        // reduced to their path, so the sets below compare plain names such as sacred_torch.
        return registry.m_203611_().map(h -> h.m_203543_().orElseThrow().m_135782_())
                .filter(id -> id.m_135827_().equals("pzc")).map(id -> id.m_135815_()).collect(Collectors.toSet());
    }

    @Test
    void registersItsContentChannelAndHandlers() throws IOException {
        ModLoader.loadMods();
        assertEquals(Set.of("example_block", "sacred_torch", "sacred_lamp", "blacksmith_furnace", "master_anvil",
                "scarecrow", "miner_light"), pzcIds(ForgeRegistries.BLOCKS));
        // Items and mob effects are checked by count only, not by name.
        assertEquals(21, pzcIds(ForgeRegistries.ITEMS).size());
        assertEquals(Set.of("sacred_torch", "blacksmith_furnace", "master_anvil", "scarecrow"),
                pzcIds(ForgeRegistries.BLOCK_ENTITY_TYPES));
        assertEquals(Set.of("blacksmith_furnace", "master_anvil"), pzcIds(ForgeRegistries.MENU_TYPES));
        assertEquals(Set.of("tier_upgrade"), pzcIds(ForgeRegistries.RECIPE_SERIALIZERS));
        assertEquals(18, pzcIds(ForgeRegistries.MOB_EFFECTS).size());
        assertEquals(Set.of("pzc_tab"), pzcIds(MappedRegistry.forKey(Registries.f_279569_)));

        assertEquals("pzc:main", PacketHandler.CHANNEL.getName().toString());
        assertEquals("17", PacketHandler.CHANNEL.getProtocolVersion());
        // The message ids are not contiguous: 15 to 18, 20 and 22 are absent.
        assertEquals(Set.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 19, 21, 23, 24),
                PacketHandler.CHANNEL.getMessageTypes().keySet());

        // A target registered as a class counts as itself and an instance counts as its class, so
        // both kinds land in one set of classes.
        Set<Class<?>> onGameBus = new HashSet<>();
        for (Object target : ((EventBus) MinecraftForge.EVENT_BUS).registeredTargets()) {
            onGameBus.add(target instanceof Class<?> cls ? cls : target.getClass());
        }
        // ExampleMod's 17 handler instances, the mod itself, and the game-bus subscribers.
        assertEquals(18, onGameBus.stream().filter(c -> !c.isAnnotationPresent(Mod.EventBusSubscriber.class)).count());
        assertTrue(onGameBus.contains(ExampleMod.class));
        // Only class targets are kept from the mod bus, which is what the subscriber check below
        // looks up.
        Set<Class<?>> modBus = ((EventBus) ModLoader.modBus("pzc")).registeredTargets().stream()
                .filter(t -> t instanceof Class<?>).map(t -> (Class<?>) t).collect(Collectors.toSet());
        for (Class<?> subscriber : subscribers()) {
            Mod.EventBusSubscriber info = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            // Each annotated subscriber must be on the bus its annotation names; the class name
            // serves as the failure message.
            assertTrue((info.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : onGameBus).contains(subscriber),
                    subscriber.getName());
        }

        assertTrue(Files.exists(Paths.get("config", "pzc-common.toml")));
        assertTrue(Files.exists(Paths.get("config", "pzc-client.toml")));
    }

    /** Every compiled class of the mod that carries @Mod.EventBusSubscriber. */
    private static List<Class<?>> subscribers() throws IOException {
        // The classes folder is found as a sibling of the working directory, so the test depends
        // on running from a directory next to the compiled output.
        Path root = Paths.get(System.getProperty("user.dir")).getParent().resolve("classes");
        try (Stream<Path> files = Files.walk(root.resolve("com/example/examplemod"))) {
            // Paths under the root become binary class names, so
            // com/example/examplemod/ExampleMod.class turns into
            // com.example.examplemod.ExampleMod.
            return files.filter(p -> p.toString().endsWith(".class"))
                    .map(p -> root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", ""))
                    .map(ExampleModTest::load)
                    .filter(c -> c.isAnnotationPresent(Mod.EventBusSubscriber.class))
                    .collect(Collectors.toList());
        }
    }

    private static Class<?> load(String name) {
        try {
            // Loading without initialising keeps static initialisers from running just to read an
            // annotation.
            return Class.forName(name, false, ExampleModTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
