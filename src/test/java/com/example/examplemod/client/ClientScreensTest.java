/*
 * Drives the mod's client screens the way a player reaches them: through a title-screen button,
 * key presses, or using a placed block. It then asserts on what one render pass records, namely
 * drawn text, filled rectangles, items and tooltips. The private helpers all act on whatever
 * screen MC currently holds: they find a widget by its message text, click just inside it, type
 * into the box beside a drawn label, and join tooltip lines. Tests that change shared state, such
 * as a PZCConfig value or the open screen, put it back in finally blocks or by closing their
 * TestGame.
 */
package com.example.examplemod.client;

import static com.example.examplemod.client.ClientKit.MC;
import static com.example.examplemod.client.ClientKit.click;
import static com.example.examplemod.client.ClientKit.key;
import static com.example.examplemod.client.ClientKit.render;
import static com.example.examplemod.client.ClientKit.skills;
import static com.example.examplemod.client.ClientKit.tr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.PZCConfigScreen;
import com.example.examplemod.TestGame;
import com.example.examplemod.block.BlacksmithFurnaceBlockEntity;
import com.example.examplemod.client.screen.BlacksmithFurnaceScreen;
import com.example.examplemod.client.screen.MasterAnvilScreen;
import com.example.examplemod.gui.PlayerStatsScreen;
import com.example.examplemod.gui.WorldThreatScreen;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.threat.ThreatStage;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModLoader;

/** The mod's screens, opened as the player opens them and read from what they draw. */
class ClientScreensTest {
    /**
     * Returns the first AbstractWidget among the current screen's children whose message text
     * equals text exactly; orElseThrow makes a missing button fail with NoSuchElementException, so
     * a bare lookup works as an assertion.
     */
    private static AbstractWidget widget(String text) {
        return MC.f_91080_.m_6702_().stream().filter(w -> w instanceof AbstractWidget a
                && a.getMessage().getString().equals(text)).map(w -> (AbstractWidget) w).findFirst().orElseThrow();
    }

    /**
     * Clicks one pixel right of and below the widget's top-left corner, so the point lies inside
     * its bounds rather than on the edge.
     */
    private static void press(String text) {
        AbstractWidget widget = widget(text);
        click(widget.getX() + 1, widget.getY() + 1);
    }

    /** Clicks into the box right of the drawn label, selects all and types. */
    private static void type(String labelKey, String chars) {
        // Renders with the mouse at (0, 0) only to learn where the translated label was drawn; if
        // the same label is drawn twice, the first one recorded wins.
        GuiGraphics.Text label = render(0, 0).texts.stream().filter(t -> t.text().equals(tr(labelKey)))
                .findFirst().orElseThrow();
        // The input box is expected 150 pixels right of the label on the same y, so moving either
        // one in the layout breaks this offset.
        click(label.x() + 150, label.y());
        // Ctrl+A selects the current contents, so the typed characters replace the old value
        // instead of being appended to it.
        MC.f_91080_.m_7933_(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL);
        // Characters are fed one at a time, so any per-character filter on the box applies, as
        // with the letter dropped from '2x50' below.
        chars.chars().forEach(c -> MC.f_91080_.charTyped((char) c, 0));
    }

    /**
     * Flattens every tooltip recorded in one render into a single newline-joined string; with no
     * tooltip the result is empty.
     */
    private static String tooltip(GuiGraphics graphics) {
        return graphics.tooltips.stream().flatMap(t -> t.lines().stream()).collect(Collectors.joining("\n"));
    }

    @Test
    void configButtonOpensTheScreenAndSaveClampsAndWritesButABadNumberKeepsTheValues() {
        // Mods are loaded before any screen is built, so the mod's button is present on the
        // vanilla screens when widget() looks for it.
        ModLoader.loadMods();
        // The night multiplier is only compared after the rejected save; the creeper chance is
        // saved here because a successful save overwrites it and finally writes it back.
        double night = PZCConfig.nightSpawnMultiplier;
        double creeper = PZCConfig.zombieCreeperSpawnChance;
        try {
            MC.m_91152_(new PauseScreen(true));
            // The lookup alone is the check: widget() throws if the pause screen has no 'PZC
            // Config' button.
            widget("PZC Config");
            MC.m_91152_(new TitleScreen());
            // Kept so that assertSame can later prove a successful save returns to this very title
            // screen instance.
            TitleScreen title = (TitleScreen) MC.f_91080_;
            press("PZC Config");
            assertInstanceOf(PZCConfigScreen.class, MC.f_91080_);

            // '1.2.3' is not a number, so saving keeps the old value and stays on the config
            // screen, which still shows that value with two decimals.
            type("gui.pzc.config.spawn.night_mult", "1.2.3");
            press(tr("gui.pzc.config.save"));
            assertEquals(night, PZCConfig.nightSpawnMultiplier);
            assertTrue(render(0, 0).allText().contains(String.format("%.2f", night)));

            // 250 % (the letter is filtered out) is clamped to 100 %: a fraction of 1.0.
            for (int i = 0; i < 10; i++) {
                MC.f_91080_.m_6050_(200, 100, -1);
            }
            type("gui.pzc.config.spawn.zombie_creeper_chance", "2x50");
            press(tr("gui.pzc.config.save"));
            // A valid save closes the config screen and goes back to the screen it was opened
            // from.
            assertSame(title, MC.f_91080_);
            // Reloading proves the clamped 1.0 was written out, not merely held in the field.
            PZCConfig.load();
            assertEquals(1.0, PZCConfig.zombieCreeperSpawnChance);
        } finally {
            // Only the creeper chance needs restoring, since the rejected save left the night
            // multiplier as it was.
            PZCConfig.zombieCreeperSpawnChance = creeper;
            PZCConfig.save();
            MC.m_91152_(null);
        }
    }

    @Test
    void statsKeyShowsNineSkillTabsOfTwentyFourNodesFromTheSentPoints() {
        try (TestGame game = new TestGame()) {
            // 9000 strength points show on the counter as '9000/48000'; with 24 nodes over 48000
            // points, node n needs n × 2000, so node 4 needs 8000 and node 5 needs 10000.
            skills(game, "strength 9000");
            // P opens the stats screen; the second press below closes it again.
            key(GLFW.GLFW_KEY_P);
            assertInstanceOf(PlayerStatsScreen.class, MC.f_91080_);
            assertTrue(render(0, 0).allText().contains("9000/48000"));
            // Node 4 (8000 points) is reached; node 5 (10000) is 1000 points away.
            assertTrue(tooltip(render(260, 90)).contains(tr("gui.pzc.stats.reached")));
            // With the mouse at (300, 90) node 5 is hovered, and its locked tooltip gets 10000 −
            // 9000 = 1000 as its argument.
            assertTrue(tooltip(render(300, 90)).contains(tr("gui.pzc.stats.locked", 1000)));
            // Scrolled to the end, the 24th node is the fourth star.
            for (int i = 0; i < 20; i++) {
                MC.f_91080_.m_6050_(200, 100, -1);
            }
            assertTrue(tooltip(render(300, 155)).contains(tr("skill.pzc.strength.star.4")));

            // The first tooltip line of each tab is its skill name; gathering them in a Set makes
            // a missing or repeated tab show up as a mismatch with the SkillType names.
            Set<String> tabs = new HashSet<>();
            for (int i = 0; i < 9; i++) {
                // Tabs sit 28 pixels apart from x 106, five in a top row at y 27 and four in a
                // bottom row at y 195: i = 5 hovers (106, 195) and i = 8 hovers (190, 195).
                tabs.add(tooltip(render(106 + i % 5 * 28, i < 5 ? 27 : 195)).split("\n")[0]);
            }
            assertEquals(Arrays.stream(SkillType.values()).map(s -> tr("skill.pzc." + s.getId()))
                    .collect(Collectors.toSet()), tabs);
            key(GLFW.GLFW_KEY_P);
            assertNull(MC.f_91080_);
        }
        // Logged out, the client has no points: the counter waits.
        key(GLFW.GLFW_KEY_P);
        // Without a game there are no points to show, so the number is replaced by '...' while the
        // 48000 total stays.
        assertTrue(render(0, 0).allText().contains(".../48000"));
        MC.m_91152_(null);
    }

    @Test
    void threatKeyShowsTheServersThreatAndLockedTabsDoNotSwitch() {
        try (TestGame game = new TestGame()) {
            // Four skills at 48000 each, after which the threat screen is expected to report a
            // personal threat of 85.0 in the INVASION stage.
            skills(game, "strength 48000", "accuracy 48000", "vitality 48000", "agility 48000");
            key(GLFW.GLFW_KEY_O);
            assertInstanceOf(WorldThreatScreen.class, MC.f_91080_);
            GuiGraphics main = render(0, 0);
            assertTrue(main.allText().contains(tr("gui.pzc.threat.personal", "85.0")));
            assertTrue(main.allText().contains(ThreatStage.INVASION.getDisplayName().getString()));
            // The local-threat bar's last section (76 to 85) is in INVASION's colour.
            int invasion = 0xFF000000 | ChatFormatting.RED.m_126665_();
            assertTrue(main.fills.stream().anyMatch(f -> f.color() == invasion));

            // Tabs start at x 101 with a 28-pixel pitch, so 101 + 112 + 5 = 218 is inside the
            // fifth tab; it is locked, and the personal threat text is still drawn after the
            // click.
            click(101 + 4 * 28 + 5, 10);
            assertTrue(render(0, 0).allText().contains(tr("gui.pzc.threat.personal", "85.0")));
            // The third tab, at x 163, does switch; its whole tooltip at (110, 111) is a count of
            // 0 against PZCConfig.wardenCadaverGoal.
            click(101 + 2 * 28 + 5, 10);
            assertEquals("0/" + PZCConfig.wardenCadaverGoal, tooltip(render(110, 111)));
        }
    }

    /**
     * Sets the block's default state at pos in the player's level, then calls the block's own
     * hooks with the player, an empty stack and the main hand, the way a player placing and then
     * using it would reach them.
     */
    private static void use(TestGame game, Block block, BlockPos pos) {
        BlockState state = block.m_49966_();
        game.player.m_284548_().m_7731_(pos, state, 3);
        block.m_6402_(game.player.m_284548_(), pos, state, game.player, ItemStack.f_41583_);
        block.m_6227_(state, game.player.m_284548_(), pos, game.player, InteractionHand.MAIN_HAND, null);
    }

    @Test
    void furnaceAndAnvilScreensOpenOnTheirMenus() {
        try (TestGame game = new TestGame()) {
            BlockPos pos = new BlockPos(3, 64, 3);
            use(game, ModBlocks.BLACKSMITH_FURNACE_BLOCK.get(), pos);
            // assertInstanceOf returns the screen cast to its type, so its menu can be read below.
            BlacksmithFurnaceScreen screen = assertInstanceOf(BlacksmithFurnaceScreen.class, MC.f_91080_);
            BlacksmithFurnaceBlockEntity furnace = (BlacksmithFurnaceBlockEntity) game.player.m_284548_().m_7702_(pos);
            // The menu holds the very block entity placed at pos.
            assertSame(furnace, screen.getMenu().getFurnace());
            // The client player's open menu is the screen's menu, and its container id matches the
            // one open on the game's player.
            assertSame(screen.getMenu(), MC.f_91074_.containerMenu);
            assertEquals(game.player.containerMenu.containerId, screen.getMenu().containerId);

            // Raw iron goes into slot 0 and a second item into slot 30, then 20 ticks run before
            // the screen is drawn.
            furnace.m_6836_(0, new ItemStack(Items.RAW_IRON));
            furnace.m_6836_(30, new ItemStack(Items.f_42413_));
            game.tick(20);
            GuiGraphics graphics = render(0, 0);
            assertTrue(graphics.allText().contains(tr("block.pzc.blacksmith_furnace")));
            // Any fill of the exact ARGB colour 0xFFFFA000 passes, so changing that colour on the
            // screen breaks this check.
            assertTrue(graphics.fills.stream().anyMatch(f -> f.color() == 0xFFFFA000));
            assertTrue(graphics.items.stream().anyMatch(i -> i.stack().m_150930_(Items.RAW_IRON)));
            // Escape closes the screen on the client and also leaves the game's player with no
            // container menu.
            key(GLFW.GLFW_KEY_ESCAPE);
            assertNull(MC.f_91080_);
            assertNull(game.player.containerMenu);

            // The anvil goes at x 6 rather than x 3, so it does not replace the furnace.
            use(game, ModBlocks.MASTER_ANVIL_BLOCK.get(), new BlockPos(6, 64, 3));
            assertInstanceOf(MasterAnvilScreen.class, MC.f_91080_);
            assertTrue(render(0, 0).allText().contains(tr("block.pzc.master_anvil")));
        }
    }
}
