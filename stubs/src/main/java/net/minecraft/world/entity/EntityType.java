// Stand-in for Minecraft 1.20.1's EntityType (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.MappedRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its category and size; registered under its vanilla id. */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<ThrownTrident> TRIDENT = register("trident", ThrownTrident::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<Painting> PAINTING = register("painting", Painting::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", AreaEffectCloud::new, MobCategory.MISC, 6.0F, 0.5F);
    public static final EntityType<Cow> COW = register("cow", Cow::new, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F);
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", EnderMan::new, MobCategory.MONSTER, 0.6F, 2.9F);
    /** ZOMBIE */
    public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
    /** HUSK */
    public static final EntityType<Husk> f_20458_ = register("husk", Husk::new, MobCategory.MONSTER, 0.6F, 1.95F);
    /** DROWNED */
    public static final EntityType<Drowned> f_20562_ = register("drowned", Drowned::new, MobCategory.MONSTER, 0.6F, 1.95F);
    /** ZOMBIE_VILLAGER */
    public static final EntityType<ZombieVillager> f_20530_ = register("zombie_villager", ZombieVillager::new, MobCategory.MONSTER, 0.6F, 1.95F);
    /** ZOMBIFIED_PIGLIN */
    public static final EntityType<ZombifiedPiglin> f_20531_ = register("zombified_piglin", ZombifiedPiglin::new, MobCategory.MONSTER, 0.6F, 1.95F);
    /** SKELETON */
    public static final EntityType<Skeleton> f_20524_ = register("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F);
    /** WITHER_SKELETON */
    public static final EntityType<WitherSkeleton> f_20497_ = register("wither_skeleton", WitherSkeleton::new, MobCategory.MONSTER, 0.7F, 2.4F);
    /** CREEPER */
    public static final EntityType<Creeper> f_20558_ = register("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F);
    /** ELDER_GUARDIAN */
    public static final EntityType<ElderGuardian> f_20563_ = register("elder_guardian", ElderGuardian::new, MobCategory.MONSTER, 1.9975F, 1.9975F);
    /** EVOKER */
    public static final EntityType<Evoker> f_20568_ = register("evoker", Evoker::new, MobCategory.MONSTER, 0.6F, 1.95F);
    /** VINDICATOR */
    public static final EntityType<Vindicator> f_20493_ = register("vindicator", Vindicator::new, MobCategory.MONSTER, 0.6F, 1.95F);
    /** PILLAGER */
    public static final EntityType<Pillager> f_20513_ = register("pillager", Pillager::new, MobCategory.MONSTER, 0.6F, 1.95F);
    /** WITHER */
    public static final EntityType<WitherBoss> f_20496_ = register("wither", WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F);
    /** ENDER_DRAGON */
    public static final EntityType<EnderDragon> f_20565_ = register("ender_dragon", EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F);
    /** PHANTOM */
    public static final EntityType<Phantom> f_20509_ = register("phantom", Phantom::new, MobCategory.MONSTER, 0.9F, 0.5F);
    /** WARDEN */
    public static final EntityType<Warden> f_217015_ = register("warden", Warden::new, MobCategory.MONSTER, 0.9F, 2.9F);

    static {
        // The game's bootstrap fills the painting variants with the other built-in registries.
        PaintingVariant.bootstrap();
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final String descriptionId;

    private EntityType(String id, EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.descriptionId = "entity.minecraft." + id;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, MobCategory category,
            float width, float height) {
        EntityType<T> type = new EntityType<>(id, factory, category, width, height);
        MappedRegistry.<EntityType<?>>forKey(ResourceKey.createRegistryKey(new ResourceLocation("entity_type")))
                .register(new ResourceLocation(id), type);
        return type;
    }

    /** create: a new entity of this type in the level, not yet added to it. */
    public T m_20615_(Level level) {
        // Unlike the game, whose create returns null when the type's feature flags are not enabled
        // in the level, this stub makes the entity in any level; only a null factory, as for the
        // player type here, gives null.
        return factory == null ? null : factory.create(this, level);
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return category;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    /** getDescriptionId: "entity.minecraft.zombie". */
    public String m_20675_() {
        return descriptionId;
    }

    /** getDescription: the translated name. */
    public Component m_20676_() {
        return Component.m_237115_(descriptionId);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
