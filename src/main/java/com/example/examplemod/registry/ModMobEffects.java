/*
 * Registers the mod's status effects under "pzc": markers for active skill abilities and their
 * cooldowns, plus one HARMFUL stun. Every effect is an anonymous MobEffect subclass, because that
 * constructor is protected. All of them except BATTLE_RAGE override getCurativeItems with an empty
 * list, so no consumed item, milk included, clears them. Two effects also supply client extensions
 * that draw an item stack in place of the usual icon, once for the HUD and once for the inventory
 * screen.
 */
package com.example.examplemod.registry;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * This class holds only static registrations; the private constructor at the end blocks instances.
 */
public final class ModMobEffects {

    /**
     * Nothing here reaches the game until MOB_EFFECTS.register(IEventBus) is called with the mod
     * event bus. The field sits above every entry because static fields initialize in order, and
     * any entry declared before it would call register on null.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "pzc");

    /**
     * The empty braces create an anonymous subclass, which is needed because MobEffect's
     * constructor is protected. This is the only effect here that does not override
     * getCurativeItems, so it keeps Forge's default curative items and a milk bucket can end it.
     */
    public static final RegistryObject<MobEffect> BATTLE_RAGE =
            MOB_EFFECTS.register("battle_rage", () ->
                    new MobEffect(MobEffectCategory.BENEFICIAL, 0xD02020) {});

    /**
     * With an empty curative list, drinking milk does not end this cooldown early. It lasts until
     * its duration runs out or code removes it.
     */
    public static final RegistryObject<MobEffect> BATTLE_RAGE_COOLDOWN =
            MOB_EFFECTS.register("battle_rage_cooldown", () ->
                    new MobEffect(MobEffectCategory.NEUTRAL, 0x555555) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    /**
     * The second constructor argument is the effect color. This is the one cooldown here that uses
     * 0x2A2A2A; every other cooldown uses 0x555555.
     */
    public static final RegistryObject<MobEffect> DASH_COOLDOWN =
            MOB_EFFECTS.register("dash_cooldown", () ->
                    new MobEffect(MobEffectCategory.NEUTRAL, 0x2A2A2A) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    // ════════════════════════════════════════════════════════════════════════
    //  ACCURACY SKILL EFFECTS
    // ════════════════════════════════════════════════════════════════════════

    /** Accuracy — double shot on cooldown. */
    public static final RegistryObject<MobEffect> ACCURACY_DOUBLE_SHOT_COOLDOWN =
            MOB_EFFECTS.register("accuracy_double_shot_cooldown", () ->
                    new MobEffect(MobEffectCategory.NEUTRAL, 0x555555) {
                        // Collections.emptyList() returns a shared immutable list, so any caller
                        // that tries to add a curative item to it gets an exception rather than
                        // changing this effect.
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    /** Accuracy — double shot ready. */
    public static final RegistryObject<MobEffect> ACCURACY_DOUBLE_SHOT_READY =
            MOB_EFFECTS.register("accuracy_double_shot_ready", () ->
                    new MobEffect(MobEffectCategory.BENEFICIAL, 0xE8E8E8) {
                        // The ready marker is also shielded from milk, so drinking milk does not
                        // strip it while the double shot is available.
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    // ════════════════════════════════════════════════════════════════════════
    //  AGILITY SKILL EFFECTS
    // ════════════════════════════════════════════════════════════════════════

    /** Agility — brief invulnerability. */
    public static final RegistryObject<MobEffect> AGILITY_INVULNERABLE =
            MOB_EFFECTS.register("agility_invulnerable", () ->
                    new MobEffect(MobEffectCategory.BENEFICIAL, 0x7CE8FF) {
                        // Because this effect is BENEFICIAL yet cannot be cured, the
                        // invulnerability lasts its full duration whatever the player consumes.
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    // ════════════════════════════════════════════════════════════════════════
    //  VITALITY SKILL EFFECTS
    // ════════════════════════════════════════════════════════════════════════

    /** Vitality — Respite. */
    public static final RegistryObject<MobEffect> VITALITY_RESPITE =
            MOB_EFFECTS.register("vitality_respite", () ->
                    new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF6B6B) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    /** Vitality — Respite cooldown. */
    public static final RegistryObject<MobEffect> VITALITY_RESPITE_COOLDOWN =
            MOB_EFFECTS.register("vitality_respite_cooldown", () ->
                    new MobEffect(MobEffectCategory.NEUTRAL, 0x555555) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    /** Agility — invulnerable effect cooldown. */
    public static final RegistryObject<MobEffect> AGILITY_INVULNERABLE_COOLDOWN =
            MOB_EFFECTS.register("agility_invulnerable_cooldown", () ->
                    new MobEffect(MobEffectCategory.NEUTRAL, 0x555555) {
                        // This cooldown is declared among the vitality entries. Lookup goes by its
                        // registry name, agility_invulnerable_cooldown, not by where the field
                        // sits in the file.
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    /** Vitality — Raise Shields. */
    public static final RegistryObject<MobEffect> VITALITY_RAISE_SHIELDS =
            MOB_EFFECTS.register("vitality_raise_shields", () ->
                    new MobEffect(MobEffectCategory.BENEFICIAL, 0x6BC6FF) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    /** Vitality — Shout ability cooldown. */
    public static final RegistryObject<MobEffect> VITALITY_SHOUT_COOLDOWN =
            MOB_EFFECTS.register("vitality_shout_cooldown", () ->
                    new MobEffect(MobEffectCategory.NEUTRAL, 0x555555) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    // ════════════════════════════════════════════════════════════════════════
    //  ANIMAL HUSBANDRY EFFECTS
    // ════════════════════════════════════════════════════════════════════════

    /** Animal Husbandry — whistle cooldown. */
    public static final RegistryObject<MobEffect> ANIMAL_HUSBANDRY_WHISTLE_COOLDOWN =
            MOB_EFFECTS.register("animal_husbandry_whistle_cooldown", () ->
                    new MobEffect(MobEffectCategory.NEUTRAL, 0x555555) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    /**
     * This is the only HARMFUL effect registered here, and with no curative items, milk cannot end
     * a stun.
     */
    public static final RegistryObject<MobEffect> STUNNED =
            MOB_EFFECTS.register("stunned", () ->
                    new MobEffect(MobEffectCategory.HARMFUL, 0x88D8FF) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    // ════════════════════════════════════════════════════════════════════════
    //  MINING EFFECTS
    // ════════════════════════════════════════════════════════════════════════

    /** Mining — lantern active; shows a lantern icon. */
    public static final RegistryObject<MobEffect> MINING_LANTERN_ACTIVE =
            MOB_EFFECTS.register("mining_lantern_active", () ->
                    new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFB300) { // orange
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                        // Forge calls this on the client to collect render hooks. The single
                        // extensions object passed to the consumer replaces how this effect's icon
                        // is drawn, both on the HUD and in the inventory screen.
                        @Override
                        public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
                            consumer.accept(new IClientMobEffectExtensions() {
                                // This is a static field of the anonymous class, built once when
                                // that class initializes. Both render methods share it and only
                                // read it.
                                private static final ItemStack LANTERN_STACK = new ItemStack(Items.f_42778_);

                                // Returning true tells Forge the icon has been drawn, so the
                                // default sprite is skipped. The stack is drawn at (-8, -8), half
                                // of a 16-pixel item, so it is centered on the point passed to
                                // m_252880_. With x = 100 and y = 20, that center is (112, 32).
                                @Override
                                public boolean renderGuiIcon(MobEffectInstance effect, Gui gui,
                                                             GuiGraphics graphics, int x, int y,
                                                             float z, float alpha) {
                                    PoseStack pose = graphics.m_280168_();
                                    // m_85836_ here and m_85849_ before the return must stay
                                    // paired on the same pose stack, so the changes made between
                                    // them affect only this icon.
                                    pose.m_85836_();
                                    // draw the item in place of the default icon
                                    pose.m_252880_(x + 12, y + 12, 0);
                                    // The factors are 1.35f in x and y and 1f in z; the inventory
                                    // icon below uses 1.4f instead.
                                    pose.m_85841_(1.35f, 1.35f, 1f);
                                    graphics.m_280480_(LANTERN_STACK, -8, -8);
                                    pose.m_85849_();
                                    return true;
                                }

                                // The drawing matches the HUD icon, but the center is (x + 12, y +
                                // 16) and the factor is 1.4f. With x = 100 and y = 20, the center
                                // becomes (112, 36), four pixels lower than on the HUD.
                                @Override
                                public boolean renderInventoryIcon(MobEffectInstance effect, EffectRenderingInventoryScreen<?> screen,
                                                                   GuiGraphics graphics, int x, int y, int blitOffset) {
                                    PoseStack pose = graphics.m_280168_();
                                    pose.m_85836_();
                                    pose.m_252880_(x + 12, y + 16, 0);
                                    pose.m_85841_(1.4f, 1.4f, 1f);
                                    graphics.m_280480_(LANTERN_STACK, -8, -8);
                                    pose.m_85849_();
                                    // Returning true here likewise suppresses the default
                                    // inventory sprite, so only the lantern stack appears.
                                    return true;
                                }
                            });
                        }
                    });

    /** Mining — miner magnet active. */
    public static final RegistryObject<MobEffect> MINER_MAGNET_ACTIVE =
            MOB_EFFECTS.register("miner_magnet_active", () ->
                    new MobEffect(MobEffectCategory.BENEFICIAL, 0x00E5FF) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    /** Mining — ore scanner active. */
    public static final RegistryObject<MobEffect> ORE_SCANNER_ACTIVE =
            MOB_EFFECTS.register("ore_scanner_active", () ->
                    new MobEffect(MobEffectCategory.BENEFICIAL, 0x00FFAA) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    /** Mining — Ore Scanner cooldown. */
    public static final RegistryObject<MobEffect> ORE_SCANNER_COOLDOWN =
            MOB_EFFECTS.register("ore_scanner_cooldown", () ->
                    new MobEffect(MobEffectCategory.NEUTRAL, 0x555555) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }
                    });

    /** Accuracy — Leader Hunter; shows a skull icon. */
    public static final RegistryObject<MobEffect> ACCURACY_LEADER_HUNTER =
            MOB_EFFECTS.register("accuracy_leader_hunter", () ->
                    new MobEffect(MobEffectCategory.BENEFICIAL, 0x3A3A3A) {
                        @Override public List<ItemStack> getCurativeItems() { return Collections.emptyList(); }

                        // This follows the same hook shape as the lantern effect. Only the item
                        // stack differs, while the offsets, factors and return values match.
                        @Override
                        public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
                            consumer.accept(new IClientMobEffectExtensions() {
                                // SKULL_STACK belongs to this second anonymous class and is
                                // separate from LANTERN_STACK, built once and read by both methods
                                // below.
                                private static final ItemStack SKULL_STACK = new ItemStack(Items.f_42679_);

                                @Override
                                public boolean renderGuiIcon(MobEffectInstance effect, Gui gui,
                                                             GuiGraphics graphics, int x, int y,
                                                             float z, float alpha) {
                                    PoseStack pose = graphics.m_280168_();
                                    pose.m_85836_();
                                    pose.m_252880_(x + 12, y + 12, 0);
                                    pose.m_85841_(1.35f, 1.35f, 1f);
                                    graphics.m_280480_(SKULL_STACK, -8, -8);
                                    pose.m_85849_();
                                    return true;
                                }

                                @Override
                                public boolean renderInventoryIcon(MobEffectInstance effect, EffectRenderingInventoryScreen<?> screen,
                                                                   GuiGraphics graphics, int x, int y, int blitOffset) {
                                    PoseStack pose = graphics.m_280168_();
                                    pose.m_85836_();
                                    // The inventory placement uses the same (x + 12, y + 16)
                                    // center and 1.4f factor as the lantern's inventory icon.
                                    pose.m_252880_(x + 12, y + 16, 0);
                                    pose.m_85841_(1.4f, 1.4f, 1f);
                                    graphics.m_280480_(SKULL_STACK, -8, -8);
                                    pose.m_85849_();
                                    return true;
                                }
                            });
                        }
                    });

    /**
     * The private constructor keeps this class a static holder.
     */
    private ModMobEffects() {}
}
