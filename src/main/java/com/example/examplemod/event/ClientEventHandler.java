/*
 * Client-side Forge event handlers that change how tiered weapons, affixed mobs and mod screens
 * appear to the player, and that turn mod key presses into server requests. Arrow tooltips combine
 * the tier of the held bow or crossbow with synced skill data. Entity rendering reads the per-UUID
 * scale map filled by ScaleSyncPacket. The name-tag handler replaces vanilla tags for affixed mobs
 * using the icon map built once in the static block, and draws inside one pushed pose that every
 * exit after the push pops. Logging out empties the client-side sync maps so entries from one
 * session do not carry into the next.
 */
package com.example.examplemod.event;

import com.example.examplemod.PZCConfigScreen;
import com.example.examplemod.gui.PlayerStatsScreen;
import com.example.examplemod.gui.WorldThreatScreen;
import com.example.examplemod.util.ModUtils;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus for the client distribution only, so these handlers do not run on a
 * dedicated server; every handler is static and the class holds no instance state beyond its
 * static maps.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEventHandler {

    /**
     * Adds a damage line to arrow tooltips based on the bow or crossbow the player holds, not on
     * the arrow itself; nothing is added when there is no player, no ranged weapon in either hand,
     * a weapon that cannot take a tier, or a COMMON tier.
     */
    @SubscribeEvent
    public static void onArrowTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof ArrowItem)) return;

        net.minecraft.client.player.LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // The stack from m_21205_ is tried first, and the one from m_21206_ only when the first is
        // neither a BowItem nor a CrossbowItem, so a ranged weapon in the first slot wins when
        // both hold one.
        ItemStack weapon = player.m_21205_();
        if (!(weapon.m_41720_() instanceof BowItem) && !(weapon.m_41720_() instanceof CrossbowItem)) {
            weapon = player.m_21206_();
            if (!(weapon.m_41720_() instanceof BowItem) && !(weapon.m_41720_() instanceof CrossbowItem))
                return;
        }

        // Only weapons that can carry a tier are considered
        if (!com.example.examplemod.tier.TierManager.isApplicableItem(weapon))
            return;

        com.example.examplemod.tier.ItemTier tier = com.example.examplemod.tier.TierManager.getTier(weapon);
        if (tier == com.example.examplemod.tier.ItemTier.COMMON)
            return;

        // Damage is a fixed 2.0 scaled by the tier multiplier; for example, a 1.5 multiplier with
        // three accuracy nodes gives 2.0 * 1.5 + 3 * 0.1 = 3.3, shown as "3.3".
        double baseDamage = 2.0;
        double newDamage = baseDamage * tier.getDamageMultiplier();

        // Accuracy skill bonus
        int accuracyNodes = com.example.examplemod.progression.client.ClientProgressionData.hasReceivedData()
                ? Math.max(0, com.example.examplemod.progression.client.ClientProgressionData.getNormalNodeCount(
                        com.example.examplemod.progression.SkillType.ACCURACY))
                : 0;
        // The count is 0 until progression data has been received and is clamped at 0 above it, so
        // the bonus can only raise damage, never lower it.
        if (accuracyNodes > 0)
            newDamage += accuracyNodes * 0.1;

        // The value is formatted to one decimal place and passed, together with the tier's display
        // name used as a translation key, as the two arguments of the tooltip.pzc.arrow_damage
        // translation.
        event.getToolTip().add(Component.m_237110_("tooltip.pzc.arrow_damage",
                String.format("%.1f", newDamage), Component.m_237115_(tier.displayName))
                .m_130940_(ChatFormatting.GRAY));
    }

    // Clears the client-side fire on zombies standing in daylight under open sky.
    @SubscribeEvent
    public static void onRenderZombiePre(net.minecraftforge.client.event.RenderLivingEvent.Pre<?, ?> event) {
        net.minecraft.world.entity.LivingEntity entity = event.getEntity();
        if (ModUtils.isZombieType(entity) && entity.m_9236_().m_46461_()) {
            if (entity.m_9236_().m_45527_(entity.m_20183_())) {
                // Because this runs before each render of the entity, the value is reset every
                // frame while the conditions hold.
                entity.m_7311_(0);
            }
        }

        // Apply persistent mutant scale
        if (entity instanceof net.minecraft.world.entity.Mob) {
            // Persistent scaled render (match client-side lookup by entity UUID)
            Float clientScale = com.example.examplemod.network.ScaleSyncPacket.CLIENT_SCALE_MAP.get(entity.m_20148_());

            // Only scales above 1.0 are applied, so a missing entry or a value of 1.0 or less
            // leaves the pose unchanged; the scale is uniform on all three axes, and no push or
            // pop surrounds it in this handler.
            if (clientScale != null && clientScale > 1.0f) {
                event.getPoseStack().m_85841_(clientScale, clientScale, clientScale);
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // AFFIX ICON MAP – populated once from the ThreatAffix enum
    // ──────────────────────────────────────────────────────────────────────────

    private static final java.util.Map<com.example.examplemod.threat.ThreatAffix, net.minecraft.resources.ResourceLocation> AFFIX_ICON_MAP = new java.util.EnumMap<>(
            com.example.examplemod.threat.ThreatAffix.class);
    /**
     * Translation keys that mark raider leader and boss names; isRaiderRankName looks for them so
     * those names can be hidden when mutant names are switched off.
     */
    private static final String RAIDER_LEADER_NAME_KEY = "entity.pzc.raider.leader_name";
    private static final String RAIDER_BOSS_NAME_KEY = "entity.pzc.raider.boss_name";
    static {
        // Every affix except NONE gets a texture at pzc:textures/affix/<id>.png, so a lookup for
        // NONE returns null, which callers treat as no icon.
        for (com.example.examplemod.threat.ThreatAffix a : com.example.examplemod.threat.ThreatAffix.values()) {
            if (a != com.example.examplemod.threat.ThreatAffix.NONE) {
                AFFIX_ICON_MAP.put(a,
                        new net.minecraft.resources.ResourceLocation("pzc", "textures/affix/" + a.getId() + ".png"));
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // NAME-TAG RENDERING
    //
    // For affixed mobs the vanilla name tag is denied and replaced by stacked
    // rows: one row per affix (coloured name and/or icon, depending on the
    // Show Affix Names / Show Affix Icons config options), followed by the
    // remaining base name. Each row gets its own backing rectangle.
    // ──────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderNameTag(net.minecraftforge.client.event.RenderNameTagEvent event) {
        // Entities that are not LivingEntity keep their vanilla tag untouched.
        if (!(event.getEntity() instanceof LivingEntity living))
            return;

        // Step 1 — resolve which affixes apply
        List<com.example.examplemod.threat.ThreatAffix> affixes = resolveAffixes(living, event.getContent());
        // With no affix, the tag is denied only when it is a raider rank name and mutant names are
        // off; otherwise the event result is left as it was.
        if (affixes.isEmpty()) {
            // Hide raider rank names when mutant names are disabled.
            if (!com.example.examplemod.PZCConfig.showMutantNames && isRaiderRankName(event.getContent())) {
                event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
            }
            return; // let vanilla handle non-affixed entities normally
        }

        boolean showNames = com.example.examplemod.PZCConfig.showMutantNames;
        boolean showIcons = com.example.examplemod.PZCConfig.showMutantIcons;

        // If both disabled, suppress the entire overlay
        if (!showNames && !showIcons) {
            event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
            return;
        }

        // The vanilla tag is denied before the distance check, so an affixed mob beyond the cutoff
        // shows no tag at all rather than the vanilla one.
        event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);

        Minecraft mc = Minecraft.m_91087_();
        // The cutoff 64.0 * 64.0 is 4096; this return comes before the pose push, so no pop is
        // needed here.
        if (mc.m_91290_().m_114471_(living) > 64.0 * 64.0)
            return;

        PoseStack pose = event.getPoseStack();
        net.minecraft.client.renderer.MultiBufferSource buf = event.getMultiBufferSource();
        int light = event.getPackedLight();
        float yOff = living.m_278726_();

        // Every return after this push pops the pose once: in the icons-only branch, in the
        // empty-rows branch and at the end of the method. Any new exit added below must do the
        // same, or the caller's pose stack is left unbalanced.
        pose.m_85836_();
        pose.m_252880_(0.0F, yOff, 0.0F);
        pose.m_252781_(mc.m_91290_().m_253208_());
        // The negative x and y factors mirror those axes for everything drawn below, and 0.025
        // sets how many world units one font pixel covers, so all sizes that follow are in font
        // pixels.
        pose.m_85841_(-0.025F, -0.025F, 0.025F);

        org.joml.Matrix4f mat = pose.m_85850_().m_252922_();
        net.minecraft.client.gui.Font font = mc.f_91062_;
        float bgAlpha = mc.f_91066_.m_92141_(0.25F);
        // The alpha from m_92141_ becomes the top byte of a black ARGB colour; for instance 0.25
        // gives (int) 63.75 = 63, so bgColor is 0x3F000000. An alpha of 0 makes
        // renderBackgroundQuad draw nothing.
        int bgColor = (int) (bgAlpha * 255.0F) << 24;

        // Step A: Icons only
        if (!showNames && showIcons) {
            // Icons-only mode draws no text and no backing rectangles; affixes without an icon
            // entry are dropped, and if none remain only the pop happens.
            java.util.List<net.minecraft.resources.ResourceLocation> icons = new java.util.ArrayList<>();
            for (com.example.examplemod.threat.ThreatAffix a : affixes) {
                net.minecraft.resources.ResourceLocation icon = AFFIX_ICON_MAP.get(a);
                if (icon != null)
                    icons.add(icon);
            }
            if (!icons.isEmpty()) {
                int iconSize = 12;
                int iconGap = 2;
                // Icons are centred as one strip; with three icons the width is 3 * 12 + 2 * 2 =
                // 40, so they start at x -20, -6 and 8.
                float totalIconWidth = icons.size() * iconSize + (icons.size() - 1) * iconGap;
                float iconStartX = -totalIconWidth / 2.0f;
                for (net.minecraft.resources.ResourceLocation icon : icons) {
                    renderIcon(pose, buf, icon, iconStartX, -2.0f, iconSize, iconSize);
                    iconStartX += iconSize + iconGap;
                }
            }
            pose.m_85849_();
            return;
        }

        // Step B: Names (± icons). Order rows per affix using the current name's
        // token order so line sequence matches the displayed entity name.
        java.util.List<com.example.examplemod.threat.ThreatAffix> orderedAffixes = new java.util.ArrayList<>(affixes);
        // A null content becomes an empty string, so no display name is found and the order stays
        // as resolveAffixes returned it.
        final String contentText = event.getContent() != null ? event.getContent().getString() : "";
        // Names not found in the text map to Integer.MAX_VALUE and sort last; List.sort is stable,
        // so ties keep their earlier order, with the stored affix first.
        orderedAffixes.sort(java.util.Comparator.comparingInt(a -> {
            int idx = contentText.indexOf(a.getDisplayName().getString());
            return idx < 0 ? Integer.MAX_VALUE : idx;
        }));

        // Every affix display name is removed from the label to leave the base name; with content
        // "Alpha Beta Zombie" and names "Alpha" and "Beta", the string becomes "  Zombie", which
        // the trim reduces to "Zombie".
        String remainingLabel = contentText;
        for (com.example.examplemod.threat.ThreatAffix a : orderedAffixes) {
            String token = a.getDisplayName().getString();
            if (!token.isEmpty())
                remainingLabel = remainingLabel.replace(token, "");
        }
        // The regex collapses runs of two or more spaces, left where a token was removed from the
        // middle of the name, into one space.
        remainingLabel = remainingLabel.trim().replaceAll("  +", " ");

        // Build rows as [optional icon] + [optional text]. Rows with neither an
        // icon nor text are skipped.
        java.util.List<net.minecraft.network.chat.Component> rowLabels = new java.util.ArrayList<>();
        java.util.List<net.minecraft.resources.ResourceLocation> rowIcons = new java.util.ArrayList<>();
        for (com.example.examplemod.threat.ThreatAffix affix : orderedAffixes) {
            net.minecraft.resources.ResourceLocation affixIcon = showIcons ? AFFIX_ICON_MAP.get(affix) : null;
            net.minecraft.network.chat.Component line = showNames
                    ? affix.getDisplayName().m_130944_(affix.getColor(), net.minecraft.ChatFormatting.BOLD)
                    : net.minecraft.network.chat.Component.m_237119_();
            // A row is kept when it has an icon or non-empty text; rowIcons stays index-aligned
            // with rowLabels and holds null for rows that have text only.
            if (affixIcon != null || !line.getString().isEmpty()) {
                rowLabels.add(line);
                rowIcons.add(affixIcon);
            }
        }

        if (showNames && !remainingLabel.isEmpty()) {
            net.minecraft.network.chat.Component namePrefix;
            // The base name takes the affix colour in bold only when exactly one affix is present,
            // and is left unstyled with two or more; it always gets a null icon and comes last.
            if (orderedAffixes.size() == 1) {
                namePrefix = net.minecraft.network.chat.Component.m_237113_(remainingLabel)
                        .m_130944_(orderedAffixes.get(0).getColor(), net.minecraft.ChatFormatting.BOLD);
            } else {
                namePrefix = net.minecraft.network.chat.Component.m_237113_(remainingLabel);
            }
            rowLabels.add(namePrefix);
            rowIcons.add(null);
        }

        // When no row survives, the pushed pose is popped and nothing is drawn.
        if (rowLabels.isEmpty()) {
            pose.m_85849_();
            return;
        }

        int iconSize = 10;
        int iconGap = 3;
        int lineH = 12; // px per row in fixed-scale space

        int lineCount = rowLabels.size();
        for (int i = 0; i < lineCount; i++) {
            net.minecraft.network.chat.Component label = rowLabels.get(i);
            net.minecraft.resources.ResourceLocation icon = rowIcons.get(i);
            int labelW = font.m_92852_(label);
            boolean hasLabel = !label.getString().isEmpty();
            // The icon slot includes the gap only when text follows; a 30-pixel label with an icon
            // gives slotW 13 and totalW 43, so the row starts at -21.5 and the text at -8.5.
            int slotW = icon != null ? iconSize + (hasLabel ? iconGap : 0) : 0;
            int totalW = slotW + labelW;
            float lineStartX = -totalW / 2.0f;
            // Rows are laid out from the last one: with three rows, i = 0, 1 and 2 get y -24, -12
            // and 0, so the final row, which is the base name when present, sits at y 0, and
            // earlier affix rows stack at more negative y.
            float lineY = -(lineCount - 1 - i) * (float) lineH;

            float textStartX = lineStartX;
            if (icon != null) {
                renderIcon(pose, buf, icon, lineStartX, lineY - 0.5f, iconSize, iconSize);
                textStartX = lineStartX + slotW;
            }

            // Rows with an icon and no text get neither a backing nor text; a row with empty text
            // and no icon never reaches here, because such rows are skipped when the lists are
            // built.
            if (hasLabel || icon == null) {
                // The backing extends one pixel beyond the text on each side, starts one pixel
                // above the row and is 10 pixels tall; it is issued before the text.
                renderBackgroundQuad(pose, buf, textStartX - 1.0f, lineY - 1.0f, (float) (labelW + 2), 10.0f, bgColor,
                        light);
                // The 0xFFFFFFFF colour applies to text without its own colour, such as the
                // unstyled base name shown when several affixes are present.
                font.m_272077_(label, textStartX, lineY, 0xFFFFFFFF, false, mat, buf,
                        net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, light);
            }
        }

        pose.m_85849_();
    }

    // ──────────────────────────────────────────────────────────────────────────
    // HELPERS
    // ──────────────────────────────────────────────────────────────────────────

    /** Draw a UV-mapped icon quad at (x, y) with the given pixel size. */
    private static void renderIcon(PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buf,
            net.minecraft.resources.ResourceLocation tex, float x, float y, float w, float h) {
        // Four vertices go around the rectangle with texture coordinates (0,1), (1,1), (1,0) and
        // (0,0), so the whole texture fills the w by h area; z -0.01 sets it slightly apart from
        // the backing quad drawn at 0.
        com.mojang.blaze3d.vertex.VertexConsumer vc = buf
                .m_6299_(net.minecraft.client.renderer.RenderType.m_110497_(tex));
        org.joml.Matrix4f m = pose.m_85850_().m_252922_();
        // The icon uses this fixed packed light value rather than the light value carried by the
        // event.
        int light = 0xF000F0;
        vc.m_252986_(m, x, y + h, -0.01f).m_6122_(255, 255, 255, 255).m_7421_(0f, 1f).m_85969_(light).m_5752_();
        vc.m_252986_(m, x + w, y + h, -0.01f).m_6122_(255, 255, 255, 255).m_7421_(1f, 1f).m_85969_(light).m_5752_();
        vc.m_252986_(m, x + w, y, -0.01f).m_6122_(255, 255, 255, 255).m_7421_(1f, 0f).m_85969_(light).m_5752_();
        vc.m_252986_(m, x, y, -0.01f).m_6122_(255, 255, 255, 255).m_7421_(0f, 0f).m_85969_(light).m_5752_();
    }

    /**
     * Draw a simple solid-colour quad (used as the name-tag backing rectangle).
     * Skipped entirely when the colour's alpha is zero.
     */
    private static void renderBackgroundQuad(PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buf,
            float x, float y, float w, float h, int colorARGB, int light) {
        // Channels are unpacked from ARGB, so 0x3F000000 gives a 63 and r, g, b 0; any colour
        // whose top byte is 0 returns before a buffer is requested.
        int a = (colorARGB >> 24) & 0xFF;
        if (a <= 0)
            return;
        int r = (colorARGB >> 16) & 0xFF;
        int g = (colorARGB >> 8) & 0xFF;
        int b = (colorARGB) & 0xFF;
        com.mojang.blaze3d.vertex.VertexConsumer vc = buf
                .m_6299_(net.minecraft.client.renderer.RenderType.m_269508_());
        org.joml.Matrix4f m = pose.m_85850_().m_252922_();
        vc.m_252986_(m, x, y + h, 0f).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
        vc.m_252986_(m, x + w, y + h, 0f).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
        vc.m_252986_(m, x + w, y, 0f).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
        vc.m_252986_(m, x, y, 0f).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
    }

    /**
     * Returns all applicable affixes for this mob: the stored affix first, then
     * any further affixes found in the current name-tag content (by display
     * name or affix id).
     */
    private static List<com.example.examplemod.threat.ThreatAffix> resolveAffixes(LivingEntity living,
            net.minecraft.network.chat.Component content) {
        // The list never holds duplicates, because each candidate is checked against it before
        // being added, and never holds NONE, so an empty result means the mob has no affix.
        List<com.example.examplemod.threat.ThreatAffix> result = new java.util.ArrayList<>();

        // Primary: stored persistent data
        com.example.examplemod.threat.ThreatAffix stored = com.example.examplemod.threat.ThreatAffix.getAffix(living);
        if (stored != com.example.examplemod.threat.ThreatAffix.NONE) {
            result.add(stored);
        }

        // Secondary: look for additional affixes already baked into the name-tag text
        if (content != null) {
            String plain = content.getString();
            String raw = content.toString();
            for (com.example.examplemod.threat.ThreatAffix a : com.example.examplemod.threat.ThreatAffix.values()) {
                if (a == com.example.examplemod.threat.ThreatAffix.NONE)
                    continue;
                if (!result.contains(a)) {
                    String displayName = a.getDisplayName().getString();
                    // A display-name match needs a non-empty name found in the plain text, while
                    // the id is searched in content.toString() rather than the plain text.
                    if ((!displayName.isEmpty() && plain.contains(displayName)) || raw.contains(a.getId())) {
                        result.add(a);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Walks the component tree recursively and returns true as soon as this node, or any sibling
     * at any depth, is translatable with the leader or boss key; null gives false.
     */
    private static boolean isRaiderRankName(net.minecraft.network.chat.Component content) {
        if (content == null) {
            return false;
        }
        net.minecraft.network.chat.ComponentContents contents = content.m_214077_();
        if (contents instanceof TranslatableContents translatable) {
            String key = translatable.m_237508_();
            if (RAIDER_LEADER_NAME_KEY.equals(key) || RAIDER_BOSS_NAME_KEY.equals(key)) {
                return true;
            }
        }
        for (net.minecraft.network.chat.Component sibling : content.m_7360_()) {
            if (isRaiderRankName(sibling)) {
                return true;
            }
        }
        return false;
    }

    // ──────────────────────────────────────────────────────────────────────────
    // MAIN MENU & PAUSE SCREEN BUTTONS
    // ──────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onScreenInitPost(net.minecraftforge.client.event.ScreenEvent.Init.Post event) {
        // On the title screen the button sits at x = width / 2 + 105 and y = height / 4 + 96; for
        // width 427 that is 213 + 105 = 318, and no clamp is applied here.
        if (event.getScreen() instanceof net.minecraft.client.gui.screens.TitleScreen titleScreen) {
            int buttonWidth = 100;
            int buttonHeight = 20;

            // Place it to the right of the main button column on the title screen
            int x = titleScreen.f_96543_ / 2 + 100 + 5;
            int y = titleScreen.f_96544_ / 4 + 48 + 24 * 2;

            // The button opens PZCConfigScreen, passing the current screen to its constructor.
            net.minecraft.client.gui.components.Button configBtn = net.minecraft.client.gui.components.Button
                    .m_253074_(net.minecraft.network.chat.Component.m_237113_("PZC Config"),
                            button -> Minecraft.m_91087_().m_91152_(new PZCConfigScreen(titleScreen)))
                    .m_252794_(x, y).m_253046_(buttonWidth, buttonHeight).m_253136_();

            event.addListener(configBtn);
        }

        if (event.getScreen() instanceof net.minecraft.client.gui.screens.PauseScreen pauseScreen) {
            int buttonWidth = 100;
            int buttonHeight = 20;

            // Place it to the right of the main button column, kept on screen
            int x = pauseScreen.f_96543_ / 2 + 100 + 5;
            // The pause-screen position is clamped: at width 300 the default x of 255 would end at
            // 355, so x becomes 300 - 100 - 4 = 196.
            if (x + buttonWidth > pauseScreen.f_96543_) {
                x = pauseScreen.f_96543_ - buttonWidth - 4;
            }
            int y = pauseScreen.f_96544_ / 4 + 48 + 24 * 2;

            net.minecraft.client.gui.components.Button configBtn = net.minecraft.client.gui.components.Button
                    .m_253074_(net.minecraft.network.chat.Component.m_237113_("PZC Config"),
                            button -> Minecraft.m_91087_().m_91152_(new PZCConfigScreen(pauseScreen)))
                    .m_252794_(x, y).m_253046_(buttonWidth, buttonHeight).m_253136_();

            event.addListener(configBtn);
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // INPUT HANDLING
    // ──────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Each mapping is checked independently within the same event, so one key event can
        // trigger several actions; the stats key toggles, closing the screen when it is already
        // open and opening a new one otherwise.
        if (com.example.examplemod.client.ModKeyMappings.OPEN_STATS_KEY.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ instanceof PlayerStatsScreen) {
                mc.m_91152_(null);
            } else {
                mc.m_91152_(new PlayerStatsScreen());
            }
        }

        // When the threat screen is not open, this only sends ThreatDataRequestPacket to the
        // server; no screen is opened in this handler.
        if (com.example.examplemod.client.ModKeyMappings.OPEN_THREAT_KEY.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ instanceof WorldThreatScreen) {
                mc.m_91152_(null);
            } else {
                com.example.examplemod.network.PacketHandler.CHANNEL
                        .sendToServer(new com.example.examplemod.network.ThreatDataRequestPacket());
            }
        }

        if (com.example.examplemod.client.ModKeyMappings.DASH_KEY.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            // This return leaves the whole handler, so with no player the lantern, magnet, scanner
            // and dragon checks below are also skipped for this event.
            if (mc.f_91074_ == null)
                return;

            // Each axis is the sum of two opposing held-key checks and ends up at -1, 0 or 1;
            // holding both keys of a pair cancels to 0.
            float forw = 0;
            float left = 0;
            if (mc.f_91066_.f_92085_.m_90857_())
                forw += 1;
            if (mc.f_91066_.f_92087_.m_90857_())
                forw -= 1;
            if (mc.f_91066_.f_92086_.m_90857_())
                left += 1;
            if (mc.f_91066_.f_92088_.m_90857_())
                left -= 1;

            // With no net direction the dash defaults to forw 1, so a press with no movement keys
            // held, or with all four held, sends (1, 0).
            if (forw == 0 && left == 0)
                forw = 1;

            com.example.examplemod.network.PacketHandler.CHANNEL
                    .sendToServer(new com.example.examplemod.network.DashRequestPacket(forw, left));
        }
        // The remaining keys each send a packet built with no arguments, with no client-side
        // checks first.
        if (com.example.examplemod.client.ModKeyMappings.MINING_LANTERN_KEY.m_90859_()) {
            com.example.examplemod.network.PacketHandler.CHANNEL
                    .sendToServer(new com.example.examplemod.network.MiningLanternTogglePacket());
        }
        if (com.example.examplemod.client.ModKeyMappings.MINER_MAGNET_KEY.m_90859_()) {
            com.example.examplemod.network.PacketHandler.CHANNEL
                    .sendToServer(new com.example.examplemod.network.MinerMagnetTogglePacket());
        }
        if (com.example.examplemod.client.ModKeyMappings.ORE_SCANNER_KEY.m_90859_()) {
            com.example.examplemod.network.PacketHandler.CHANNEL
                    .sendToServer(new com.example.examplemod.network.OreScannerRequestPacket());
        }
        if (com.example.examplemod.client.ModKeyMappings.DRAGON_THREAT_KEY.m_90859_()) {
            com.example.examplemod.network.PacketHandler.CHANNEL
                    .sendToServer(new com.example.examplemod.network.DragonThreatPacket());
        }
    }

    /**
     * Clears the client-only entity maps on disconnect so UUID entries from one world or server
     * are not read while rendering in the next; CLIENT_SCALE_MAP is the one read by
     * onRenderZombiePre.
     */
    @SubscribeEvent
    public static void onClientLogout(
            net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
        com.example.examplemod.network.ScaleSyncPacket.CLIENT_SCALE_MAP.clear();
        com.example.examplemod.network.EnderZombieSyncPacket.CLIENT_ENDER_ZOMBIES.clear();
        com.example.examplemod.network.ZombieWardenSyncPacket.CLIENT_ZOMBIE_WARDENS.clear();
    }
}
