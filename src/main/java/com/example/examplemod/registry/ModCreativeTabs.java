/*
 * Registers one creative tab, "pzc_tab". It lists the mod's blocks, skill books, boss summons and
 * heads, then one stack per ItemTier for each of a fixed list of vanilla items. The display lambda
 * runs when the game builds tab contents, not at registration. Every ModItems entry it reads must
 * therefore already be registered by then. addAllTiers writes each tier as an integer under
 * "pzc_tier". Stacks of one item that differ only in that tag count as separate entries, so every
 * tier shows as its own slot.
 */
package com.example.examplemod.registry;

import com.example.examplemod.tier.ItemTier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    /**
     * The register targets the vanilla creative tab registry, so the tab exists only once
     * CREATIVE_MODE_TABS is registered on the mod event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister
            .create(Registries.f_279569_, "pzc");

    /**
     * The title uses the translation key "itemGroup.pzc", so a language entry with that key
     * supplies the visible name. The tab is placed after the named vanilla tab, and its icon is
     * the sacred torch item's default stack.
     */
    public static final RegistryObject<CreativeModeTab> PZC_TAB = CREATIVE_MODE_TABS.register("pzc_tab",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.pzc"))
                    .withTabsBefore(CreativeModeTabs.f_256797_)
                    .m_257737_(() -> ModItems.SACRED_TORCH_ITEM.get().m_7968_())
                    .m_257501_((parameters, output) -> {

                        // 1. 方块
                        output.m_246326_(ModItems.SACRED_TORCH_ITEM.get());
                        // Entries appear in the tab in the order these calls run, so the section
                        // order below is the display order.
                        output.m_246326_(ModItems.SACRED_LAMP_ITEM.get());
                        output.m_246326_(ModItems.BLACKSMITH_FURNACE_ITEM.get());
                        output.m_246326_(ModItems.MASTER_ANVIL_ITEM.get());
                        output.m_246326_(ModItems.SCARECROW_ITEM.get());

                        // 2. 技能之书
                        output.m_246326_(ModItems.SKILL_BOOK_STRENGTH.get());
                        output.m_246326_(ModItems.SKILL_BOOK_AGILITY.get());
                        output.m_246326_(ModItems.SKILL_BOOK_ACCURACY.get());
                        output.m_246326_(ModItems.SKILL_BOOK_VITALITY.get());
                        output.m_246326_(ModItems.SKILL_BOOK_LUCK.get());
                        output.m_246326_(ModItems.SKILL_BOOK_BLACKSMITHING.get());
                        output.m_246326_(ModItems.SKILL_BOOK_FARMING.get());
                        output.m_246326_(ModItems.SKILL_BOOK_ANIMAL_HUSBANDRY.get());
                        output.m_246326_(ModItems.SKILL_BOOK_MINING.get());

                        // 3. BOSS 召唤物与头颅
                        output.m_246326_(ModItems.WARDEN_CALL.get());
                        output.m_246326_(ModItems.GUARDIAN_CALL.get());
                        output.m_246326_(ModItems.LICH_CALL.get());
                        output.m_246326_(ModItems.DRAGON_CALL.get());

                        output.m_246326_(ModItems.DROWNED_HEAD.get());
                        output.m_246326_(ModItems.HUSK_HEAD.get());

                        // 4. 武器、工具与护甲，每种注册全部品阶 (辅助方法批量注册)
                        addAllTiers(output, Items.f_42420_);
                        addAllTiers(output, Items.f_42425_);
                        addAllTiers(output, Items.f_42383_);
                        addAllTiers(output, Items.f_42430_);
                        addAllTiers(output, Items.f_42388_);
                        addAllTiers(output, Items.f_42393_);
                        addAllTiers(output, Items.f_42422_);
                        addAllTiers(output, Items.f_42427_);
                        addAllTiers(output, Items.f_42385_);
                        addAllTiers(output, Items.f_42432_);
                        addAllTiers(output, Items.f_42390_);
                        addAllTiers(output, Items.f_42395_);
                        addAllTiers(output, Items.f_42423_);
                        addAllTiers(output, Items.f_42428_);
                        addAllTiers(output, Items.f_42386_);
                        addAllTiers(output, Items.f_42433_);
                        addAllTiers(output, Items.f_42391_);
                        addAllTiers(output, Items.f_42396_);
                        addAllTiers(output, Items.f_42407_);
                        addAllTiers(output, Items.f_42468_);
                        addAllTiers(output, Items.f_42476_);
                        addAllTiers(output, Items.f_42472_);
                        addAllTiers(output, Items.f_42480_);
                        addAllTiers(output, Items.f_42408_);
                        addAllTiers(output, Items.f_42469_);
                        addAllTiers(output, Items.f_42477_);
                        addAllTiers(output, Items.f_42473_);
                        addAllTiers(output, Items.f_42481_);
                        addAllTiers(output, Items.f_42462_);
                        addAllTiers(output, Items.f_42470_);
                        addAllTiers(output, Items.f_42478_);
                        addAllTiers(output, Items.f_42474_);
                        addAllTiers(output, Items.f_42482_);
                        addAllTiers(output, Items.f_42463_);
                        addAllTiers(output, Items.f_42471_);
                        addAllTiers(output, Items.f_42479_);
                        addAllTiers(output, Items.f_42475_);
                        addAllTiers(output, Items.f_42483_);
                        addAllTiers(output, Items.f_42411_);
                        addAllTiers(output, Items.f_42717_);
                        addAllTiers(output, Items.f_42713_);
                        addAllTiers(output, Items.f_42740_);
                    })
                    .m_257652_());

    /**
     * 为每个品阶各注册一份带品阶 NBT 的物品。
     */
    private static void addAllTiers(CreativeModeTab.Output output, Item item) {
        // The tier is stored by ordinal, not name. Inserting or reordering ItemTier constants
        // changes which tier the numbers on existing stacks refer to.
        for (ItemTier tier : ItemTier.values()) {
            // A new stack is built for each tier so that each entry carries its own tag rather
            // than sharing one that the next loop pass would overwrite.
            ItemStack stack = new ItemStack(item);
            stack.m_41784_().m_128405_("pzc_tier", tier.ordinal());
            // Accepts the stack itself, keeping its tag, unlike the item-only entries above.
            output.m_246342_(stack);
        }
    }
}
