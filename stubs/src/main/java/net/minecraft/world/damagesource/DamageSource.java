// Stand-in for Minecraft 1.20.1's DamageSource (the game can't be had here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** A hit's type, the entity that dealt it directly (an arrow) and the one that caused it (its shooter). */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    /** getEntity: who caused it. */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: what hit. */
    public Entity m_7640_() {
        return directEntity;
    }

    /** getMsgId */
    public String m_19385_() {
        // The key's path here; the game returns the type's msgId, such as "player" for
        // player_attack.
        return type.m_135782_().m_135815_();
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type == key;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.contains(type.m_135782_());
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.m_135782_() + ")";
    }
}
