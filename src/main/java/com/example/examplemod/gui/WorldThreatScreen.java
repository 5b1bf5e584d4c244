/*
 * Draws a fixed 252×171 window from threat values and per-boss counters passed to the constructor,
 * with five tabs above it that the player switches between by clicking. Construction clamps every
 * input and fills two parallel lists, milestones and tabs, with the same five stages at thresholds
 * 0, 26, 51, 76 and 100. Comparing personalThreat against these thresholds decides which tabs
 * open, which chain nodes count as reached and how far the track fills. leftPos and topPos, set in
 * m_7856_, anchor every drawn rectangle and every hit test, so drawing, tooltips and clicks share
 * one coordinate scheme. selectedTab is the only view state that changes; m_88315_ paints in a
 * fixed order and ends with tooltips.
 */
package com.example.examplemod.gui;

import com.example.examplemod.registry.ModItems;
import com.example.examplemod.threat.ThreatStage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Экран уровня угрозы мира в стиле экрана достижений: вкладки стадий угрозы над окном,
 * цепочка этапов угрозы на главной вкладке и шкалы прогресса на вкладках стадий.
 */
public class WorldThreatScreen extends Screen {
    /** Текстура рамки окна экрана достижений. */
    private static final ResourceLocation WINDOW_LOCATION = new ResourceLocation("minecraft", "textures/gui/advancements/window.png");

    /** Текстура камня - фон области содержимого. */
    private static final ResourceLocation BACKGROUND_LOCATION = new ResourceLocation("minecraft", "textures/block/stone.png");

    /** Текстуры узлов цепочки этапов. */
    private static final ResourceLocation WIDGETS_LOCATION = new ResourceLocation("minecraft", "textures/gui/advancements/widgets.png");

    /**
     * Tab sprites sit in columns of TAB_WIDTH: column 0 is the first tab, 56 the last and 28 any
     * middle tab. Rows are 0 for inactive tabs and TAB_HEIGHT for the active one.
     */
    private static final ResourceLocation TABS_LOCATION = new ResourceLocation("minecraft", "textures/gui/advancements/tabs.png");

    /**
     * The width is the field plus a 9 px border on each side: 9 + 234 + 9 = 252.
     */
    private static final int WINDOW_WIDTH = 252;

    /**
     * The height is the 18 px header, the 144 px field and the 9 px bottom strip: 18 + 144 + 9 =
     * 171.
     */
    private static final int WINDOW_HEIGHT = 171;

    /** Область содержимого внутри рамки окна: отступ 9 px слева, 18 px - высота заголовка. */
    private static final int FIELD_OFFSET_X = 9;

    /**
     * FIELD_OFFSET_Y equals the header height, so the field starts directly under the header strip
     * drawn in renderWindowFrame.
     */
    private static final int FIELD_OFFSET_Y = 18;

    private static final int FIELD_WIDTH = 234;

    /**
     * The side strips of the frame are drawn exactly this tall, so changing it also changes the
     * frame.
     */
    private static final int FIELD_HEIGHT = 144;

    /** Размер узла и количество этапов цепочки. */
    private static final int NODE_SIZE = 26;

    /**
     * This must match the number of entries in milestones, because the track width and the tooltip
     * node positions are derived from it rather than from the list.
     */
    private static final int NODE_COUNT = 5;

    /** Шаг между центрами узлов. */
    private static final int NODE_SPACING = 47;

    /** Вкладки над окном, заходящие на заголовок окна. */
    private static final int TAB_WIDTH = 28;

    /**
     * The tab hit tests use a height of 28 rather than 32, so only the part of a tab above the
     * window's top edge reacts to the mouse.
     */
    private static final int TAB_HEIGHT = 32;

    private static final int TAB_OFFSET_X = 14;

    /**
     * With a height of 32, a tab starting 28 px above topPos overlaps the header by 4 px.
     */
    private static final int TAB_OFFSET_Y = -28;

    /**
     * Clamped to 0–100 in the constructor. It drives tab locking, the chain fill, node states and
     * the stage shown on the main tab.
     */
    private final double personalThreat;

    /**
     * Clamped to 0–100 and shown only as the number and bar under the divider on the main tab.
     */
    private final double localThreat;

    // Прогресс и счёт вкладки Вардена.
    private final int wardenCadavers;

    /**
     * Each goal is raised to at least 1 in the constructor, so the progress divisions on the boss
     * tabs never divide by zero.
     */
    private final int wardenCadaverGoal;

    private final int wardenWins;

    private final int wardenDefeats;

    private final int guardianDrowned;

    private final int guardianDrownedGoal;

    private final int guardianWins;

    private final int guardianDefeats;

    private final int lichWither;

    private final int lichWitherGoal;

    private final int lichWins;

    private final int lichDefeats;

    private final int dragonLeaders;

    private final int dragonLeaderGoal;

    private final int dragonWins;

    private final int dragonDefeats;

    /** Цвета секций шкал по стадиям угрозы. */
    private static final int[] SECTION_COLORS = { opaque(ThreatStage.CALM.getColor()), opaque(ThreatStage.RISING.getColor()), opaque(ThreatStage.INFESTATION.getColor()), opaque(ThreatStage.INVASION.getColor()) };

    /**
     * These are the milestone thresholds divided by 100: 26, 51 and 76 become 0.26, 0.51 and 0.76.
     * renderMiniBar reads entries 0 to 4, so any bounds array needs five ascending fractions.
     */
    private static final double[] SECTION_BOUNDS = { 0.0, 0.26, 0.51, 0.76, 1.0 };

    /** Границы секций шкалы прогресса по четвертям. */
    private static final double[] QUARTER_BOUNDS = { 0.0, 0.25, 0.5, 0.75, 1.0 };

    /**
     * Forces full alpha onto the formatting's RGB value so the colour can be passed to fill calls.
     * A null colour becomes opaque grey 0xFFAAAAAA. Example: 0x55FF55 becomes 0xFF55FF55.
     */
    private static int opaque(ChatFormatting formatting) {
        Integer rgb = formatting.m_126665_();
        return rgb == null ? 0xFFAAAAAA : 0xFF000000 | rgb;
    }

    /**
     * Left and top of the window in screen pixels. They stay 0 until m_7856_ computes them, and
     * every rectangle and hit box is offset from them.
     */
    private int leftPos;

    private int topPos;

    /**
     * Index into tabs. Tab 0 shows the main chain; clicks change it only to an unlocked tab other
     * than the current one.
     */
    private int selectedTab = 0;

    /** Вкладка над окном: иконка, стадия и порог открытия. */
    private record ThreatTab(ItemStack icon, ThreatStage stage, double unlockThreshold) {
    }

    /**
     * Filled by setupTabs in the same order and with the same thresholds as milestones. Tab index
     * i is the value compared with selectedTab.
     */
    private final List<ThreatTab> tabs = new ArrayList<>();

    /** Узел стадийной цепочки угроз: стадия, иконка под него и порог. */
    private record StageMilestone(ThreatStage stage, ItemStack icon, double threshold, boolean isChallenge) {
    }

    /**
     * Holds exactly five entries once construction finishes. SECTION_COLORS has four colours, one
     * for each gap between consecutive milestones, so the track loop depends on this count.
     */
    private final List<StageMilestone> milestones = new ArrayList<>();

    /**
     * Each shorter constructor forwards to the next longer one. Missing counters default to 0,
     * goals to 100, and wins and defeats to 0.
     */
    public WorldThreatScreen(double personalThreat, double localThreat) {
        this(personalThreat, localThreat, 0, 100);
    }

    public WorldThreatScreen(double personalThreat, double localThreat, int wardenCadavers, int wardenCadaverGoal) {
        this(personalThreat, localThreat, wardenCadavers, wardenCadaverGoal, 0, 0);
    }

    public WorldThreatScreen(double personalThreat, double localThreat, int wardenCadavers, int wardenCadaverGoal, int wardenWins, int wardenDefeats) {
        this(personalThreat, localThreat, wardenCadavers, wardenCadaverGoal, wardenWins, wardenDefeats, 0, 100, 0, 0);
    }

    public WorldThreatScreen(double personalThreat, double localThreat, int wardenCadavers, int wardenCadaverGoal, int wardenWins, int wardenDefeats, int guardianDrowned, int guardianDrownedGoal, int guardianWins, int guardianDefeats) {
        this(personalThreat, localThreat, wardenCadavers, wardenCadaverGoal, wardenWins, wardenDefeats, guardianDrowned, guardianDrownedGoal, guardianWins, guardianDefeats, 0, 100, 0, 0);
    }

    public WorldThreatScreen(double personalThreat, double localThreat, int wardenCadavers, int wardenCadaverGoal, int wardenWins, int wardenDefeats, int guardianDrowned, int guardianDrownedGoal, int guardianWins, int guardianDefeats, int lichWither, int lichWitherGoal, int lichWins, int lichDefeats) {
        this(personalThreat, localThreat, wardenCadavers, wardenCadaverGoal, wardenWins, wardenDefeats, guardianDrowned, guardianDrownedGoal, guardianWins, guardianDefeats, lichWither, lichWitherGoal, lichWins, lichDefeats, 0, 100, 0, 0);
    }

    public WorldThreatScreen(double personalThreat, double localThreat, int wardenCadavers, int wardenCadaverGoal, int wardenWins, int wardenDefeats, int guardianDrowned, int guardianDrownedGoal, int guardianWins, int guardianDefeats, int lichWither, int lichWitherGoal, int lichWins, int lichDefeats, int dragonLeaders, int dragonLeaderGoal, int dragonWins, int dragonDefeats) {
        super(Component.m_237115_("gui.pzc.threat.title"));
        // Threat values are clamped to 0–100, counts and scores to at least 0, and goals to at
        // least 1. Later code relies on this, for example on tab 0 never being locked because its
        // threshold is 0.
        this.personalThreat = Math.max(0.0, Math.min(100.0, personalThreat));
        this.localThreat = Math.max(0.0, Math.min(100.0, localThreat));
        this.wardenCadavers = Math.max(0, wardenCadavers);
        this.wardenCadaverGoal = Math.max(1, wardenCadaverGoal);
        this.wardenWins = Math.max(0, wardenWins);
        this.wardenDefeats = Math.max(0, wardenDefeats);
        this.guardianDrowned = Math.max(0, guardianDrowned);
        this.guardianDrownedGoal = Math.max(1, guardianDrownedGoal);
        this.guardianWins = Math.max(0, guardianWins);
        this.guardianDefeats = Math.max(0, guardianDefeats);
        this.lichWither = Math.max(0, lichWither);
        this.lichWitherGoal = Math.max(1, lichWitherGoal);
        this.lichWins = Math.max(0, lichWins);
        this.lichDefeats = Math.max(0, lichDefeats);
        this.dragonLeaders = Math.max(0, dragonLeaders);
        this.dragonLeaderGoal = Math.max(1, dragonLeaderGoal);
        this.dragonWins = Math.max(0, dragonWins);
        this.dragonDefeats = Math.max(0, dragonDefeats);
        // This fills milestones and tabs, so both lists are ready before any render or click
        // handler runs.
        setupMilestones();
    }

    /**
     * Clearing first means repeated calls rebuild the lists rather than adding duplicates.
     * Thresholds must ascend, because the track and tooltip ranges use each next threshold as the
     * upper bound of the current one.
     */
    private void setupMilestones() {
        milestones.clear();
        milestones.add(new StageMilestone(ThreatStage.CALM, new ItemStack(Items.f_42680_), 0.0, false));
        milestones.add(new StageMilestone(ThreatStage.RISING, new ItemStack(ModItems.DROWNED_HEAD.get()), 26.0, false));
        milestones.add(new StageMilestone(ThreatStage.INFESTATION, new ItemStack(ModItems.HUSK_HEAD.get()), 51.0, false));
        milestones.add(new StageMilestone(ThreatStage.INVASION, new ItemStack(Items.f_42679_), 76.0, false));
        milestones.add(new StageMilestone(ThreatStage.APOCALYPSE, new ItemStack(Items.f_42683_), 100.0, true));
        setupTabs();
    }

    /**
     * Tabs mirror the milestones: the same icons, stages and thresholds, with the threshold used
     * as the unlock level.
     */
    private void setupTabs() {
        tabs.clear();
        tabs.add(new ThreatTab(new ItemStack(Items.f_42680_), ThreatStage.CALM, 0.0));
        tabs.add(new ThreatTab(new ItemStack(ModItems.DROWNED_HEAD.get()), ThreatStage.RISING, 26.0));
        tabs.add(new ThreatTab(new ItemStack(ModItems.HUSK_HEAD.get()), ThreatStage.INFESTATION, 51.0));
        tabs.add(new ThreatTab(new ItemStack(Items.f_42679_), ThreatStage.INVASION, 76.0));
        tabs.add(new ThreatTab(new ItemStack(Items.f_42683_), ThreatStage.APOCALYPSE, 100.0));
    }

    /**
     * A tab is locked while personalThreat is below its threshold. The last tab, at 100, opens
     * only when the threat is exactly 100 after clamping.
     */
    private boolean isTabLocked(int index) {
        return personalThreat < tabs.get(index).unlockThreshold;
    }

    /**
     * Tabs are placed side by side from 14 px inside the window's left edge. Example: index 2
     * gives leftPos + 14 + 56 = leftPos + 70.
     */
    private int tabX(int index) {
        return leftPos + TAB_OFFSET_X + index * TAB_WIDTH;
    }

    private int tabY() {
        return topPos + TAB_OFFSET_Y;
    }

    /**
     * Computes leftPos and topPos as half the difference between f_96543_ and the window width,
     * and between f_96544_ and the window height, using integer division. Example: 427 gives (427
     * - 252) / 2 = 87.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        leftPos = (this.f_96543_ - WINDOW_WIDTH) / 2;
        topPos = (this.f_96544_ - WINDOW_HEIGHT) / 2;
    }

    /** Кнопка закрытия X в правом верхнем углу окна. */
    private int closeX() {
        // The close box is 12×12 and starts 22 px in from the right edge, so it spans leftPos +
        // 230 to leftPos + 242.
        return leftPos + WINDOW_WIDTH - 22;
    }

    private int closeY() {
        return topPos + 5;
    }

    /**
     * Right and bottom edges are exclusive, so adjacent boxes such as neighbouring tabs never both
     * match the same pixel.
     */
    private boolean isInside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The field background is drawn between the two tab passes so that it covers the lower
        // part of inactive tabs.
        this.m_280273_(graphics);
        // Табы: проход 1 - неактивные (под окном).
        renderTabs(graphics, false);
        this.renderFieldBackground(graphics);
        // Рамка окна с кнопкой X.
        this.renderWindowFrame(graphics, mouseX, mouseY);
        // Табы: проход 2 - активный (поверх окна, заходит на заголовок).
        this.renderTabs(graphics, true);
        // Content goes after the frame and the active tab, so text and bars are never covered by
        // them.
        this.renderContent(graphics);
        // Tooltips are drawn after the superclass call so they appear above everything else in the
        // frame.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.renderTooltips(graphics, mouseX, mouseY);
    }

    /**
     * Each call draws only the tabs whose active state equals activePass. Calling it once with
     * each value draws every tab exactly once.
     */
    private void renderTabs(GuiGraphics graphics, boolean activePass) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        for (int i = 0; i < tabs.size(); i++) {
            boolean active = i == selectedTab;
            if (active != activePass) {
                continue;
            }
            int col = i == 0 ? 0 : (i == tabs.size() - 1 ? TAB_WIDTH * 2 : TAB_WIDTH);
            int row = active ? TAB_HEIGHT : 0;
            graphics.m_280218_(TABS_LOCATION, this.tabX(i), this.tabY(), col, row, TAB_WIDTH, TAB_HEIGHT);
            // The 16 px icon is offset 6 px right and 9 px down inside the 28×32 tab.
            graphics.m_280480_(tabs.get(i).icon, this.tabX(i) + 6, this.tabY() + 9);
        }
        RenderSystem.disableBlend();
    }

    /** Рамка окна: заголовок, боковые стороны, низ, название и кнопка закрытия. */
    private void renderWindowFrame(GuiGraphics graphics, int mouseX, int mouseY) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Window parts are cut from a 256×256 texture. The 18 px header is the texture's top rows.
        graphics.m_280218_(WINDOW_LOCATION, leftPos, topPos, 0, 0, WINDOW_WIDTH, 18);
        int sideHeight = FIELD_HEIGHT;
        // The left and right borders take the 9 px columns at u 0 and u 243 from row 18, covering
        // 108 texture rows, and fill the full 144 px field height.
        graphics.m_280411_(WINDOW_LOCATION, leftPos, topPos + 18, 9, sideHeight, 0.0F, 18.0F, 9, 108, 256, 256);
        graphics.m_280411_(WINDOW_LOCATION, leftPos + WINDOW_WIDTH - 9, topPos + 18, 9, sideHeight, 243.0F, 18.0F, 9, 108, 256, 256);
        // The bottom strip comes from texture row 131 and is drawn at topPos + 162, so header,
        // sides and bottom total 18 + 144 + 9 = 171 px.
        graphics.m_280218_(WINDOW_LOCATION, leftPos, topPos + WINDOW_HEIGHT - 9, 0, 131, WINDOW_WIDTH, 9);
        RenderSystem.disableBlend();
        // The title is drawn after blending is switched off, in dark grey without shadow, inside
        // the header.
        graphics.m_280614_(f_96547_, f_96539_, leftPos + 11, topPos + 6, 0xFF404040, false);
        // Кнопка закрытия: фон и красный крестик при наведении.
        boolean overClose = isInside(mouseX, mouseY, closeX(), closeY(), 12, 12);
        if (overClose) {
            graphics.m_280509_(closeX(), closeY(), closeX() + 12, closeY() + 12, 0xFF9A9A9A);
        }
        int xColor = overClose ? 0xFFFF5555 : 0xFF505050;
        // The cross is seven 1×1 squares per diagonal. The first runs from offset (2,2) to (8,8)
        // and the second from (8,2) to (2,8); both pass through (5,5).
        for (int d = 0; d < 7; d++) {
            graphics.m_280509_(closeX() + 2 + d, closeY() + 2 + d, closeX() + 3 + d, closeY() + 3 + d, xColor);
            graphics.m_280509_(closeX() + 8 - d, closeY() + 2 + d, closeX() + 9 - d, closeY() + 3 + d, xColor);
        }
    }

    /** Фон области содержимого: тайлы камня 16 px с полупрозрачным затемнением. */
    private void renderFieldBackground(GuiGraphics graphics) {
        // Field corners: x0..x1 spans 234 px and y0..y1 spans 144 px inside the border.
        int x0 = leftPos + FIELD_OFFSET_X;
        int y0 = topPos + FIELD_OFFSET_Y;
        int x1 = x0 + FIELD_WIDTH;
        int y1 = y0 + FIELD_HEIGHT;
        // The field rectangle is passed to m_280588_ before tiling, and m_280618_ after the
        // overlay closes that step. The tiles overshoot the field: 15 columns cover 240 px, so the
        // last column starts at x0 + 224 and reaches 6 px past x1.
        graphics.m_280588_(x0, y0, x1, y1);
        for (int tx = x0; tx < x1; tx += 16) {
            for (int ty = y0; ty < y1; ty += 16) {
                graphics.m_280163_(BACKGROUND_LOCATION, tx, ty, 0.0F, 0.0F, 16, 16, 16, 16);
            }
        }
        // The translucent black fill is drawn after all tiles so that it darkens the whole stone
        // area evenly.
        graphics.m_280509_(x0, y0, x1, y1, 0x60000000);
        graphics.m_280618_();
    }

    /**
     * Only indexes 0 to 4 have their own layouts. Any other index goes to renderStubTab, which
     * reads tabs.get(tabIndex), so that index must still be inside the list.
     */
    private void renderContent(GuiGraphics graphics) {
        if (selectedTab == 2) {
            renderWardenTab(graphics);
        } else if (selectedTab == 1) {
            renderGuardianTab(graphics);
        } else if (selectedTab == 3) {
            renderLichTab(graphics);
        } else if (selectedTab == 4) {
            renderDragonTab(graphics);
        } else if (selectedTab != 0) {
            renderStubTab(graphics, selectedTab);
        } else {
            renderMainTab(graphics);
        }
    }

    /** Главная вкладка: текущая стадия, личная угроза, цепочка этапов, описание и локальная угроза. */
    private void renderMainTab(GuiGraphics graphics) {
        // Text starts 15 px inside the window, 6 px right of the field's left edge.
        int textX = leftPos + 15;
        // The stage, its colour and the chain's reached nodes are all derived from personalThreat
        // at draw time, so the tab always matches the constructor input.
        ThreatStage stage = ThreatStage.fromThreat(this.personalThreat);
        int stageColor = opaque(stage.getColor());
        Component title = stage.getDisplayName().m_6881_().m_130944_(stage.getColor(), ChatFormatting.BOLD);
        // 126 is half of WINDOW_WIDTH, so the title is placed at the window's horizontal middle.
        graphics.m_280653_(f_96547_, title, leftPos + 126, topPos + 22, stageColor);
        // Locale.ROOT keeps a dot as the decimal separator whatever the system language. Example:
        // 37.04 prints as 37.0.
        String threatStr = String.format(Locale.ROOT, "%.1f", personalThreat);
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.pzc.threat.personal", threatStr), textX, topPos + 34, 0xFFE0E0E0, false);
        // renderTooltips repeats these values (leftPos + 19 and topPos + 46) for node hit boxes,
        // so a change here must be made there too.
        int node0X = leftPos + 19;
        int barY = topPos + 46;
        this.renderThreatStageTrack(graphics, node0X, barY, stage);
        // Строка мутантов + описание стадии.
        int infoY = barY + 31;
        // The share is multiplied by 100 and truncated, not rounded. Example: 0.355 shows as 35.
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.pzc.threat.mutants", (int) (stage.getMutantShare() * 100)), textX, infoY, 0xFFCCCCCC, false);
        // Намёк «сильнее оригиналов» - сразу под строкой мутантов.
        boolean hasStrongerHint = stage.getLevel() >= 1;
        // Every following line moves by 11 px when the hint line is present. With it, the
        // description starts at infoY + 23 and the divider at infoY + 55; without it, at +12 and
        // +44.
        int descriptionY = infoY + (hasStrongerHint ? 23 : 12);
        if (hasStrongerHint) {
            graphics.m_280614_(f_96547_, Component.m_237115_("gui.pzc.threat.stronger"), textX, infoY + 11, 0xFF888888, false);
        }
        graphics.m_280554_(f_96547_, stage.getDescription().m_6881_().m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), textX, descriptionY, WINDOW_WIDTH - 30, 0xFFAAAAAA);
        // Разделитель + локальная угроза.
        int hrY = infoY + (hasStrongerHint ? 55 : 44);
        graphics.m_280509_(textX, hrY, leftPos + WINDOW_WIDTH - 15, hrY + 1, 0xFF353545);
        String localStr = String.format(Locale.ROOT, "%.1f", localThreat);
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.pzc.threat.local", localStr), textX, hrY + 5, 0xFFE0E0E0, false);
        // The width of 222 (WINDOW_WIDTH - 30) makes the bar run from leftPos + 15 to leftPos +
        // 237, mirroring the 15 px left margin.
        this.renderMiniBar(graphics, textX, hrY + 16, WINDOW_WIDTH - 30, 6, localThreat);
    }

    /** Вкладка Вардена: подсказка, прогресс по кадаврам и счёт побед и поражений. */
    private void renderWardenTab(GuiGraphics graphics) {
        int textX = leftPos + 15;
        // The stage is fixed for this tab, not taken from personalThreat, so the title and mutant
        // share stay the same at any threat level.
        ThreatStage stage = ThreatStage.INFESTATION;
        int stageColor = opaque(stage.getColor());
        Component title = stage.getDisplayName().m_6881_().m_130944_(stage.getColor(), ChatFormatting.BOLD);
        graphics.m_280653_(f_96547_, title, leftPos + 126, topPos + 22, stageColor);
        graphics.m_280653_(f_96547_, Component.m_237110_("gui.pzc.threat.mutants", (int) (stage.getMutantShare() * 100)), leftPos + 126, topPos + 33, 0xFFCCCCCC);
        // The result is a percentage capped at 100. The double literal keeps the division
        // fractional. Example: 37 of 50 gives 74.0, which renderMiniBar fills across three quarter
        // sections.
        double cadaverProgress = Math.min(100.0, wardenCadavers * 100.0 / wardenCadaverGoal);
        graphics.m_280554_(f_96547_, Component.m_237115_("gui.pzc.threat.warden_hint_cadavers"), textX, topPos + 45, WINDOW_WIDTH - 30, 0xFF777788);
        // The bar's position at topPos + 75, 6 px tall, must match the hit box in renderTooltips
        // for the count tooltip to line up.
        this.renderMiniBar(graphics, textX, topPos + 75, WINDOW_WIDTH - 30, 6, cadaverProgress, QUARTER_BOUNDS);
        int scoreY = topPos + 89;
        graphics.m_280480_(new ItemStack(ModItems.WARDEN_CALL.get()), textX, scoreY);
        // The score is two escaped symbols, each followed by a number: wins first, then defeats.
        String scoreText = "\uD83C\uDFC6 " + wardenWins + "  \uD83D\uDC80 " + wardenDefeats;
        graphics.m_280056_(f_96547_, scoreText, textX + 20, scoreY + 4, 0xFFE0E0E0, false);
    }

    /** Вкладка Стража: подсказка, прогресс по утопленникам и счёт побед и поражений. */
    private void renderGuardianTab(GuiGraphics graphics) {
        int textX = leftPos + 15;
        ThreatStage stage = ThreatStage.RISING;
        int stageColor = opaque(stage.getColor());
        Component title = stage.getDisplayName().m_6881_().m_130944_(stage.getColor(), ChatFormatting.BOLD);
        graphics.m_280653_(f_96547_, title, leftPos + 126, topPos + 22, stageColor);
        graphics.m_280653_(f_96547_, Component.m_237110_("gui.pzc.threat.mutants", (int) (stage.getMutantShare() * 100)), leftPos + 126, topPos + 33, 0xFFCCCCCC);
        // Same calculation as the Warden tab. Goals of at least 1 keep the division finite, and
        // the cap keeps counts beyond the goal at a full bar.
        double drownedProgress = Math.min(100.0, guardianDrowned * 100.0 / guardianDrownedGoal);
        graphics.m_280554_(f_96547_, Component.m_237115_("gui.pzc.threat.guardian_hint_drowned"), textX, topPos + 45, WINDOW_WIDTH - 30, 0xFF777788);
        this.renderMiniBar(graphics, textX, topPos + 75, WINDOW_WIDTH - 30, 6, drownedProgress, QUARTER_BOUNDS);
        int scoreY = topPos + 89;
        graphics.m_280480_(new ItemStack(ModItems.GUARDIAN_CALL.get()), textX, scoreY);
        String scoreText = "\uD83C\uDFC6 " + guardianWins + "  \uD83D\uDC80 " + guardianDefeats;
        graphics.m_280056_(f_96547_, scoreText, textX + 20, scoreY + 4, 0xFFE0E0E0, false);
    }

    /** Вкладка Лича: подсказка, прогресс по иссушению и счёт побед и поражений. */
    private void renderLichTab(GuiGraphics graphics) {
        int textX = leftPos + 15;
        ThreatStage stage = ThreatStage.INVASION;
        int stageColor = opaque(stage.getColor());
        Component title = stage.getDisplayName().m_6881_().m_130944_(stage.getColor(), ChatFormatting.BOLD);
        graphics.m_280653_(f_96547_, title, leftPos + 126, topPos + 22, stageColor);
        graphics.m_280653_(f_96547_, Component.m_237110_("gui.pzc.threat.mutants", (int) (stage.getMutantShare() * 100)), leftPos + 126, topPos + 33, 0xFFCCCCCC);
        // Example: 5 of 20 gives 25.0, which fills exactly the first quarter of the bar.
        double witherProgress = Math.min(100.0, lichWither * 100.0 / lichWitherGoal);
        graphics.m_280554_(f_96547_, Component.m_237115_("gui.pzc.threat.lich_hint_wither"), textX, topPos + 45, WINDOW_WIDTH - 30, 0xFF777788);
        this.renderMiniBar(graphics, textX, topPos + 75, WINDOW_WIDTH - 30, 6, witherProgress, QUARTER_BOUNDS);
        int scoreY = topPos + 89;
        graphics.m_280480_(new ItemStack(ModItems.LICH_CALL.get()), textX, scoreY);
        String scoreText = "\uD83C\uDFC6 " + lichWins + "  \uD83D\uDC80 " + lichDefeats;
        graphics.m_280056_(f_96547_, scoreText, textX + 20, scoreY + 4, 0xFFE0E0E0, false);
    }

    /** Вкладка Дракона: подсказка, прогресс по лидерам и счёт побед и поражений. */
    private void renderDragonTab(GuiGraphics graphics) {
        int textX = leftPos + 15;
        ThreatStage stage = ThreatStage.APOCALYPSE;
        int stageColor = opaque(stage.getColor());
        Component title = stage.getDisplayName().m_6881_().m_130944_(stage.getColor(), ChatFormatting.BOLD);
        graphics.m_280653_(f_96547_, title, leftPos + 126, topPos + 22, stageColor);
        graphics.m_280653_(f_96547_, Component.m_237110_("gui.pzc.threat.mutants", (int) (stage.getMutantShare() * 100)), leftPos + 126, topPos + 33, 0xFFCCCCCC);
        // Example: 0 of 100 gives 0.0, so the bar loop stops before drawing any section.
        double leadersProgress = Math.min(100.0, dragonLeaders * 100.0 / dragonLeaderGoal);
        graphics.m_280554_(f_96547_, Component.m_237115_("gui.pzc.threat.dragon_hint_leaders"), textX, topPos + 45, WINDOW_WIDTH - 30, 0xFF777788);
        this.renderMiniBar(graphics, textX, topPos + 75, WINDOW_WIDTH - 30, 6, leadersProgress, QUARTER_BOUNDS);
        int scoreY = topPos + 89;
        graphics.m_280480_(new ItemStack(ModItems.DRAGON_CALL.get()), textX, scoreY);
        String scoreText = "\uD83C\uDFC6 " + dragonWins + "  \uD83D\uDC80 " + dragonDefeats;
        graphics.m_280056_(f_96547_, scoreText, textX + 20, scoreY + 4, 0xFFE0E0E0, false);
    }

    /** Заглушка для вкладки стадии без собственного содержимого: пустая шкала и «0/100». */
    private void renderStubTab(GuiGraphics graphics, int tabIndex) {
        int textX = leftPos + 15;
        // The stage comes from tabs by index, unlike the boss tabs, which name their stage
        // directly.
        ThreatStage stage = tabs.get(tabIndex).stage;
        int stageColor = opaque(stage.getColor());
        Component title = stage.getDisplayName().m_6881_().m_130944_(stage.getColor(), ChatFormatting.BOLD);
        graphics.m_280653_(f_96547_, title, leftPos + 126, topPos + 22, stageColor);
        graphics.m_280653_(f_96547_, Component.m_237110_("gui.pzc.threat.mutants", (int) (stage.getMutantShare() * 100)), leftPos + 126, topPos + 33, 0xFFCCCCCC);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.pzc.threat.stub"), textX, topPos + 47, 0xFF888888, false);
        // A threat of 0 draws only the background, dividers and border. The "0/100" text below is
        // fixed and does not read any counter.
        this.renderMiniBar(graphics, textX, topPos + 61, WINDOW_WIDTH - 30, 6, 0, QUARTER_BOUNDS);
        graphics.m_280056_(f_96547_, "0/100", textX, topPos + 71, 0xFFAAAAAA, false);
    }

    /** Стадийная цепочка угроз: лента с заполнением по личной угрозе и узлы этапов на ней. */
    private void renderThreatStageTrack(GuiGraphics graphics, int node0X, int barY, ThreatStage currentStage) {
        // The track is 188 px wide. Its fill band sits 11 px below barY, in the middle of the 26
        // px nodes.
        int fillStartX = node0X + 13; // начало ленты = центр узла 0
        int barW = NODE_SPACING * (NODE_COUNT - 1); // 188
        int barH = 4;
        // Подложка ленты.
        graphics.m_280509_(fillStartX, barY + 11, fillStartX + barW, barY + 11 + barH, 0xFF151515);
        // Заполнение по секциям между порогами этапов, каждая своим цветом.
        double fillRx = Math.max(0.0, Math.min(100.0, this.personalThreat)) / 100.0 * barW;
        // Section s spans thresholds s to s + 1 and is clipped to the fill length. For 60: 0–49
        // and 49–96 are full, 96–113 is partial, and the fourth section stops the loop because it
        // starts at 142.88.
        for (int s = 0; s < milestones.size() - 1; s++) {
            double segLo = milestones.get(s).threshold / 100.0 * barW;
            double segHi = milestones.get(s + 1).threshold / 100.0 * barW;
            if (fillRx <= segLo) {
                break;
            }
            int x0 = fillStartX + (int) Math.round(Math.max(segLo, 0.0));
            int x1 = fillStartX + (int) Math.round(Math.min(segHi, fillRx));
            if (x1 > x0) {
                // The fill is inset 1 px top and bottom, so it is a 2 px line on the 4 px dark
                // band.
                graphics.m_280509_(x0, barY + 11 + 1, x1, barY + 11 + barH - 1, SECTION_COLORS[s]);
            }
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        for (int i = 0; i < milestones.size(); i++) {
            StageMilestone ms = milestones.get(i);
            double pos = ms.threshold / 100.0;
            // The added and subtracted 13 cancel out, so a node's left edge is node0X plus its
            // rounded threshold position and its centre lies on the matching section boundary.
            // Example: 26 gives an offset of 49; 100 gives 188, so the last node ends at leftPos +
            // 233, inside the field.
            int nodeX = node0X + 13 + (int) Math.round(pos * barW) - 13;
            int iconY = barY;
            // Node 0 has threshold 0 and is always reached, because personalThreat is never
            // negative.
            boolean reached = this.personalThreat >= ms.threshold;
            // 52 - рамка испытания, строки 128/154 - достигнутый/недостигнутый узел.
            int uO = ms.isChallenge ? NODE_SIZE * 2 : 0;
            int vO = reached ? 128 : 154;
            graphics.m_280218_(WIDGETS_LOCATION, nodeX, iconY, uO, vO, NODE_SIZE, NODE_SIZE);
            // The 16 px item sits 5 px in from the node's corner, centring it in the 26 px node.
            graphics.m_280480_(ms.icon, nodeX + 5, iconY + 5);
        }
        RenderSystem.disableBlend();
    }

    /**
     * Шкала угрозы 0-100 с цветными секциями, разделителями секций и рамкой.
     */
    private void renderMiniBar(GuiGraphics graphics, int x, int y, int width, int height, double threat) {
        // The main tab's local bar uses stage thresholds as section bounds; the boss tabs pass
        // QUARTER_BOUNDS instead.
        this.renderMiniBar(graphics, x, y, width, height, threat, SECTION_BOUNDS);
    }

    private void renderMiniBar(GuiGraphics graphics, int x, int y, int width, int height, double threat, double[] bounds) {
        double threatPct = Math.max(0.0, Math.min(100.0, threat));
        graphics.m_280509_(x, y, x + width, y + height, 0xFF181820);
        // The border takes 1 px on each side, so the fill area is width - 2 px. For 222 that is
        // 220 px, and the SECTION_BOUNDS dividers land at 58, 112 and 167 px past x.
        int inner = width - 2;
        double fillRx = threatPct / 100.0 * inner;
        // The fill uses the same walk as the stage track, clipping each section to the fill
        // length. Section s is always painted with SECTION_COLORS[s], whatever the bounds array
        // is.
        for (int s = 0; s < 4; s++) {
            double segLo = bounds[s] * inner;
            double segHi = bounds[s + 1] * inner;
            if (fillRx <= segLo) {
                break;
            }
            int x0 = x + 1 + (int) Math.round(Math.max(segLo, 0.0));
            int x1 = x + 1 + (int) Math.round(Math.min(segHi, fillRx));
            if (x1 > x0) {
                graphics.m_280509_(x0, y + 1, x1, y + height - 1, SECTION_COLORS[s]);
            }
        }
        // The three inner dividers are drawn after the fill and over it, so they appear at every
        // fill level, including 0.
        for (int s = 1; s < 4; s++) {
            int tx = x + 1 + (int) Math.round(bounds[s] * inner);
            graphics.m_280509_(tx, y + 1, tx + 1, y + height - 1, 0xFF353545);
        }
        // Рамка.
        graphics.m_280509_(x, y, x + width, y + 1, 0xFF353545);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, 0xFF353545);
        graphics.m_280509_(x, y + 1, x + 1, y + height - 1, 0xFF353545);
        graphics.m_280509_(x + width - 1, y + 1, x + width, y + height - 1, 0xFF353545);
    }

    /** Подсказки для кнопки закрытия, вкладок, шкал прогресса и узлов цепочки. */
    private void renderTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        // Tooltip checks are exclusive and run in order: close box, tabs, then the current tab's
        // bar or nodes. The first match draws and returns.
        if (isInside(mouseX, mouseY, closeX(), closeY(), 12, 12)) {
            graphics.m_280557_(f_96547_, Component.m_237115_("gui.pzc.close"), mouseX, mouseY);
            return;
        }
        int tabY = tabY();
        for (int i = 0; i < tabs.size(); i++) {
            // This uses the same 28 px hit height as the click handler, so a tab shows a tooltip
            // exactly where it can be clicked.
            if (isInside(mouseX, mouseY, tabX(i), tabY, TAB_WIDTH, 28)) {
                if (isTabLocked(i)) {
                    List<FormattedCharSequence> lines = new ArrayList<>();
                    ThreatStage stage = tabs.get(i).stage;
                    lines.addAll(f_96547_.m_92923_(stage.getDisplayName().m_6881_().m_130944_(stage.getColor(), ChatFormatting.BOLD), 180));
                    String range;
                    if (i < tabs.size() - 1) {
                        // The range ends one below the next tab's threshold. Example: tab 1 shows
                        // 26 and 50. The last tab has no next tab and shows only 100.
                        range = String.format(Locale.ROOT, "%.0f \u2013 %.0f", tabs.get(i).unlockThreshold, tabs.get(i + 1).unlockThreshold - 1);
                    } else {
                        range = String.format(Locale.ROOT, "%.0f", tabs.get(i).unlockThreshold);
                    }
                    lines.addAll(f_96547_.m_92923_(Component.m_237110_("gui.pzc.threat.range", range).m_130940_(ChatFormatting.GRAY), 180));
                    lines.addAll(f_96547_.m_92923_(Component.m_237115_("gui.pzc.threat.status.locked").m_130940_(ChatFormatting.RED), 180));
                    // A locked tab shows three wrapped lines, each limited to 180 px: the stage
                    // name, the range and the locked status.
                    graphics.m_280245_(f_96547_, lines, mouseX, mouseY);
                } else {
                    if (i == 0) {
                        graphics.m_280557_(f_96547_, Component.m_237115_("gui.pzc.threat.tab.world"), mouseX, mouseY);
                    } else {
                        ThreatStage stage = tabs.get(i).stage;
                        graphics.m_280557_(f_96547_, stage.getDisplayName().m_6881_().m_130944_(stage.getColor(), ChatFormatting.BOLD), mouseX, mouseY);
                    }
                }
                return;
            }
        }
        if (selectedTab == 2) {
            int barY = topPos + 75;
            int barX = leftPos + 15;
            int barW = WINDOW_WIDTH - 30;
            // The hit box starts 2 px above the 6 px bar and is 10 px tall, so it reaches 2 px
            // beyond each edge.
            if (isInside(mouseX, mouseY, barX, barY - 2, barW, 10)) {
                graphics.m_280557_(f_96547_, Component.m_237113_(wardenCadavers + "/" + wardenCadaverGoal), mouseX, mouseY);
            }
            // Returning here, even without a hit, keeps the main tab's node checks from running on
            // a boss tab.
            return;
        }
        if (selectedTab == 1) {
            int barY = topPos + 75;
            int barX = leftPos + 15;
            int barW = WINDOW_WIDTH - 30;
            if (isInside(mouseX, mouseY, barX, barY - 2, barW, 10)) {
                graphics.m_280557_(f_96547_, Component.m_237113_(guardianDrowned + "/" + guardianDrownedGoal), mouseX, mouseY);
            }
            return;
        }
        if (selectedTab == 3) {
            int barY = topPos + 75;
            int barX = leftPos + 15;
            int barW = WINDOW_WIDTH - 30;
            if (isInside(mouseX, mouseY, barX, barY - 2, barW, 10)) {
                graphics.m_280557_(f_96547_, Component.m_237113_(lichWither + "/" + lichWitherGoal), mouseX, mouseY);
            }
            return;
        }
        if (selectedTab == 4) {
            int barY = topPos + 75;
            int barX = leftPos + 15;
            int barW = WINDOW_WIDTH - 30;
            if (isInside(mouseX, mouseY, barX, barY - 2, barW, 10)) {
                graphics.m_280557_(f_96547_, Component.m_237113_(dragonLeaders + "/" + dragonLeaderGoal), mouseX, mouseY);
            }
            return;
        }
        if (selectedTab != 0) {
            return;
        }
        // 15 + 4 gives leftPos + 19, the same node0X used by renderMainTab, so the hit boxes sit
        // exactly on the drawn 26 px nodes.
        int node0X = leftPos + 15 + 4;
        int barY = topPos + 46;
        int barW = NODE_SPACING * (NODE_COUNT - 1);
        for (int i = 0; i < milestones.size(); i++) {
            StageMilestone ms = milestones.get(i);
            double pos = ms.threshold / 100.0;
            int nodeX = node0X + 13 + (int) Math.round(pos * barW) - 13;
            int iconY = barY;
            if (isInside(mouseX, mouseY, nodeX, iconY, NODE_SIZE, NODE_SIZE)) {
                List<FormattedCharSequence> lines = new ArrayList<>();
                lines.addAll(f_96547_.m_92923_(ms.stage.getDisplayName().m_6881_().m_130944_(ms.stage.getColor(), ChatFormatting.BOLD), 180));
                String range;
                if (i < milestones.size() - 1) {
                    range = String.format(Locale.ROOT, "%.0f \u2013 %.0f", ms.threshold, milestones.get(i + 1).threshold - 1);
                } else {
                    range = String.format(Locale.ROOT, "%.0f", ms.threshold);
                }
                lines.addAll(f_96547_.m_92923_(Component.m_237110_("gui.pzc.threat.range", range).m_130940_(ChatFormatting.GRAY), 180));
                int mutants = (int) (ms.stage.getMutantShare() * 100);
                lines.addAll(f_96547_.m_92923_(Component.m_237110_("gui.pzc.threat.mutants", mutants).m_130940_(ChatFormatting.DARK_GRAY), 180));
                // The checks are ordered: a node whose stage equals the stage for personalThreat
                // is current, even though its threshold is also reached. Only earlier reached
                // nodes count as passed; the rest are locked.
                ThreatStage current = ThreatStage.fromThreat(this.personalThreat);
                if (current == ms.stage) {
                    lines.addAll(f_96547_.m_92923_(Component.m_237115_("gui.pzc.threat.status.current").m_130940_(ChatFormatting.YELLOW), 180));
                } else if (this.personalThreat >= ms.threshold) {
                    lines.addAll(f_96547_.m_92923_(Component.m_237115_("gui.pzc.threat.status.passed").m_130940_(ChatFormatting.GREEN), 180));
                } else {
                    lines.addAll(f_96547_.m_92923_(Component.m_237115_("gui.pzc.threat.status.locked").m_130940_(ChatFormatting.RED), 180));
                }
                graphics.m_280245_(f_96547_, lines, mouseX, mouseY);
                return;
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here. Every other button, and any left click that hits nothing,
        // goes to the superclass.
        if (button == 0) {
            if (isInside(mouseX, mouseY, closeX(), closeY(), 12, 12)) {
                // The click sound plays only when f_96541_ is non-null. m_7379_ is called either
                // way.
                if (f_96541_ != null) {
                    f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                }
                this.m_7379_();
                return true;
            }
            int tabY = tabY();
            for (int i = 0; i < tabs.size(); i++) {
                // Clicking the selected tab or a locked tab changes nothing and falls through to
                // the superclass instead of returning true.
                if (isInside(mouseX, mouseY, tabX(i), tabY, TAB_WIDTH, 28) && i != selectedTab && !isTabLocked(i)) {
                    selectedTab = i;
                    if (f_96541_ != null) {
                        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Клавиша O закрывает экран.
        if (keyCode == 79) {
            // The key is handled and returns true, so the superclass never sees it. All other keys
            // are passed on unchanged.
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Returns a constant false without reading any screen state.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
