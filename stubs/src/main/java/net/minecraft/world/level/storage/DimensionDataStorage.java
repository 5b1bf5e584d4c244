// Stand-in for Minecraft 1.20.1's DimensionDataStorage (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's saved data by name. With a folder, data is read from and saved to
 * {@code <folder>/<name>.dat} as {@code {data: ...}}; without one it lives in memory only.
 */
public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    /** computeIfAbsent: the data under the name, loaded from its file if there is one, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag file = read(name);
            data = file != null ? loader.apply(file.m_128469_("data")) : factory.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    private CompoundTag read(String name) {
        if (folder == null) {
            return null;
        }
        try {
            return NbtIo.read(folder.resolve(name + ".dat"));
        } catch (IOException e) {
            // A failed read throws here. The game logs it and falls back to new data.
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every dirty data to its file (nothing without a folder). */
    public void save() {
        if (folder == null) {
            return;
        }
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (data.isDirty()) {
                CompoundTag root = new CompoundTag();
                root.m_128365_("data", data.m_7176_(new CompoundTag()));
                try {
                    NbtIo.write(root, folder.resolve(entry.getKey() + ".dat"));
                } catch (IOException e) {
                    // A failed write throws here and skips later entries. The game logs it and
                    // goes on.
                    throw new UncheckedIOException(e);
                }
                data.setDirty(false);
            }
        }
    }
}
