// Stand-in for Forge 47's ModLoader (Forge can't be had here): only what the mod calls.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.MappedRegistry;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads mods as Forge does, once per JVM: every {@code META-INF/mods.toml} on the class path
 * names mods; the class root holding it (a directory or a jar) is scanned for {@code @Mod} and
 * {@code @Mod.EventBusSubscriber} classes. Each mod is constructed with its own bus as the active
 * context, then its subscribers are registered; then every mod bus gets one RegisterEvent per
 * registry (blocks, items, then the rest), RegisterCapabilitiesEvent, FMLCommonSetupEvent and,
 * on the client, RegisterKeyMappingsEvent and FMLClientSetupEvent; then the client builds its
 * renderers (EntityRenderersEvent.RegisterRenderers).
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final byte[] MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SUBSCRIBER_DESC =
            "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ModLoader.class.getClassLoader();
        }
        try {
            // Forge makes the game folder's config directory before any mod is constructed.
            Files.createDirectories(Paths.get("config"));
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                loadModFile(tomls.nextElement(), loader);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        fillRegistries();
        postEvent(new RegisterCapabilitiesEvent());
        // Common and client setup are posted to one mod bus after another on the calling thread.
        // Forge instead dispatches these ParallelDispatchEvents to the mods in parallel on worker
        // threads.
        postEvent(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            postEvent(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
            postEvent(new FMLClientSetupEvent());
            Minecraft.m_91087_().loadRenderers();
        }
        LOGGER.info("Loaded mods {}", MOD_BUSES.keySet());
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    /** The bus of a loaded mod, or null when no such mod was loaded. */
    public static synchronized IEventBus modBus(String modId) {
        return MOD_BUSES.get(modId);
    }

    /** Posts the event on every mod's bus, in loading order. */
    public static void postEvent(Event event) {
        List<IEventBus> buses;
        synchronized (ModLoader.class) {
            buses = new ArrayList<>(MOD_BUSES.values());
        }
        for (IEventBus bus : buses) {
            bus.post(event);
        }
    }

    private static void loadModFile(URL toml, ClassLoader loader) throws IOException {
        List<String> modIds = readModIds(toml);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : scanClassNames(toml)) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.debug("Skipping class {}: {}", name, e.toString());
            }
        }
        for (String modId : modIds) {
            IEventBus bus = new EventBus();
            MOD_BUSES.put(modId, bus);
            Class<?> modClass = classes.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElse(null);
            if (modClass == null) {
                LOGGER.warn("mods.toml at {} names mod {} but no @Mod class has that id", toml, modId);
            } else {
                construct(modClass, bus);
            }
            for (Class<?> cls : classes) {
                Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null) {
                    continue;
                }
                String owner = sub.modid().isEmpty() ? modIds.get(0) : sub.modid();
                if (!owner.equals(modId) || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                    continue;
                }
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(cls);
            }
        }
    }

    private static void construct(Class<?> modClass, IEventBus bus) {
        FMLJavaModLoadingContext.activate(bus);
        try {
            Constructor<?> constructor = modClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            constructor.newInstance();
        } catch (InvocationTargetException e) {
            // A mod whose constructor throws stops loading at once with this exception. Forge
            // instead gathers such failures as mod loading errors and reports them together after
            // the loading stage.
            throw new IllegalStateException("Constructing mod " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e);
        } finally {
            FMLJavaModLoadingContext.activate(null);
        }
    }

    /** One RegisterEvent per registry, blocks first, then items, then the rest in creation order. */
    private static void fillRegistries() {
        Set<MappedRegistry<?>> done = new HashSet<>();
        while (true) {
            MappedRegistry<?> next = MappedRegistry.all().stream()
                    .filter(r -> !done.contains(r))
                    .min(Comparator.comparingInt(ModLoader::registryRank))
                    .orElse(null);
            if (next == null) {
                return;
            }
            done.add(next);
            postEvent(new RegisterEvent(next.getRegistryKey()));
        }
    }

    private static int registryRank(MappedRegistry<?> registry) {
        String name = registry.getRegistryKey().m_135782_().toString();
        return name.equals("minecraft:block") ? 0 : name.equals("minecraft:item") ? 1 : 2;
    }

    private static List<String> readModIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            Config config = new TomlParser().parse(reader);
            List<Config> mods = config.getOrElse("mods", Collections.emptyList());
            for (Config mod : mods) {
                ids.add(mod.get("modId"));
            }
        }
        return ids;
    }

    /**
     * The classes under the class root of {@code toml} whose bytes name {@code @Mod} or
     * {@code @Mod.EventBusSubscriber} (only those can carry the annotations; the rest, such as
     * the stand-in's own classes, are not loaded), sorted by name.
     */
    private static List<String> scanClassNames(URL toml) throws IOException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            URL jarUrl = ((JarURLConnection) toml.openConnection()).getJarFileURL();
            try (JarFile jar = new JarFile(toPath(jarUrl).toFile())) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            addIfCandidate(names, entry.getName(), in.readAllBytes());
                        }
                    }
                }
            }
        } else {
            Path root = toPath(toml).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    addIfCandidate(names, root.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    private static void addIfCandidate(List<String> names, String path, byte[] bytes) {
        if (path.endsWith("module-info.class") || path.endsWith("package-info.class")) {
            return;
        }
        // A class becomes a candidate only when its raw bytes contain one of the annotation
        // descriptors. Forge instead reads annotations from per-class scan data. Any class that
        // merely references a descriptor is still loaded and then dropped by the annotation checks
        // in loadModFile.
        if (contains(bytes, MOD_DESC) || contains(bytes, SUBSCRIBER_DESC)) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= bytes.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static Path toPath(URL url) {
        try {
            return Paths.get(url.toURI());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(url.toString(), e);
        }
    }
}
