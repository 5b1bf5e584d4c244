/*
 * Lists the supported dungeon structures, each tying a structure id to the lang key of its ambush
 * message.
 */
package com.example.examplemod.dungeon;

import net.minecraft.resources.ResourceLocation;

/**
 * Типы данженов.
 */
public enum DungeonType {

    DESERT_PYRAMID("minecraft:desert_pyramid", "message.pzc.dungeon.desert_pyramid.ambush"),
    JUNGLE_TEMPLE("minecraft:jungle_pyramid", "message.pzc.dungeon.jungle_temple.ambush");

    /** ID структуры. */
    public final String structureId;
    /** Lang-ключ сообщения о засаде. */
    public final String ambushMessageKey;

    DungeonType(String structureId, String ambushMessageKey) {
        this.structureId = structureId;
        this.ambushMessageKey = ambushMessageKey;
    }

    public ResourceLocation structureLocation() {
        return new ResourceLocation(structureId);
    }

    /**
     * Matches the constant name, such as DESERT_PYRAMID, not structureId. Unknown names give null,
     * which DungeonData.load skips, so renaming a constant drops its saved records.
     */
    public static DungeonType byName(String name) {
        for (DungeonType type : values()) {
            if (type.name().equals(name)) return type;
        }
        return null;
    }
}
