/*
 * Declares the mod's items in a Forge DeferredRegister under the "pzc" namespace. There are five
 * block items that each show two tooltip lines, nine skill books each bound to one SkillType, four
 * boss summon items, two plain head items and one food item. Each field holds a RegistryObject
 * whose supplier runs only when the item registry event fires, so the items, and the ModBlocks
 * entries the block items read, exist only from then on. Declaration order matters because static
 * fields initialize top to bottom and every entry calls ITEMS.register.
 */
package com.example.examplemod.registry;

import com.example.examplemod.item.DragonCallItem;
import com.example.examplemod.item.GuardianCallItem;
import com.example.examplemod.item.LichCallItem;
import com.example.examplemod.item.SkillBookItem;
import com.example.examplemod.item.WardenCallItem;
import com.example.examplemod.progression.SkillType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

public class ModItems {

    /**
     * This field must stay above every RegistryObject field: static initializers run in textual
     * order, so a field declared earlier would call register on a still-null ITEMS. Entries reach
     * the game only once ITEMS.register(IEventBus) is called with the mod event bus, and reusing a
     * name such as "sacred_torch" makes the second register call throw.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS,
                    "pzc");

    /** Simple BlockItem that shows a description line and an info line in its tooltip. */
    private static class DescriptiveBlockItem extends BlockItem {
        /**
         * These are the keys handed to Component.m_237115_ when the tooltip is built; either one
         * may be null, which drops that line instead of failing.
         */
        private final String descKey;
        private final String infoKey;

        /**
         * Stores both keys exactly as given with no checks, so a null or misspelled key is noticed
         * only when the tooltip is shown.
         */
        public DescriptiveBlockItem(Block block, Properties props, String descKey, String infoKey) {
            super(block, props);
            this.descKey = descKey;
            this.infoKey = infoKey;
        }

        /**
         * Appends at most two entries to the list it receives, desc first and info second. It only
         * adds and never clears, so any entries already in the list stay in front of these. With
         * both keys set the list grows by two, with one null key by one, and with both null it is
         * left unchanged.
         */
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            // Flavor text
            if (descKey != null) {
                // The desc line gets two styles at once through m_130944_, GRAY and ITALIC, while
                // the info line below gets the single DARK_AQUA through m_130940_.
                tooltip.add(Component.m_237115_(descKey).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            }
            // Functional info
            if (infoKey != null) {
                tooltip.add(Component.m_237115_(infoKey).m_130940_(ChatFormatting.DARK_AQUA));
            }
        }
    }

    // BlockItems
    public static final RegistryObject<Item> SACRED_TORCH_ITEM =
            ITEMS.register("sacred_torch", () -> new DescriptiveBlockItem(
                    ModBlocks.SACRED_TORCH_BLOCK.get(),
                    new Item.Properties().m_41487_(16),
                    "tooltip.pzc.sacred_torch.desc",
                    "tooltip.pzc.sacred_torch.info"));

    /**
     * Follows the same pattern as the torch above but passes 64 to m_41487_, where the torch and
     * scarecrow pass 16. ModBlocks.SACRED_LAMP_BLOCK.get() sits inside the supplier so that it
     * runs at item registration, after the block entries exist. Called while this class is
     * loading, it would find no block yet.
     */
    public static final RegistryObject<Item> SACRED_LAMP_ITEM =
            ITEMS.register("sacred_lamp", () -> new DescriptiveBlockItem(
                    ModBlocks.SACRED_LAMP_BLOCK.get(),
                    new Item.Properties().m_41487_(64),
                    "tooltip.pzc.sacred_lamp.desc",
                    "tooltip.pzc.sacred_lamp.info"));

    /**
     * Tooltip keys follow tooltip.pzc.<registry name>.desc and tooltip.pzc.<registry name>.info,
     * which keeps each block item's two lines tied to its registry name.
     */
    public static final RegistryObject<Item> BLACKSMITH_FURNACE_ITEM =
            ITEMS.register("blacksmith_furnace", () -> new DescriptiveBlockItem(
                    ModBlocks.BLACKSMITH_FURNACE_BLOCK.get(),
                    new Item.Properties().m_41487_(64),
                    "tooltip.pzc.blacksmith_furnace.desc",
                    "tooltip.pzc.blacksmith_furnace.info"));

    public static final RegistryObject<Item> MASTER_ANVIL_ITEM =
            ITEMS.register("master_anvil", () -> new DescriptiveBlockItem(
                    ModBlocks.MASTER_ANVIL_BLOCK.get(),
                    new Item.Properties().m_41487_(64),
                    "tooltip.pzc.master_anvil.desc",
                    "tooltip.pzc.master_anvil.info"));

    /**
     * Like the torch, this passes 16 to m_41487_ rather than the 64 used by the lamp, furnace and
     * anvil.
     */
    public static final RegistryObject<Item> SCARECROW_ITEM =
            ITEMS.register("scarecrow", () -> new DescriptiveBlockItem(
                    ModBlocks.SCARECROW_BLOCK.get(),
                    new Item.Properties().m_41487_(16),
                    "tooltip.pzc.scarecrow.desc",
                    "tooltip.pzc.scarecrow.info"));

    /**
     * Each skill book pairs one SkillType constant with a key of the form item.pzc.<registry
     * name>.desc. The registry name, the constant and the key must agree, or a book will point at
     * the wrong skill or text.
     */
    public static final RegistryObject<Item> SKILL_BOOK_STRENGTH =
            ITEMS.register("skill_book_strength",
                    () -> new SkillBookItem(SkillType.STRENGTH, "item.pzc.skill_book_strength.desc"));
    public static final RegistryObject<Item> SKILL_BOOK_AGILITY =
            ITEMS.register("skill_book_agility",
                    () -> new SkillBookItem(SkillType.AGILITY, "item.pzc.skill_book_agility.desc"));
    public static final RegistryObject<Item> SKILL_BOOK_ACCURACY =
            ITEMS.register("skill_book_accuracy",
                    () -> new SkillBookItem(SkillType.ACCURACY, "item.pzc.skill_book_accuracy.desc"));
    public static final RegistryObject<Item> SKILL_BOOK_VITALITY =
            ITEMS.register("skill_book_vitality",
                    () -> new SkillBookItem(SkillType.VITALITY, "item.pzc.skill_book_vitality.desc"));
    public static final RegistryObject<Item> SKILL_BOOK_LUCK =
            ITEMS.register("skill_book_luck",
                    () -> new SkillBookItem(SkillType.LUCK, "item.pzc.skill_book_luck.desc"));
    public static final RegistryObject<Item> SKILL_BOOK_BLACKSMITHING =
            ITEMS.register("skill_book_blacksmithing",
                    () -> new SkillBookItem(SkillType.BLACKSMITHING, "item.pzc.skill_book_blacksmithing.desc"));
    public static final RegistryObject<Item> SKILL_BOOK_FARMING =
            ITEMS.register("skill_book_farming",
                    () -> new SkillBookItem(SkillType.FARMING, "item.pzc.skill_book_farming.desc"));
    public static final RegistryObject<Item> SKILL_BOOK_ANIMAL_HUSBANDRY =
            ITEMS.register("skill_book_animal_husbandry",
                    () -> new SkillBookItem(SkillType.ANIMAL_HUSBANDRY, "item.pzc.skill_book_animal_husbandry.desc"));
    public static final RegistryObject<Item> SKILL_BOOK_MINING =
            ITEMS.register("skill_book_mining",
                    () -> new SkillBookItem(SkillType.MINING, "item.pzc.skill_book_mining.desc"));

    // ════════════════════════════════════════════════════════════════════════
    //  BOSS SUMMONS
    // ════════════════════════════════════════════════════════════════════════

    public static final RegistryObject<Item> WARDEN_CALL =
            ITEMS.register("warden_call", WardenCallItem::new);

    /**
     * The constructor references serve as suppliers, so each summon item class needs a public
     * no-argument constructor. Each one is called a single time, when the registry event fires.
     */
    public static final RegistryObject<Item> GUARDIAN_CALL =
            ITEMS.register("guardian_call", GuardianCallItem::new);

    public static final RegistryObject<Item> LICH_CALL =
            ITEMS.register("lich_call", LichCallItem::new);

    public static final RegistryObject<Item> DRAGON_CALL =
            ITEMS.register("dragon_call", DragonCallItem::new);

    // ════════════════════════════════════════════════════════════════════════
    //  ZOMBIE HEADS (plain items)
    // ════════════════════════════════════════════════════════════════════════

    public static final RegistryObject<Item> DROWNED_HEAD =
            ITEMS.register("drowned_head", () -> new net.minecraft.world.item.Item(
                    new net.minecraft.world.item.Item.Properties()));

    /**
     * Like DROWNED_HEAD, this is a bare Item with default properties; the fully qualified names
     * refer to the same Item class that is imported above.
     */
    public static final RegistryObject<Item> HUSK_HEAD =
            ITEMS.register("husk_head", () -> new net.minecraft.world.item.Item(
                    new net.minecraft.world.item.Item.Properties()));

    // ════════════════════════════════════════════════════════════════════════
    //  Example item
    // ════════════════════════════════════════════════════════════════════════

    public static final RegistryObject<Item> EXAMPLE_ITEM =
            ITEMS.register("example_item", () -> new Item(new Item.Properties()
                    .m_41489_(new FoodProperties.Builder()
                            .m_38765_()
                            .m_38760_(1)
                            .m_38758_(2f)
                            .m_38767_())));
}
