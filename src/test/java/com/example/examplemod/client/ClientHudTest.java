/*
 * Checks what the client shows inside a TestGame: item tooltip lines, the HUD's skill nodes drawn
 * into a recording GuiGraphics, and the mod's key mappings. Tooltip lines are flattened to strings
 * and compared with tr(...), so they match whatever the translation yields, including the raw key.
 * Each HUD check renders a fresh GuiGraphics and filters its recorded texts and items by label or
 * position. MC is the shared static client, so an option changed here is put back in a finally
 * block.
 */
package com.example.examplemod.client;

import static com.example.examplemod.client.ClientKit.MC;
import static com.example.examplemod.client.ClientKit.key;
import static com.example.examplemod.client.ClientKit.skills;
import static com.example.examplemod.client.ClientKit.tr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.example.examplemod.TestGame;
import com.example.examplemod.registry.ModMobEffects;
import com.example.examplemod.tier.ItemTier;
import com.example.examplemod.tier.TierManager;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.ModLoader;

/** Tooltips, the HUD's skill nodes, the key mappings. */
class ClientHudTest {
    /**
     * Builds the tooltip for the client player with normal (not advanced) flags and turns each
     * line into its plain string.
     */
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(MC.f_91074_, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void tooltipsShowTierDurabilityShieldThornsAndArrowDamageOfTheBowInHand() {
        try (TestGame game = new TestGame()) {
            ItemStack sword = new ItemStack(Items.f_42383_);
            TierManager.setTier(sword, ItemTier.RARE);
            // Damage 50 on this 250-durability sword makes the durability line read 200 of 250.
            sword.m_41721_(50);
            List<String> lines = tooltip(sword);
            assertTrue(lines.contains(tr("tooltip.pzc.tier") + tr("tier.pzc.rare")), lines.toString());
            assertTrue(lines.contains(tr("tooltip.pzc.tier_bonus", 50)), lines.toString());
            assertTrue(lines.contains(tr("tooltip.pzc.durability", 200, 250)), lines.toString());
            // The shield's thorns line comes right after its name: 10 % at the common tier.
            assertEquals(tr("tooltip.pzc.thorns_reflection", 10), tooltip(new ItemStack(Items.f_42740_)).get(1));

            // An arrow: 2.0 damage x 2.0 for the epic bow in hand; a common bow adds no line.
            ItemStack bow = new ItemStack(Items.f_42411_);
            TierManager.setTier(bow, ItemTier.EPIC);
            // The arrow line follows the bow in the main hand. A tick passes after each change of
            // the held bow, before the arrow's tooltip is read.
            game.player.m_21008_(InteractionHand.MAIN_HAND, bow);
            game.tick(1);
            assertEquals(tr("tooltip.pzc.arrow_damage", "4.0", tr("tier.pzc.epic")),
                    tooltip(new ItemStack(Items.f_42412_)).get(1));
            game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
            game.tick(1);
            // With a common bow in hand, the arrow tooltip holds only its name line.
            assertEquals(1, tooltip(new ItemStack(Items.f_42412_)).size());
        }
    }

    /**
     * Renders the whole HUD into a new recording GuiGraphics, so each call gives a fresh snapshot.
     */
    private static GuiGraphics hud() {
        GuiGraphics graphics = new GuiGraphics();
        MC.renderHud(graphics);
        return graphics;
    }

    /**
     * Returns every recorded text equal to the label; the count shows whether a node is drawn once
     * or not at all.
     */
    private static List<GuiGraphics.Text> label(GuiGraphics hud, String text) {
        return hud.texts.stream().filter(t -> t.text().equals(text)).toList();
    }

    @Test
    void hudShowsANodePerUnlockedSkillGreyWhileActiveAndGoneOnCooldown() {
        try (TestGame game = new TestGame()) {
            // These five skill totals unlock the seven nodes checked below, and skills ticks so
            // the client has the points before the first render.
            skills(game, "agility 24000", "accuracy 36000", "vitality 48000", "animal_husbandry 12000", "mining 48000");
            GuiGraphics hud = hud();
            for (String node : List.of("[R]", "[T]", "[G]", "[V]", "[C]", "[X]", "[Z]")) {
                assertEquals(1, label(hud, node).size(), node);
            }
            // The whistle's lead sits in the first node left of the hotbar.
            assertTrue(hud.items.stream().anyMatch(i -> i.x() == 427 / 2 - 98 - 26 + 5 && i.y() == 240 - 24 + 8
                    && i.stack().m_150930_(Items.f_42655_)));

            // X goes through the key event path and acts at once. The node it drew is then grey,
            // 0xAAAAAA, and after the cooldown effect and a tick the R node is no longer drawn.
            key(GLFW.GLFW_KEY_X);
            game.player.m_7292_(new MobEffectInstance(ModMobEffects.DASH_COOLDOWN.get(), 100, 0, false, true, true));
            game.tick(1);
            hud = hud();
            assertEquals(0xAAAAAA, label(hud, "[X]").get(0).color());
            assertEquals(0, label(hud, "[R]").size());
            // With this options flag set the HUD records no text at all. The finally block clears
            // it, since MC is static and later tests reuse it.
            MC.f_91066_.f_92062_ = true;
            assertTrue(hud().texts.isEmpty());
        } finally {
            MC.f_91066_.f_92062_ = false;
        }
    }

    @Test
    void elevenKeyMappingsAreRegisteredInTheModsCategory() {
        // No TestGame is opened here; loading the mods registers the mappings this test reads.
        ModLoader.loadMods();
        Set<Integer> keys = MC.f_91066_.keyMappings.stream().filter(k -> k.getCategory().equals("key.categories.pzc"))
                .map(KeyMapping::getKeyCode).collect(Collectors.toSet());
        // A set of eleven distinct key codes: two mappings on one key would shrink the set and
        // fail.
        assertEquals(Set.of(GLFW.GLFW_KEY_P, GLFW.GLFW_KEY_O, GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_T, GLFW.GLFW_KEY_G,
                GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_Z,
                GLFW.GLFW_KEY_KP_ADD), keys);
        assertTrue(MC.f_91066_.keyMappings.stream().filter(k -> k.getCategory().equals("key.categories.pzc"))
                .allMatch(k -> k.getName().startsWith("key.pzc.")));
    }
}
