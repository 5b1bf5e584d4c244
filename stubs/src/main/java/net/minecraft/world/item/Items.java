// Stand-in for Minecraft 1.20.1's Items (the game can't be had here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * The vanilla items the mod names, registered under their vanilla ids (air first) with the game's
 * durabilities, attack values and armour values. Block items are plain items here.
 */
public class Items {
    public static final Item f_41852_ = item("air");
    // materials
    public static final Item f_42413_ = item("coal");
    /** Smelts to an iron ingot (the stand-in's own name: the mod never names it). */
    public static final Item RAW_IRON = item("raw_iron");
    /** Smelts to a gold ingot (the stand-in's own name). */
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item f_42415_ = item("diamond");
    public static final Item f_42616_ = item("emerald");
    public static final Item f_42416_ = item("iron_ingot");
    public static final Item f_42417_ = item("gold_ingot");
    public static final Item f_151052_ = item("copper_ingot");
    public static final Item f_42418_ = item("netherite_ingot");
    public static final Item f_42419_ = item("netherite_scrap");
    public static final Item f_41913_ = item("iron_block");
    public static final Item f_41912_ = item("gold_block");
    public static final Item f_41959_ = item("diamond_block");
    public static final Item f_42686_ = item("nether_star");
    // mob drops and consumables
    public static final Item f_42583_ = item("rotten_flesh");
    /** WHEAT (inserted by entities: cows breed with it) */
    public static final Item f_42405_ = item("wheat");
    // crops: products, seeds and bone meal
    public static final Item f_42404_ = item("wheat_seeds");
    public static final Item f_42619_ = item("carrot");
    public static final Item f_42620_ = item("potato");
    public static final Item f_42732_ = item("beetroot");
    public static final Item f_42733_ = item("beetroot_seeds");
    public static final Item f_42499_ = register("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item f_42500_ = item("bone");
    public static final Item f_42401_ = item("string");
    public static final Item f_42403_ = item("gunpowder");
    public static final Item f_42501_ = item("sugar");
    public static final Item f_42518_ = item("slime_ball");
    public static final Item f_42525_ = item("glowstone_dust");
    public static final Item f_42542_ = item("magma_cream");
    /**
     * Using this does nothing in this stub, unlike the game, where an ender pearl is thrown when
     * used.
     */
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42585_ = item("blaze_rod");
    public static final Item f_42586_ = item("ghast_tear");
    public static final Item f_42591_ = item("spider_eye");
    public static final Item f_42593_ = item("blaze_powder");
    public static final Item f_42695_ = item("prismarine_shard");
    public static final Item f_42696_ = item("prismarine_crystals");
    public static final Item f_42714_ = item("phantom_membrane");
    public static final Item f_42715_ = item("nautilus_shell");
    public static final Item f_42716_ = item("heart_of_the_sea");
    /**
     * The totem keeps the common rarity in this stub, while the game marks it uncommon.
     */
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42748_ = item("shulker_shell");
    /** A drowned's rarest drop; the id is the stand-in's best reading of the field. */
    public static final Item f_41903_ = item("sponge");
    public static final Item f_42679_ = item("wither_skeleton_skull");
    public static final Item f_42680_ = item("player_head");
    public static final Item f_42683_ = item("dragon_head");
    public static final Item f_42778_ = item("lantern");
    /**
     * This is a plain item in this stub, so crafting leaves no empty bucket behind and drinking
     * does nothing, unlike the game's milk bucket.
     */
    public static final Item f_42455_ = register("milk_bucket", new Item(new Item.Properties().m_41487_(1)));
    // the skill screen's icons
    public static final Item f_41961_ = item("farmland");
    public static final Item f_42009_ = item("chest");
    public static final Item f_42146_ = item("anvil");
    public static final Item f_42402_ = item("feather");
    /**
     * Using this does nothing in this stub, while the game throws the egg.
     */
    public static final Item f_42521_ = register("egg", new Item(new Item.Properties().m_41487_(16)));
    /**
     * Raw beef has no food properties in this stub, while in the game it can be eaten.
     */
    public static final Item f_42579_ = item("beef");
    public static final Item f_42587_ = item("gold_nugget");
    public static final Item f_42648_ = item("rabbit_foot");
    public static final Item f_42655_ = item("lead");
    /**
     * This is a plain ArrowItem in this stub, while the game gives spectral arrows an arrow
     * subclass of their own.
     */
    public static final Item f_42737_ = register("spectral_arrow", new ArrowItem(new Item.Properties()));
    // swords, pickaxes, axes, shovels, hoes (durability, attack damage and speed added in the main hand)
    public static final Item f_42420_ = tool("wooden_sword", 59, 3, -2.4, null);
    public static final Item f_42425_ = tool("stone_sword", 131, 4, -2.4, null);
    public static final Item f_42383_ = tool("iron_sword", 250, 5, -2.4, f_42416_);
    public static final Item f_42430_ = tool("golden_sword", 32, 3, -2.4, f_42417_);
    public static final Item f_42388_ = tool("diamond_sword", 1561, 6, -2.4, f_42415_);
    public static final Item f_42393_ = tool("netherite_sword", 2031, 7, -2.4, f_42418_);
    public static final Item f_42422_ = tool("wooden_pickaxe", 59, 1, -2.8, null);
    public static final Item f_42427_ = tool("stone_pickaxe", 131, 2, -2.8, null);
    public static final Item f_42385_ = tool("iron_pickaxe", 250, 3, -2.8, f_42416_);
    public static final Item f_42432_ = tool("golden_pickaxe", 32, 1, -2.8, f_42417_);
    public static final Item f_42390_ = tool("diamond_pickaxe", 1561, 4, -2.8, f_42415_);
    public static final Item f_42395_ = tool("netherite_pickaxe", 2031, 5, -2.8, f_42418_);
    public static final Item f_42423_ = tool("wooden_axe", 59, 6, -3.2, null);
    public static final Item f_42428_ = tool("stone_axe", 131, 8, -3.2, null);
    public static final Item f_42386_ = tool("iron_axe", 250, 8, -3.1, f_42416_);
    public static final Item f_42433_ = tool("golden_axe", 32, 6, -3.0, f_42417_);
    public static final Item f_42391_ = tool("diamond_axe", 1561, 8, -3.0, f_42415_);
    public static final Item f_42396_ = tool("netherite_axe", 2031, 9, -3.0, f_42418_);
    public static final Item f_42421_ = tool("wooden_shovel", 59, 1.5, -3.0, null);
    public static final Item f_42426_ = tool("stone_shovel", 131, 2.5, -3.0, null);
    public static final Item f_42384_ = tool("iron_shovel", 250, 3.5, -3.0, f_42416_);
    public static final Item f_42389_ = tool("diamond_shovel", 1561, 4.5, -3.0, f_42415_);
    public static final Item f_42394_ = tool("netherite_shovel", 2031, 5.5, -3.0, f_42418_);
    /**
     * The iron hoe gets an attack speed of 0 here, while the game gives it -1.
     */
    public static final Item f_42387_ = tool("iron_hoe", 250, 0, 0, f_42416_);
    public static final Item f_42392_ = tool("diamond_hoe", 1561, 0, 0, f_42415_);
    public static final Item f_42397_ = tool("netherite_hoe", 2031, 0, 0, f_42418_);
    // armour: durability, defense, toughness, knockback resistance
    public static final Item f_42407_ = armor("leather_helmet", EquipmentSlot.HEAD, 55, 1, 0, 0, null);
    public static final Item f_42408_ = armor("leather_chestplate", EquipmentSlot.CHEST, 80, 3, 0, 0, null);
    public static final Item f_42462_ = armor("leather_leggings", EquipmentSlot.LEGS, 75, 2, 0, 0, null);
    public static final Item f_42463_ = armor("leather_boots", EquipmentSlot.FEET, 65, 1, 0, 0, null);
    public static final Item f_42464_ = armor("chainmail_helmet", EquipmentSlot.HEAD, 165, 2, 0, 0, f_42416_);
    public static final Item f_42465_ = armor("chainmail_chestplate", EquipmentSlot.CHEST, 240, 5, 0, 0, f_42416_);
    public static final Item f_42466_ = armor("chainmail_leggings", EquipmentSlot.LEGS, 225, 4, 0, 0, f_42416_);
    public static final Item f_42467_ = armor("chainmail_boots", EquipmentSlot.FEET, 195, 1, 0, 0, f_42416_);
    public static final Item f_42468_ = armor("iron_helmet", EquipmentSlot.HEAD, 165, 2, 0, 0, f_42416_);
    public static final Item f_42469_ = armor("iron_chestplate", EquipmentSlot.CHEST, 240, 6, 0, 0, f_42416_);
    public static final Item f_42470_ = armor("iron_leggings", EquipmentSlot.LEGS, 225, 5, 0, 0, f_42416_);
    public static final Item f_42471_ = armor("iron_boots", EquipmentSlot.FEET, 195, 2, 0, 0, f_42416_);
    public static final Item f_42472_ = armor("diamond_helmet", EquipmentSlot.HEAD, 363, 3, 2, 0, f_42415_);
    public static final Item f_42473_ = armor("diamond_chestplate", EquipmentSlot.CHEST, 528, 8, 2, 0, f_42415_);
    public static final Item f_42474_ = armor("diamond_leggings", EquipmentSlot.LEGS, 495, 6, 2, 0, f_42415_);
    public static final Item f_42475_ = armor("diamond_boots", EquipmentSlot.FEET, 429, 3, 2, 0, f_42415_);
    public static final Item f_42476_ = armor("golden_helmet", EquipmentSlot.HEAD, 77, 2, 0, 0, f_42417_);
    public static final Item f_42477_ = armor("golden_chestplate", EquipmentSlot.CHEST, 112, 5, 0, 0, f_42417_);
    public static final Item f_42478_ = armor("golden_leggings", EquipmentSlot.LEGS, 105, 3, 0, 0, f_42417_);
    public static final Item f_42479_ = armor("golden_boots", EquipmentSlot.FEET, 91, 1, 0, 0, f_42417_);
    public static final Item f_42480_ = armor("netherite_helmet", EquipmentSlot.HEAD, 407, 3, 3, 0.1F, f_42418_);
    public static final Item f_42481_ = armor("netherite_chestplate", EquipmentSlot.CHEST, 592, 8, 3, 0.1F, f_42418_);
    public static final Item f_42482_ = armor("netherite_leggings", EquipmentSlot.LEGS, 555, 6, 3, 0.1F, f_42418_);
    public static final Item f_42483_ = armor("netherite_boots", EquipmentSlot.FEET, 481, 3, 3, 0.1F, f_42418_);
    // ranged weapons and the shield
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item f_42412_ = register("arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
    public static final Item f_42713_ = register("trident", new TridentItem(new Item.Properties().durability(250)));
    public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().durability(336)));

    /** Loads this class, so the vanilla items are registered; Item calls it first thing. */
    static void bootstrap() {
    }

    private static Item item(String id) {
        return register(id, new Item(new Item.Properties()));
    }

    private static Item tool(String id, int durability, double attackDamage, double attackSpeed, Item repair) {
        return register(id, new TieredItem(new Item.Properties().durability(durability), repair, attackDamage, attackSpeed));
    }

    private static Item armor(String id, EquipmentSlot slot, int durability, int defense, float toughness,
            float knockbackResistance, Item repair) {
        return register(id, new ArmorItem(new Item.Properties().durability(durability), slot, defense, toughness,
                knockbackResistance, repair));
    }

    private static Item register(String id, Item item) {
        ((MappedRegistry<Item>) BuiltInRegistries.f_257033_).register(new ResourceLocation(id), item);
        return item;
    }
}
