/*
 * Lists the vanilla structures raiders can hold, each mapped to one or more structure ids. Records
 * save the constant name, and byName restores it.
 */
package com.example.examplemod.raider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * 掳略者占领支持的原版结构类型，每种可对应多个结构 id。
 */
public enum RaiderType {
    PILLAGER_OUTPOST("minecraft:pillager_outpost"),
    /** 同时匹配两个结构 id。 */
    WOODLAND_MANSION("minecraft:mansion", "minecraft:woodland_mansion");

    private final String[] structureIds;

    RaiderType(String... structureIds) {
        this.structureIds = structureIds;
    }

    /** 该类型对应的结构全 id 列表(可能多个)。 */
    public List<ResourceLocation> structureLocations() {
        // Builds new ResourceLocations on every call, one per id, in declaration order.
        List<ResourceLocation> out = new ArrayList<>();
        for (String id : structureIds) out.add(new ResourceLocation(id));
        return out;
    }

    /** 按枚举名查找；找不到 → null。 */
    public static RaiderType byName(String name) {
        // Matching is exact and case-sensitive on the constant name, which is the string
        // RaiderData saves.
        for (RaiderType t : values()) if (t.name().equals(name)) return t;
        return null;
    }
}
