/*
 * Builds and draws a client-side skill progression screen with one tab per skill, each showing a
 * horizontal 48,000-point bar with twenty ordinary nodes above it and four star nodes below it.
 * The constructor fills tabsList once through setupStatsData and addTab, and init centres the
 * window. Each frame, render layers the tabs, the clipped scrolling field, the window frame and
 * the tooltips, and reads points from ClientProgressionData on every draw. The mouse handlers
 * share scrollX and isScrolling with the drawing code: a left press inside the field starts a
 * drag, dragging or the wheel moves scrollX, and clampScroll keeps it within the content range.
 * Switching tabs resets the scroll.
 */
package com.example.examplemod.gui;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.client.ModKeyMappings;
import com.example.examplemod.progression.SkillType;
import com.example.examplemod.progression.client.ClientProgressionData;
import com.example.examplemod.registry.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * All layout is pixel constants measured from leftPos and topPos, so moving the window comes down
 * to those two fields, which init sets.
 */
public class PlayerStatsScreen extends Screen {
    /**
     * Advancement textures supply the window frame, the tab shapes and the node frames; stone is
     * tiled as the field background, and icons.png is used only by the heart icon.
     */
    private static final ResourceLocation WINDOW_LOCATION =
            new ResourceLocation("minecraft", "textures/gui/advancements/window.png");
    private static final ResourceLocation TABS_LOCATION =
            new ResourceLocation("minecraft", "textures/gui/advancements/tabs.png");
    private static final ResourceLocation BACKGROUND_LOCATION =
            new ResourceLocation("minecraft", "textures/block/stone.png");
    private static final ResourceLocation WIDGETS_LOCATION =
            new ResourceLocation("minecraft", "textures/gui/advancements/widgets.png");
    private static final ResourceLocation ICONS_LOCATION =
            new ResourceLocation("minecraft", "textures/gui/icons.png");

    /**
     * The window texture region is 252 by 140 px. The field is the inner rectangle at offset (9,
     * 18), 234 by 113 px, and all content drawing is clipped to it.
     */
    private static final int WINDOW_WIDTH = 252;
    private static final int WINDOW_HEIGHT = 140;
    private static final int FIELD_OFFSET_X = 9;
    private static final int FIELD_OFFSET_Y = 18;
    private static final int FIELD_WIDTH = 234;
    private static final int FIELD_HEIGHT = 113;

    /**
     * With 400 points per cell and 48,000 in total, the bar has 120 cells of 8 px, 960 px in all.
     * A node sits every 5 cells, which is every 40 px or every 2,000 points.
     */
    private static final int POINTS_PER_CELL = 400;
    private static final int CELLS_PER_NODE = 5;
    private static final int TOTAL_POINTS = 48_000;
    private static final int TOTAL_CELLS = TOTAL_POINTS / POINTS_PER_CELL;
    private static final int CELL_WIDTH = 8;
    private static final int NODE_SPACING = CELL_WIDTH * CELLS_PER_NODE;
    private static final int BAR_TOTAL_WIDTH = TOTAL_CELLS * CELL_WIDTH;
    /**
     * Node frames are 26 px squares. NODE_CENTER (13) is subtracted from node positions so that
     * each frame is centred on its bar position.
     */
    private static final int NODE_SIZE = 26;
    private static final int NODE_CENTER = NODE_SIZE / 2;

    /**
     * Vertical offsets from the bar's centre line: ordinary frames run from -35 to -9 and star
     * frames from 30 to 56. The bar sits 51 px below the field's top, so both rows fit inside the
     * 113 px field (from 16 to 107).
     */
    private static final int NORMAL_NODE_Y = -35;
    private static final int CHALLENGE_NODE_Y = 30;
    private static final int BAR_OFFSET_Y = 51;
    /**
     * Keeps 12 px between the field edges and the content at both scroll limits.
     */
    private static final int CONTENT_PADDING = 12;

    /**
     * Tab cells in tabs.png are 28 by 32 px. Tabs start 14 px from the window's left edge, and
     * top-row tabs rise 28 px above the window.
     */
    private static final int TAB_WIDTH = 28;
    private static final int TAB_HEIGHT = 32;
    private static final int TAB_OFFSET_X = 14;
    private static final int TAB_OFFSET_Y = -28;

    /**
     * Screen coordinates of the window's top-left corner, recomputed in init on open and on
     * resize.
     */
    private int leftPos;
    private int topPos;
    /**
     * Index into tabsList. The constructor leaves it at 0, the first tab added.
     */
    private int activeTab;
    /**
     * Horizontal offset of the content origin from the field's left edge. It is a double so that
     * fractional drag deltas accumulate, and it is rounded only when drawing. After clampScroll it
     * lies between -751 and 12.
     */
    private double scrollX = CONTENT_PADDING;
    /**
     * True from a left press inside the field until the left button is released; node and bar
     * tooltips are hidden while it is set.
     */
    private boolean isScrolling;

    /**
     * Tabs in click and draw order: five top-row skills, then four bottom-row skills.
     */
    private final List<StatTab> tabsList = new ArrayList<>();

    /**
     * Tab data is built once here, so the key names embedded in star descriptions are those bound
     * when the screen is constructed.
     */
    public PlayerStatsScreen() {
        super(Component.m_237115_("gui.pzc.stats.title"));
        setupStatsData();
    }

    /**
     * Returns the bound key's display text, which is passed as a translation argument.
     */
    private static String keyName(KeyMapping key) {
        return key.m_90863_().getString();
    }

    /**
     * Whole values print without a decimal part, and other values use a comma as the decimal
     * separator: 6.0 gives "6" and 4.5 gives "4,5".
     */
    private static String formatNumber(double value) {
        if (value == Math.rint(value)) {
            return Integer.toString((int) value);
        }

        return Double.toString(value).replace('.', ',');
    }

    /**
     * Appends the star number to the translated name, so star 3 gets the suffix " (3*)".
     */
    private static Component getStarName(SkillType skill, int star) {
        return Component.m_237115_("skill.pzc." + skill.getId() + ".star." + star)
                .m_130946_(" (" + star + "*)");
    }

    /**
     * Builds the star's translation key. For stars whose text names an activation key, it passes
     * that key's display text as an argument; other stars return the plain translation.
     */
    private static Component getStarDescription(SkillType skill, int star) {
        String key = "skill.pzc." + skill.getId() + ".star." + star + ".desc";

        if (skill == SkillType.AGILITY && star == 2) {
            return Component.m_237110_(key, keyName(ModKeyMappings.DASH_KEY));
        }
        if (skill == SkillType.ACCURACY && star == 3) {
            return Component.m_237110_(key, keyName(ModKeyMappings.DOUBLE_SHOT_KEY));
        }
        // This description takes four arguments, in this order: the key, the shout radius
        // formatted through formatNumber, the stun seconds and the cooldown seconds, all read from
        // PZCConfig at build time.
        if (skill == SkillType.VITALITY && star == 4) {
            return Component.m_237110_(
                    key,
                    keyName(ModKeyMappings.SHOUT_KEY),
                    formatNumber(PZCConfig.vitalityShoutRadius),
                    PZCConfig.vitalityShoutStunSeconds,
                    PZCConfig.vitalityShoutCooldownSeconds
            );
        }
        if (skill == SkillType.ANIMAL_HUSBANDRY && star == 1) {
            return Component.m_237110_(key, keyName(ModKeyMappings.WHISTLE_KEY));
        }
        if (skill == SkillType.MINING && star == 1) {
            return Component.m_237110_(key, keyName(ModKeyMappings.MINING_LANTERN_KEY));
        }
        if (skill == SkillType.MINING && star == 2) {
            return Component.m_237110_(key, keyName(ModKeyMappings.VEIN_MINER_KEY));
        }
        if (skill == SkillType.MINING && star == 3) {
            return Component.m_237110_(key, keyName(ModKeyMappings.MINER_MAGNET_KEY));
        }
        if (skill == SkillType.MINING && star == 4) {
            return Component.m_237110_(key, keyName(ModKeyMappings.ORE_SCANNER_KEY));
        }

        return Component.m_237115_(key);
    }

    /**
     * Clearing first keeps a repeated call from duplicating tabs. Each addTab call passes the
     * skill, the tab icon, the row (false for top, true for bottom), the position in that row, the
     * row size, and the four star icons in star order.
     */
    private void setupStatsData() {
        this.tabsList.clear();

        addTab(
                SkillType.STRENGTH,
                StatIcon.of(Items.f_42383_),
                false,
                0,
                5,
                new StatIcon[]{
                        StatIcon.of(Items.f_42433_),
                        StatIcon.ofTexture("textures/icons/brake_armor.png"),
                        StatIcon.of(Items.f_42593_),
                        StatIcon.of(Items.f_42393_)
                }
        );

        addTab(
                SkillType.ACCURACY,
                StatIcon.of(Items.f_42411_),
                false,
                1,
                5,
                new StatIcon[]{
                        StatIcon.of(Items.f_42412_),
                        StatIcon.of(Items.f_42737_),
                        StatIcon.ofTexture("textures/mob_effect/accuracy_double_shot_ready.png"),
                        StatIcon.of(Items.f_42679_)
                }
        );

        addTab(
                SkillType.AGILITY,
                StatIcon.ofTexture("textures/icons/agility.png"),
                false,
                2,
                5,
                new StatIcon[]{
                        StatIcon.ofTexture("textures/icons/hunger.png"),
                        StatIcon.ofTexture("textures/mob_effect/dash_ready.png"),
                        StatIcon.ofTexture("textures/mob_effect/agility_invulnerable.png"),
                        StatIcon.of(Items.f_42648_)
                }
        );

        addTab(
                SkillType.VITALITY,
                StatIcon.ofTexture("textures/icons/vitality.png"),
                false,
                3,
                5,
                new StatIcon[]{
                        StatIcon.of(Items.f_42402_),
                        StatIcon.ofTexture("textures/mob_effect/vitality_respite.png"),
                        StatIcon.ofTexture("textures/mob_effect/vitality_raise_shields.png"),
                        StatIcon.ofTexture("textures/mob_effect/vitality_shout.png")
                }
        );

        addTab(
                SkillType.LUCK,
                StatIcon.of(Items.f_42616_),
                false,
                4,
                5,
                new StatIcon[]{
                        StatIcon.of(Items.f_42009_),
                        StatIcon.of(Items.f_42587_ != null ? Items.f_42587_ : Items.f_42587_),
                        StatIcon.of(Items.f_42415_),
                        StatIcon.of(Items.f_42473_)
                }
        );

        // The bottom row starts again at index 0 with a row size of 4; renderTabs uses that size
        // to pick the last-tab texture.
        addTab(
                SkillType.MINING,
                StatIcon.of(Items.f_42385_),
                true,
                0,
                4,
                new StatIcon[]{
                        StatIcon.of(Items.f_42778_),
                        StatIcon.of(Items.f_42390_),
                        StatIcon.ofTexture("textures/mob_effect/miner_magnet_active.png"),
                        StatIcon.ofTexture("textures/mob_effect/ore_scanner_active.png")
                }
        );

        addTab(
                SkillType.BLACKSMITHING,
                StatIcon.of(Items.f_42146_),
                true,
                1,
                4,
                new StatIcon[]{
                        StatIcon.of(Items.f_42413_),
                        StatIcon.of(Items.f_42416_),
                        StatIcon.of(ModItems.BLACKSMITH_FURNACE_ITEM.get()),
                        StatIcon.of(ModItems.MASTER_ANVIL_ITEM.get())
                }
        );

        addTab(
                SkillType.FARMING,
                StatIcon.of(Items.f_42404_),
                true,
                2,
                4,
                new StatIcon[]{
                        StatIcon.of(Items.f_41961_),
                        StatIcon.of(Items.f_42619_),
                        StatIcon.of(Items.f_42732_),
                        StatIcon.of(Items.f_42499_)
                }
        );

        addTab(
                SkillType.ANIMAL_HUSBANDRY,
                StatIcon.of(Items.f_42579_),
                true,
                3,
                4,
                new StatIcon[]{
                        StatIcon.of(Items.f_42655_),
                        StatIcon.of(Items.f_42405_),
                        StatIcon.of(Items.f_42455_),
                        StatIcon.of(Items.f_42521_)
                }
        );
    }

    /**
     * Creates the tab and its 24 nodes: four groups of five ordinary nodes, each group followed by
     * one star node. All nodes are appended to tab.nodes in bar order before the tab is added to
     * tabsList.
     */
    private void addTab(
            SkillType skill,
            StatIcon normalIcon,
            boolean isBottom,
            int indexInRow,
            int rowTotal,
            StatIcon[] starIcons
    ) {
        StatTab tab = new StatTab(
                skill,
                normalIcon,
                skill.getDisplayName(),
                Component.m_237115_("skill.pzc." + skill.getId() + ".hint"),
                isBottom,
                indexInRow,
                rowTotal
        );

        // nodeNumber counts every node and sets each node's position and threshold; normalNumber
        // counts only ordinary nodes and numbers their names from 1 to 20.
        int nodeNumber = 0;
        int normalNumber = 0;

        // One description component is shared by all ordinary nodes of the tab.
        Component normalDescription =
                Component.m_237115_("skill.pzc." + skill.getId() + ".node.desc");

        // starIcons must hold at least four entries, because it is indexed by group.
        for (int group = 0; group < 4; group++) {
            for (int i = 0; i < CELLS_PER_NODE; i++) {
                nodeNumber++;
                normalNumber++;

                // The copy gives a mutable component to append to, so the skill's own display name
                // is not altered.
                Component nodeName = skill.getDisplayName()
                        .m_6881_()
                        .m_130946_(" — " + normalNumber);

                tab.nodes.add(new StatNode(
                        nodeNumber,
                        normalIcon,
                        nodeName,
                        normalDescription,
                        false
                ));
            }

            // Example: in group 1 the five ordinary nodes are nodeNumber 7 to 11 (names 6 to 10),
            // and this increment makes the star nodeNumber 12, which requires 24,000 points and
            // uses star index 2.
            nodeNumber++;

            int starIndex = group + 1;

            tab.nodes.add(new StatNode(
                    nodeNumber,
                    starIcons[group],
                    getStarName(skill, starIndex),
                    getStarDescription(skill, starIndex),
                    true
            ));
        }

        this.tabsList.add(tab);
    }

    /**
     * Runs on open and on every resize. It centres the window in the screen, resets the scroll to
     * its start and ends any drag in progress.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        this.leftPos = (this.f_96543_ - WINDOW_WIDTH) / 2;
        this.topPos = (this.f_96544_ - WINDOW_HEIGHT) / 2;
        this.scrollX = CONTENT_PADDING;
        this.isScrolling = false;
        clampScroll();
    }

    private int fieldX() {
        return this.leftPos + FIELD_OFFSET_X;
    }

    private int fieldY() {
        return this.topPos + FIELD_OFFSET_Y;
    }

    /**
     * Screen x of the content origin, which is the bar's left end. With scrollX at 12, the first
     * node (relX 27) is drawn at fieldX() + 39.
     */
    private int contentX() {
        return fieldX() + (int) Math.round(scrollX);
    }

    /**
     * Screen y of the bar's centre line, 51 px below the field's top.
     */
    private int barY() {
        return fieldY() + BAR_OFFSET_Y;
    }

    /**
     * Tabs in a row are laid side by side, 28 px apart, starting 14 px inside the window.
     */
    private int tabX(StatTab tab) {
        return this.leftPos + TAB_OFFSET_X + tab.indexInRow * TAB_WIDTH;
    }

    /**
     * Bottom tabs start 4 px above the window's bottom edge, so they overlap the frame; top tabs
     * sit 28 px above the top.
     */
    private int tabY(StatTab tab) {
        return tab.isBottom
                ? this.topPos + WINDOW_HEIGHT - 4
                : this.topPos + TAB_OFFSET_Y;
    }

    /**
     * The close button is a 12 px square, 22 px left of the window's right edge and 5 px below its
     * top. Clicks, hover and the tooltip all use this same rectangle.
     */
    private int closeX() {
        return this.leftPos + WINDOW_WIDTH - 22;
    }

    private int closeY() {
        return this.topPos + 5;
    }

    /**
     * Half-open test: the left and top edges count as inside, but x + w and y + h do not.
     */
    private boolean isInside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private boolean isInsideField(double mouseX, double mouseY) {
        return isInside(mouseX, mouseY, fieldX(), fieldY(), FIELD_WIDTH, FIELD_HEIGHT);
    }

    /**
     * Returns the points of the active tab's skill from ClientProgressionData, or 0 for a tab
     * without a skill.
     */
    private int displayedPoints() {
        SkillType skill = tabsList.get(activeTab).skill;

        if (skill == null) {
            return 0;
        }

        return ClientProgressionData.getPoints(skill);
    }

    /**
     * A node counts as unlocked only after progression data has arrived and the points reach its
     * threshold: 2,000 points unlock the first node, 1,999 do not.
     */
    private boolean isUnlocked(StatNode node) {
        return ClientProgressionData.hasReceivedData()
                && displayedPoints() >= node.requiredPoints;
    }

    /**
     * Keeps scrollX between the right limit and CONTENT_PADDING. Worked example: contentRight is
     * 960 + 13 = 973, so minScroll is 234 - 12 - 973 = -751. At that value the last node's right
     * edge lands at field x 222, 12 px inside the right edge.
     */
    private void clampScroll() {
        // Right edge of the last node, relative to the content origin
        int contentRight = BAR_TOTAL_WIDTH + NODE_CENTER;
        double minScroll = FIELD_WIDTH - CONTENT_PADDING - contentRight;

        this.scrollX = Math.max(minScroll, Math.min(CONTENT_PADDING, this.scrollX));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters. Inactive tabs go first so the frame covers their overlap, the field
        // is drawn before the frame so the border overlaps its edges, the active tab is drawn over
        // the frame, and tooltips come last so they sit above everything else.
        m_280273_(graphics);

        renderTabs(graphics, false);
        renderInsideField(graphics);
        renderWindow(graphics, mouseX, mouseY);
        renderTabs(graphics, true);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        renderTooltips(graphics, mouseX, mouseY);
    }

    /**
     * Draws the frame texture, the tab title, the right-aligned points counter and a close cross
     * built from filled pixels.
     */
    private void renderWindow(GuiGraphics graphics, int mouseX, int mouseY) {
        // Blending is on only while the frame texture is drawn, so that its translucent pixels
        // blend with the field beneath.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        graphics.m_280218_(
                WINDOW_LOCATION,
                this.leftPos,
                this.topPos,
                0,
                0,
                WINDOW_WIDTH,
                WINDOW_HEIGHT
        );

        RenderSystem.disableBlend();

        StatTab currentTab = tabsList.get(activeTab);

        graphics.m_280614_(
                this.f_96547_,
                currentTab.title,
                this.leftPos + 11,
                this.topPos + 6,
                0xFF404040,
                false
        );

        // The counter shows points out of 48,000, or ".../48000" until data arrives. Its width is
        // measured so that its right end stays 7 px left of the close button.
        if (currentTab.skill != null) {
            String counter = ClientProgressionData.hasReceivedData()
                    ? displayedPoints() + "/" + TOTAL_POINTS
                    : ".../" + TOTAL_POINTS;

            graphics.m_280056_(
                    this.f_96547_,
                    counter,
                    closeX() - 7 - this.f_96547_.m_92895_(counter),
                    this.topPos + 6,
                    0xFF606060,
                    false
            );
        }

        // On hover, the button's background turns grey and the cross turns red.
        boolean hovered = isInside(mouseX, mouseY, closeX(), closeY(), 12, 12);

        if (hovered) {
            graphics.m_280509_(closeX(), closeY(), closeX() + 12, closeY() + 12, 0xFF9A9A9A);
        }

        int color = hovered ? 0xFFFF5555 : 0xFF505050;

        // Each pass fills one pixel on each diagonal. The first diagonal runs from (2,2) to (8,8)
        // inside the button and the second from (8,2) to (2,8); they cross at (5,5) when i is 3.
        for (int i = 0; i < 7; i++) {
            graphics.m_280509_(
                    closeX() + 2 + i,
                    closeY() + 2 + i,
                    closeX() + 3 + i,
                    closeY() + 3 + i,
                    color
            );

            graphics.m_280509_(
                    closeX() + 8 - i,
                    closeY() + 2 + i,
                    closeX() + 9 - i,
                    closeY() + 3 + i,
                    color
            );
        }
    }

    /**
     * Everything here is scissored to the field rectangle, and the scissor is released at the end,
     * so partly visible tiles, lines and nodes are cut at the field's edges.
     */
    private void renderInsideField(GuiGraphics graphics) {
        int fx = fieldX();
        int fy = fieldY();

        graphics.m_280588_(fx, fy, fx + FIELD_WIDTH, fy + FIELD_HEIGHT);

        // Tiles shift with the scroll, modulo their 16 px size, so the background moves with the
        // content, and starting one tile to the left covers the gap. Example: scrollX -751 gives
        // offset 1, so the first tile starts at fx - 15.
        int textureOffsetX = Math.floorMod((int) Math.round(scrollX), 16);

        for (int x = fx + textureOffsetX - 16; x < fx + FIELD_WIDTH; x += 16) {
            for (int y = fy; y < fy + FIELD_HEIGHT; y += 16) {
                graphics.m_280163_(BACKGROUND_LOCATION, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
            }
        }

        // A translucent black overlay darkens the tiles before any content is drawn.
        graphics.m_280509_(fx, fy, fx + FIELD_WIDTH, fy + FIELD_HEIGHT, 0x50000000);

        StatTab tab = tabsList.get(activeTab);

        // A tab with no nodes shows centred placeholder text instead of the bar.
        if (tab.nodes.isEmpty()) {
            Component text = Component.m_237115_("gui.pzc.stats.in_development");

            graphics.m_280653_(
                    this.f_96547_,
                    text,
                    fx + FIELD_WIDTH / 2,
                    fy + FIELD_HEIGHT / 2 - 4,
                    0xFFA0A0A0
            );
        } else {
            // originX is the bar's left end and originY its centre line; node relX and relY are
            // measured from these.
            int originX = contentX();
            int originY = barY();

            // Connector lines are drawn before the bar and the nodes, so those cover the line
            // ends.
            for (StatNode node : tab.nodes) {
                int centerX = originX + node.relX + NODE_CENTER;

                // Skips lines whose 3 px span, from centerX - 1 to centerX + 1, lies wholly
                // outside the field.
                if (centerX + 2 < fx || centerX - 1 >= fx + FIELD_WIDTH) {
                    continue;
                }

                // Ordinary nodes connect from the bar's top (originY - 3) up to the frame's bottom
                // edge (originY - 9). Star nodes connect from just below the bar (originY + 4)
                // down to the frame's top (originY + 30). min and max order the two ends for the
                // fill.
                int startY = node.isChallenge ? originY + 4 : originY - 3;
                int endY = node.isChallenge ? originY + node.relY : originY + node.relY + NODE_SIZE;
                int lineTop = Math.min(startY, endY);
                int lineBottom = Math.max(startY, endY);

                // Draws a dark 3 px line with a 1 px centre strip that is light when the node is
                // unlocked and grey otherwise.
                graphics.m_280509_(centerX - 1, lineTop, centerX + 2, lineBottom, 0xFF151515);
                graphics.m_280509_(
                        centerX,
                        lineTop,
                        centerX + 1,
                        lineBottom,
                        isUnlocked(node) ? 0xFFE0E0E0 : 0xFF858585
                );
            }

            renderProgressBar(graphics, originX, originY);

            // Blending is enabled for the node frames and icons only, and is disabled again after
            // the loop.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            for (StatNode node : tab.nodes) {
                int x = originX + node.relX;
                int y = originY + node.relY;

                // Skips nodes whose 26 px frame lies wholly outside the field horizontally.
                if (x + NODE_SIZE <= fx || x >= fx + FIELD_WIDTH) {
                    continue;
                }

                // The widgets region is chosen by node kind in u (0 for ordinary nodes, 52 for
                // stars) and by state in v (128 when unlocked, 154 when locked).
                int u = node.isChallenge ? NODE_SIZE * 2 : 0;
                int v = isUnlocked(node) ? 128 : 128 + NODE_SIZE;

                graphics.m_280218_(WIDGETS_LOCATION, x, y, u, v, NODE_SIZE, NODE_SIZE);

                // A 16 px icon offset by 5 px sits centred in the 26 px frame.
                node.icon.render(graphics, x + 5, y + 5);
            }

            RenderSystem.disableBlend();
        }

        graphics.m_280618_();
    }

    /**
     * Draws a 7 px tall bar centred on centerY: a dark backing 1 px wider on the left and 2 px
     * wider on the right, then 120 cells whose inner 7 px fill in proportion to the points.
     */
    private void renderProgressBar(GuiGraphics graphics, int x, int centerY) {
        int top = centerY - 3;

        graphics.m_280509_(
                x - 1,
                top,
                x + BAR_TOTAL_WIDTH + 2,
                top + 7,
                0xFF151B10
        );

        // Converts points to bar pixels: 400 points make one 8 px cell, so 1,000 points give
        // progressX 20.
        double progressX = displayedPoints() / (double) POINTS_PER_CELL * CELL_WIDTH;

        for (int cell = 0; cell < TOTAL_CELLS; cell++) {
            int cellX = x + cell * CELL_WIDTH;

            // Cells wholly outside the field are skipped, and the rest are clipped by the scissor.
            if (cellX + CELL_WIDTH < fieldX() || cellX >= fieldX() + FIELD_WIDTH) {
                continue;
            }

            // The first pixel of each cell is left as a gap, so only 7 of its 8 px are drawn.
            int innerX = cellX + 1;
            int innerWidth = CELL_WIDTH - 1;

            graphics.m_280509_(innerX, top + 1, innerX + innerWidth, top + 2, 0xFF465039);
            graphics.m_280509_(innerX, top + 2, innerX + innerWidth, top + 5, 0xFF293020);
            graphics.m_280509_(innerX, top + 5, innerX + innerWidth, top + 6, 0xFF1B2215);

            // Worked example with progressX 20: cell 0 gives 20 and cell 1 gives 12, both clamped
            // to 7 (full); cell 2 gets 4 px; cell 3 gives -4, which is clamped to 0 and left
            // empty.
            int fillWidth = (int) Math.floor(progressX - cell * CELL_WIDTH);

            fillWidth = Math.max(0, Math.min(innerWidth, fillWidth));

            if (fillWidth > 0) {
                graphics.m_280509_(innerX, top + 1, innerX + fillWidth, top + 2, 0xFFB0EA65);
                graphics.m_280509_(innerX, top + 2, innerX + fillWidth, top + 4, 0xFF7ACD35);
                graphics.m_280509_(innerX, top + 4, innerX + fillWidth, top + 5, 0xFF55A326);
                graphics.m_280509_(innerX, top + 5, innerX + fillWidth, top + 6, 0xFF356B1B);
            }
        }
    }

    /**
     * Draws either only the inactive tabs or only the active one, depending on drawActive, so that
     * render can place them on either side of the window frame.
     */
    private void renderTabs(GuiGraphics graphics, boolean drawActive) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        for (int i = 0; i < tabsList.size(); i++) {
            StatTab tab = tabsList.get(i);
            boolean active = i == activeTab;

            if (active != drawActive) {
                continue;
            }

            int u;

            // The texture column depends on row and position. The top row uses u 0 for the first
            // tab, 56 for the last and 28 in between; the bottom row uses 84, 140 and 112. A
            // one-tab row would take the first-tab column.
            if (tab.isBottom) {
                u = tab.indexInRow == 0
                        ? TAB_WIDTH * 3
                        : tab.indexInRow == tab.rowTotal - 1
                        ? TAB_WIDTH * 5
                        : TAB_WIDTH * 4;
            } else {
                u = tab.indexInRow == 0
                        ? 0
                        : tab.indexInRow == tab.rowTotal - 1
                        ? TAB_WIDTH * 2
                        : TAB_WIDTH;
            }

            // The active tab uses the second 32 px row of the tab texture.
            int v = active ? TAB_HEIGHT : 0;

            graphics.m_280218_(
                    TABS_LOCATION,
                    tabX(tab),
                    tabY(tab),
                    u,
                    v,
                    TAB_WIDTH,
                    TAB_HEIGHT
            );

            // Icons are centred horizontally in the 28 px tab and placed 9 px down on top tabs but
            // 6 px down on bottom tabs.
            int iconX = tabX(tab) + 6;
            int iconY = tab.isBottom ? tabY(tab) + 6 : tabY(tab) + 9;

            tab.icon.render(graphics, iconX, iconY);
        }

        RenderSystem.disableBlend();
    }

    /**
     * Colours a copy of the component and wraps it to textWidth, adding one sequence per wrapped
     * line, so a long description becomes several tooltip lines.
     */
    private void addTooltipLine(
            List<FormattedCharSequence> lines,
            Component component,
            ChatFormatting color,
            int textWidth
    ) {
        lines.addAll(
                this.f_96547_.m_92923_(
                        component.m_6881_().m_130940_(color),
                        textWidth
                )
        );
    }

    /**
     * Shows at most one tooltip, checked in priority order: tab, close button, node, then bar.
     * Each match draws its tooltip and returns.
     */
    private void renderTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        for (int i = 0; i < tabsList.size(); i++) {
            StatTab tab = tabsList.get(i);
            // Tab hit boxes are 28 px tall. Bottom tabs start 4 px lower, so their box begins
            // exactly at the window's bottom edge, and top tab boxes end at the window's top.
            int hitY = tab.isBottom ? tabY(tab) + 4 : tabY(tab);

            if (!isInside(mouseX, mouseY, tabX(tab), hitY, TAB_WIDTH, 28)) {
                continue;
            }

            List<FormattedCharSequence> lines = new ArrayList<>();

            addTooltipLine(lines, tab.title, ChatFormatting.WHITE, 190);

            if (tab.hint != null) {
                addTooltipLine(lines, tab.hint, ChatFormatting.GRAY, 190);
            }

            graphics.m_280245_(this.f_96547_, lines, mouseX, mouseY);
            return;
        }

        if (isInside(mouseX, mouseY, closeX(), closeY(), 12, 12)) {
            graphics.m_280557_(
                    this.f_96547_,
                    Component.m_237115_("gui.pzc.close"),
                    mouseX,
                    mouseY
            );
            return;
        }

        // Node and bar tooltips need the mouse inside the field and are hidden while a drag is in
        // progress.
        if (!isInsideField(mouseX, mouseY) || isScrolling) {
            return;
        }

        StatTab currentTab = tabsList.get(activeTab);

        if (currentTab.nodes.isEmpty()) {
            return;
        }

        int originX = contentX();
        int originY = barY();
        // The wrap width is 190 px, narrowed on screens under 222 px wide, and never below 1.
        int textWidth = Math.max(1, Math.min(190, this.f_96543_ - 32));
        boolean received = ClientProgressionData.hasReceivedData();

        // The first node whose frame contains the mouse gets the tooltip.
        for (StatNode node : currentTab.nodes) {
            int x = originX + node.relX;
            int y = originY + node.relY;

            if (!isInside(mouseX, mouseY, x, y, NODE_SIZE, NODE_SIZE)) {
                continue;
            }

            List<FormattedCharSequence> lines = new ArrayList<>();

            addTooltipLine(
                    lines,
                    node.name,
                    node.isChallenge ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.WHITE,
                    textWidth
            );

            addTooltipLine(lines, node.description, ChatFormatting.GRAY, textWidth);

            addTooltipLine(
                    lines,
                    Component.m_237110_("gui.pzc.stats.threshold", node.requiredPoints),
                    ChatFormatting.GRAY,
                    textWidth
            );

            // State line: waiting before data arrives, reached when unlocked, otherwise the points
            // still missing. At 3,000 points, a 4,000-point node shows 1,000.
            if (!received) {
                addTooltipLine(
                        lines,
                        Component.m_237115_("gui.pzc.stats.waiting"),
                        ChatFormatting.YELLOW,
                        textWidth
                );
            } else if (isUnlocked(node)) {
                addTooltipLine(
                        lines,
                        Component.m_237115_("gui.pzc.stats.reached"),
                        ChatFormatting.GREEN,
                        textWidth
                );
            } else {
                addTooltipLine(
                        lines,
                        Component.m_237110_(
                                "gui.pzc.stats.locked",
                                node.requiredPoints - displayedPoints()
                        ),
                        ChatFormatting.RED,
                        textWidth
                );
            }

            SkillType currentSkill = currentTab.skill;

            // Ordinary nodes always pass this check; star nodes pass through the per-skill checks
            // below.
            boolean ordinaryEffectImplemented = !node.isChallenge;

            boolean strengthStarImplemented =
                    node.isChallenge && currentSkill == SkillType.STRENGTH;

            // The star thresholds built by addTab are 12,000, 24,000, 36,000 and 48,000, so these
            // four values cover each star node of the tab.
            boolean agilityStarImplemented =
                    node.isChallenge
                            && currentSkill == SkillType.AGILITY
                            && (
                            node.requiredPoints == 12_000
                                    || node.requiredPoints == 24_000
                                    || node.requiredPoints == 36_000
                                    || node.requiredPoints == 48_000
                    );

            boolean accuracyStarImplemented =
                    node.isChallenge
                            && currentSkill == SkillType.ACCURACY
                            && (
                            node.requiredPoints == 12_000
                                    || node.requiredPoints == 24_000
                                    || node.requiredPoints == 36_000
                                    || node.requiredPoints == 48_000
                    );

            boolean vitalityStarImplemented =
                    node.isChallenge
                            && currentSkill == SkillType.VITALITY
                            && (
                            node.requiredPoints == 12_000
                                    || node.requiredPoints == 24_000
                                    || node.requiredPoints == 36_000
                                    || node.requiredPoints == 48_000
                    );

            boolean luckStarImplemented =
                    node.isChallenge
                            && currentSkill == SkillType.LUCK
                            && (
                            node.requiredPoints == 12_000
                                    || node.requiredPoints == 24_000
                                    || node.requiredPoints == 36_000
                                    || node.requiredPoints == 48_000
                    );

            boolean blacksmithingStarImplemented =
                    node.isChallenge && currentSkill == SkillType.BLACKSMITHING;

            boolean farmingStarImplemented =
                    node.isChallenge && currentSkill == SkillType.FARMING;

            boolean animalHusbandryStarImplemented =
                    node.isChallenge && currentSkill == SkillType.ANIMAL_HUSBANDRY;

            boolean miningStarImplemented =
                    node.isChallenge && currentSkill == SkillType.MINING;

            boolean effectImplemented =
                    ordinaryEffectImplemented
                            || strengthStarImplemented
                            || agilityStarImplemented
                            || accuracyStarImplemented
                            || vitalityStarImplemented
                            || luckStarImplemented
                            || blacksmithingStarImplemented
                            || farmingStarImplemented
                            || animalHusbandryStarImplemented
                            || miningStarImplemented;

            // A not-implemented note is added when no check matched; otherwise an active line is
            // added once the node is unlocked.
            if (!effectImplemented) {
                addTooltipLine(
                        lines,
                        Component.m_237115_("gui.pzc.stats.not_implemented"),
                        ChatFormatting.DARK_GRAY,
                        textWidth
                );
            } else if (isUnlocked(node)) {
                addTooltipLine(
                        lines,
                        Component.m_237115_("gui.pzc.stats.active"),
                        ChatFormatting.GREEN,
                        textWidth
                );
            }

            graphics.m_280245_(this.f_96547_, lines, mouseX, mouseY);
            return;
        }

        // The bar's hover box spans the bar's 7 px height from originY - 3 and its full width from
        // the content origin.
        if (isInside(mouseX, mouseY, originX, originY - 3, BAR_TOTAL_WIDTH + 1, 7)) {
            List<FormattedCharSequence> lines = new ArrayList<>();

            Component progressText = received
                    ? Component.m_237110_("gui.pzc.stats.progress", displayedPoints(), TOTAL_POINTS)
                    : Component.m_237115_("gui.pzc.stats.waiting");

            addTooltipLine(lines, progressText, ChatFormatting.WHITE, textWidth);
            addTooltipLine(
                    lines,
                    Component.m_237115_("gui.pzc.stats.bar_section"),
                    ChatFormatting.GRAY,
                    textWidth
            );
            addTooltipLine(
                    lines,
                    Component.m_237115_("gui.pzc.stats.bar_node"),
                    ChatFormatting.GRAY,
                    textWidth
            );

            graphics.m_280245_(this.f_96547_, lines, mouseX, mouseY);
        }
    }

    /**
     * Only the left button is handled here, in this order: close button, tabs, then the field,
     * where a press starts a drag. Any other click goes to the superclass.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (isInside(mouseX, mouseY, closeX(), closeY(), 12, 12)) {
                this.m_7379_();
                return true;
            }

            for (int i = 0; i < tabsList.size(); i++) {
                StatTab tab = tabsList.get(i);
                int hitY = tab.isBottom ? tabY(tab) + 4 : tabY(tab);

                if (isInside(mouseX, mouseY, tabX(tab), hitY, TAB_WIDTH, 28)) {
                    // Clicking the already active tab still consumes the click, but it changes
                    // nothing and plays no sound.
                    if (activeTab != i) {
                        activeTab = i;
                        // Each newly selected tab starts at its leftmost scroll, and any drag in
                        // progress ends.
                        scrollX = CONTENT_PADDING;
                        isScrolling = false;
                        clampScroll();

                        // The click sound plays only when the screen's client reference is set.
                        if (this.f_96541_ != null) {
                            this.f_96541_.m_91106_().m_120367_(
                                    SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F)
                            );
                        }
                    }

                    return true;
                }
            }

            if (isInsideField(mouseX, mouseY)) {
                isScrolling = true;
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Ends a drag that was started in the field; other releases go to the superclass.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && isScrolling) {
            isScrolling = false;
            return true;
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Moves the content by the drag distance while a field drag is active, so the content follows
     * the cursor. The drag keeps working if the cursor leaves the field.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0 && isScrolling) {
            scrollX += dragX;
            clampScroll();
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Each wheel step moves the content by one node spacing, 40 px. A positive delta shifts the
     * content right, towards its start, and clampScroll stops it at 12.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (isInsideField(mouseX, mouseY)) {
            scrollX += delta * NODE_SPACING;
            clampScroll();
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * The key that opens the screen also closes it; other keys, such as Escape, go to the
     * superclass.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (ModKeyMappings.OPEN_STATS_KEY.m_90832_(keyCode, scanCode)) {
            this.m_7379_();
            return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Common drawing contract for tab and node icons: render draws a 16 px icon with its top-left
     * corner at x, y. The factories wrap an item or stack, a texture under the pzc namespace, or
     * the heart icon.
     */
    private abstract static class StatIcon {
        abstract void render(GuiGraphics graphics, int x, int y);

        static StatIcon of(ItemLike item) {
            return new ItemStatIcon(new ItemStack(item));
        }

        static StatIcon of(ItemStack stack) {
            return new ItemStatIcon(stack);
        }

        static StatIcon ofTexture(String path) {
            return new TextureStatIcon(new ResourceLocation("pzc", path));
        }

        static StatIcon hardcoreHeart() {
            return new HardcoreHeartStatIcon();
        }
    }

    /**
     * Holds one ItemStack, created when the tab data is built, and draws it on every frame.
     */
    private static class ItemStatIcon extends StatIcon {
        private final ItemStack stack;

        ItemStatIcon(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        void render(GuiGraphics graphics, int x, int y) {
            graphics.m_280480_(this.stack, x, y);
        }
    }

    /**
     * Draws the whole texture scaled to 16 by 16. The region and the texture size are both 1 by 1,
     * so the full image is used whatever its pixel size.
     */
    private static class TextureStatIcon extends StatIcon {
        private final ResourceLocation texture;

        TextureStatIcon(ResourceLocation texture) {
            this.texture = texture;
        }

        @Override
        void render(GuiGraphics graphics, int x, int y) {
            RenderSystem.enableBlend();

            graphics.m_280411_(
                    this.texture,
                    x,
                    y,
                    16,
                    16,
                    0.0F,
                    0.0F,
                    1,
                    1,
                    1,
                    1
            );

            RenderSystem.disableBlend();
        }
    }

    /**
     * Draws two 9 by 9 regions of icons.png, first at (16, 45) and then at (52, 45), each scaled
     * to 16 by 16, with the second drawn over the first.
     */
    private static class HardcoreHeartStatIcon extends StatIcon {
        @Override
        void render(GuiGraphics graphics, int x, int y) {
            RenderSystem.enableBlend();

            graphics.m_280411_(
                    ICONS_LOCATION,
                    x,
                    y,
                    16,
                    16,
                    16.0F,
                    45.0F,
                    9,
                    9,
                    256,
                    256
            );

            graphics.m_280411_(
                    ICONS_LOCATION,
                    x,
                    y,
                    16,
                    16,
                    52.0F,
                    45.0F,
                    9,
                    9,
                    256,
                    256
            );

            RenderSystem.disableBlend();
        }
    }

    /**
     * A node's threshold and position come only from nodeNumber and its kind; all fields are
     * final.
     */
    private static final class StatNode {
        final int requiredPoints;
        final StatIcon icon;
        final Component name;
        final Component description;
        final boolean isChallenge;
        final int relX;
        final int relY;

        StatNode(
                int nodeNumber,
                StatIcon icon,
                Component name,
                Component description,
                boolean challenge
        ) {
            // The threshold is nodeNumber × 2,000, so node 1 needs 2,000 points and node 24 needs
            // 48,000.
            this.requiredPoints = nodeNumber * POINTS_PER_CELL * CELLS_PER_NODE;
            this.icon = icon;
            this.name = name;
            this.description = description;
            this.isChallenge = challenge;
            // Centres the node at nodeNumber × 40 px, the bar pixel reached at its threshold
            // (2,000 / 400 × 8 = 40). Node 24 is centred at 960, the bar's right end.
            this.relX = nodeNumber * NODE_SPACING - NODE_CENTER;
            this.relY = challenge ? CHALLENGE_NODE_Y : NORMAL_NODE_Y;
        }
    }

    /**
     * Holds per-tab data. skill may be null, in which case displayedPoints returns 0 and
     * renderWindow omits the counter. nodes is filled by addTab after construction.
     */
    private static final class StatTab {
        @Nullable
        final SkillType skill;
        final StatIcon icon;
        final Component title;
        final Component hint;
        final boolean isBottom;
        final int indexInRow;
        final int rowTotal;
        final List<StatNode> nodes = new ArrayList<>();

        StatTab(
                @Nullable SkillType skill,
                StatIcon tabIcon,
                Component title,
                Component hint,
                boolean isBottom,
                int indexInRow,
                int rowTotal
        ) {
            this.skill = skill;
            this.icon = tabIcon;
            this.title = title;
            this.hint = hint;
            this.isBottom = isBottom;
            this.indexInRow = indexInRow;
            this.rowTotal = rowTotal;
        }
    }
}
