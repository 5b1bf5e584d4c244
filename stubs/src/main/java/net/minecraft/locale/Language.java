// Stand-in for Minecraft 1.20.1's Language (the game can't be had here): only what the mod calls.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The en_us translations: every assets/NAMESPACE/lang/en_us.json on the class path, key -> text. */
public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static volatile Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    /** The loaded language; loaded from the thread's class loader on first use. */
    public static Language getInstance() {
        // Loads on the first call, from the class path. The game's instance exists from class
        // initialisation onward instead, so no class loader is consulted here.
        Language language = instance;
        if (language == null) {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            language = load(loader != null ? loader : Language.class.getClassLoader());
        }
        return language;
    }

    /** Loads the language files visible to the loader and makes them the current language. */
    public static synchronized Language load(ClassLoader loader) {
        Map<String, String> table = new HashMap<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                readRoot(roots.nextElement(), table);
            }
        } catch (IOException | URISyntaxException e) {
            LOGGER.error("Couldn't read the language files", e);
        }
        instance = new Language(table);
        return instance;
    }

    private static void readRoot(URL assets, Map<String, String> table) throws IOException, URISyntaxException {
        if ("file".equals(assets.getProtocol())) {
            try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Paths.get(assets.toURI()))) {
                for (Path namespace : namespaces) {
                    Path file = namespace.resolve("lang/en_us.json");
                    if (Files.isRegularFile(file)) {
                        try (InputStream in = Files.newInputStream(file)) {
                            read(in, file.toString(), table);
                        }
                    }
                }
            }
        } else if ("jar".equals(assets.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) assets.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    JarEntry entry = entries.nextElement();
                    if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(in, entry.getName(), table);
                        }
                    }
                }
            }
        }
    }

    private static void read(InputStream in, String name, Map<String, String> table) {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                // Stores the text exactly as written. The game's loader also rewrites numeric
                // format codes such as %d, %.1f or %2$d into %s (%2$s), so translated texts with
                // those codes format differently here.
                if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (Exception e) {
            LOGGER.error("Couldn't read language file {}", name, e);
        }
    }

    /** The text for the key, or the key itself. */
    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
