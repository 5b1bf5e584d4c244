/*
 * Checks the English language texts against what the mod registers and what its code builds. Most
 * tests load mods without a game and look keys up in the active `Language`. That lookup returns
 * the key itself when no text exists, so "not equal to the key" means a text is present. Keys come
 * from registries filtered to the "pzc" namespace, from item description ids, from fixed patterns
 * per `SkillType`, and from the translatable display names of stages, affixes and tiers.
 */
package com.example.examplemod.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import com.example.examplemod.TestGame;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModCreativeTabs;
import com.example.examplemod.registry.ModItems;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.threat.ThreatStage;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import net.minecraft.core.MappedRegistry;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** The en_us texts: names, messages with their arguments, and the keys the code builds. */
class LangTest {
    @Test
    void itemNamesTheCreativeTabAndASkillBookMessageReadInEnglish() {
        try (TestGame game = new TestGame()) {
            assertEquals("Warden Call", new ItemStack(ModItems.WARDEN_CALL.get()).m_41786_().getString());
            assertEquals("Sacred Torch", new ItemStack(ModItems.SACRED_TORCH_ITEM.get()).m_41786_().getString());
            assertEquals("PZC: Zombie Survival", ModCreativeTabs.PZC_TAB.get().getDisplayName().getString());

            game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SKILL_BOOK_STRENGTH.get()));
            // Using the strength skill book sends a chat line; the last one must read the English
            // text with its argument, 100, filled in.
            ModItems.SKILL_BOOK_STRENGTH.get().m_7203_(game.player.m_9236_(), game.player, InteractionHand.MAIN_HAND);
            assertEquals("Strength: +100 points from the book.",
                    game.player.messages.get(game.player.messages.size() - 1).getString());
        }
    }

    @Test
    void everyRegisteredNameAndEveryKeyBuiltFromAnIdHasAText() {
        ModLoader.loadMods();
        List<String> keys = new ArrayList<>();
        for (String kind : new String[] {"block", "effect"}) {
            // Block and effect keys are built as kind + ".pzc." + path from each registered id
            // whose namespace is "pzc".
            Object registry = kind.equals("block") ? ForgeRegistries.BLOCKS : ForgeRegistries.MOB_EFFECTS;
            ((MappedRegistry<?>) registry).m_203611_().map(h -> h.m_203543_().orElseThrow().m_135782_())
                    .filter(id -> id.m_135827_().equals("pzc"))
                    .forEach(id -> keys.add(kind + ".pzc." + id.m_135815_()));
        }
        // Item keys are taken straight from each item's description id, keeping those that contain
        // ".pzc.".
        ForgeRegistries.ITEMS.getValues().stream().map(Item::getDescriptionId)
                .filter(key -> key.contains(".pzc.")).forEach(keys::add);
        List<Component> names = new ArrayList<>();
        for (SkillType skill : SkillType.values()) {
            names.add(skill.getDisplayName());
            String prefix = "skill.pzc." + skill.getId();
            keys.addAll(List.of(prefix + ".hint", prefix + ".node.desc"));
            // Each skill needs eight star keys, a title and a ".desc" for each of stars 1 to 4,
            // plus the hint and node description keys.
            for (int star = 1; star <= 4; star++) {
                keys.addAll(List.of(prefix + ".star." + star, prefix + ".star." + star + ".desc"));
            }
        }
        for (ThreatStage stage : ThreatStage.values()) {
            names.add(stage.getDisplayName());
            names.add(stage.getDescription());
        }
        for (ThreatAffix affix : ThreatAffix.values()) {
            if (affix != ThreatAffix.NONE) { // NONE shows no text
                names.add(affix.getDisplayName());
            }
        }
        for (ItemTier tier : ItemTier.values()) {
            names.add(tier.getDisplayName());
        }
        // Every collected name must be translatable, since the cast to `TranslatableContents`
        // fails for any other content; its key joins the list.
        names.forEach(name -> keys.add(((TranslatableContents) name.m_214077_()).m_237508_()));
        for (String key : keys) {
            // The key doubles as the failure message, so a failing run names the missing text.
            assertNotEquals(key, Language.getInstance().getOrDefault(key), key);
        }
    }

    @Test
    void theTierLineReadsTierAndIsNotAddedTwice() {
        ModLoader.loadMods();
        ItemStack sword = new ItemStack(Items.f_42383_);
        TierManager.setTier(sword, ItemTier.RARE);
        List<Component> tooltip = new ArrayList<>(List.of(sword.m_41786_()));
        // The tier line is added and then the tooltip is modified again. Exactly one line
        // containing "Tier:" must remain, reading "Tier: Rare", so the second pass doesn't repeat
        // it.
        TierManager.addTierTooltip(sword, tooltip, () -> false);
        TierManager.modifyTooltip(sword, tooltip, () -> false);
        assertEquals(List.of("Tier: Rare"), tooltip.stream().map(Component::getString)
                .filter(line -> line.contains("Tier:")).toList());
    }
}
