// Stand-in for Minecraft 1.20.1's RecipeManager (the game can't be had here): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The server's recipes by id: the game's furnace recipes the stand-in knows, then every
 * data/&lt;namespace&gt;/recipes/*.json on the classpath whose "type" names a registered serializer.
 */
public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /**
     * The constructor fills the recipes at once, with two raw-ore smelting recipes in code and
     * then the JSON found on the classpath. The game's manager instead gets its recipes from data
     * packs on each resource reload.
     */
    public RecipeManager() {
        addRecipe(new SmeltingRecipe(new ResourceLocation("iron_ingot_from_smelting_raw_iron"),
                Ingredient.m_43929_(Items.RAW_IRON), new ItemStack(Items.f_42416_), 200));
        addRecipe(new SmeltingRecipe(new ResourceLocation("gold_ingot_from_smelting_raw_gold"),
                Ingredient.m_43929_(Items.RAW_GOLD), new ItemStack(Items.f_42417_), 200));
        loadDataPacks();
    }

    public void addRecipe(Recipe<?> recipe) {
        recipes.put(recipe.m_6423_(), recipe);
    }

    /** getRecipeFor: the first recipe of that type matching the container. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        return recipes.values().stream()
                .filter(r -> r.m_6671_() == type && r.m_5818_(container, level))
                .map(r -> (T) r)
                .findFirst();
    }

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() {
        return Collections.unmodifiableCollection(recipes.values());
    }

    private void loadDataPacks() {
        try {
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    FileSystem jar;
                    try {
                        jar = FileSystems.getFileSystem(uri);
                    } catch (FileSystemNotFoundException e) {
                        jar = FileSystems.newFileSystem(uri, Map.of());
                    }
                    loadRecipes(jar.provider().getPath(uri));
                } else {
                    loadRecipes(Path.of(uri));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads data/&lt;namespace&gt;/recipes/&lt;path&gt;.json as the recipe &lt;namespace&gt;:&lt;path&gt;. */
    private void loadRecipes(Path data) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(data)) {
            files = walk.filter(p -> p.toString().endsWith(".json")).sorted().toList();
        }
        for (Path file : files) {
            Path relative = data.relativize(file);
            if (relative.getNameCount() < 3 || !relative.getName(1).toString().equals("recipes")) {
                continue;
            }
            String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/');
            ResourceLocation id = new ResourceLocation(relative.getName(0).toString(),
                    path.substring(0, path.length() - ".json".length()));
            JsonObject json;
            try (Reader reader = Files.newBufferedReader(file)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            // A file with no "type", or with one naming no registered serializer, is skipped here
            // without a log line, and a malformed file throws. The game logs a parsing error for
            // each of these and goes on.
            RecipeSerializer<?> serializer = !json.has("type") ? null
                    : ((MappedRegistry<RecipeSerializer<?>>) ForgeRegistries.RECIPE_SERIALIZERS)
                            .m_7745_(ResourceLocation.m_135820_(json.get("type").getAsString()));
            if (serializer != null) {
                addRecipe(serializer.m_6729_(id, json));
            }
        }
    }
}
