/*
 * Defines the affix kinds a mob can carry, each with a string id, a chat colour and a leader-only
 * flag. Up to four affixes per entity are stored as id strings under four persistent-data keys.
 * Each per-slot setter writes or removes one key; readAffixFromTag turns a stored id back into a
 * constant; and getAllAffixes gathers the four slots in order, dropping NONE. hasAffix and the
 * multi-affix name builder both go through getAllAffixes, so they see the same ordered list. Stat
 * affixes change entity attributes through applyAttributes, which uses fixed modifier ids so that
 * calling it again adds nothing.
 */
package com.example.examplemod.threat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Represents the threat affixes that can be attached to hostile mobs.
 * 每个实体最多保存四个词条，分别存放在四个持久化数据键中。
 */
public enum ThreatAffix {
    /**
     * NONE marks an empty slot: setters remove the key when given it, and readers return it for
     * missing or unknown ids.
     */
    NONE("none", ChatFormatting.WHITE, false),
    ROBUST("robust", ChatFormatting.GREEN, false),
    BRUTAL("brutal", ChatFormatting.RED, false),
    ARMORED("armored", ChatFormatting.BLUE, false),
    STEADFAST("steadfast", ChatFormatting.DARK_GRAY, false),
    WEAKENING("weakening", ChatFormatting.YELLOW, false),
    SLOWING("slowing", ChatFormatting.AQUA, false),
    VENOMOUS("venomous", ChatFormatting.DARK_GREEN, false),
    SPIKED("spiked", ChatFormatting.GOLD, false),
    /**
     * DANGEROUS_LEADER is the only constant with leaderOnly set to true. Like NONE, it is left out
     * of getRandomRegular.
     */
    DANGEROUS_LEADER("dangerous_leader", ChatFormatting.DARK_PURPLE, true);

    /**
     * Slot keys in persistent data. getAllAffixes reads them in this order, and that order sets
     * the order of the labels in names.
     */
    public static final String NBT_KEY = "pzc_threat_affix";
    public static final String SECOND_NBT_KEY = "pzc_threat_affix_2";
    public static final String THIRD_NBT_KEY = "pzc_threat_affix_3";
    public static final String FOURTH_NBT_KEY = "pzc_threat_affix_4";

    /**
     * Fixed modifier ids let applyAttributes detect a modifier it has already added, so repeated
     * calls do not stack. The leader's armor has its own id, so it can sit alongside ARMORED's
     * armor bonus on the same attribute.
     */
    private static final UUID MODIFIER_HEALTH_UUID = UUID.fromString("b87a7182-3e2c-490b-932d-2092c7307961");
    private static final UUID MODIFIER_DAMAGE_UUID = UUID.fromString("6d7bca50-e5bf-4053-85f0-6cfa73504f21");
    private static final UUID MODIFIER_ARMOR_UUID = UUID.fromString("934a366a-4934-4bc6-bfbc-2a543fa37418");
    private static final UUID MODIFIER_KNOCKBACK_UUID = UUID.fromString("d80fc4ef-82cb-45e7-a9a3-5c8dc1e16f39");
    private static final UUID MODIFIER_LEADER_ARMOR_UUID = UUID.fromString("4e5f6a7b-8c9d-0e1f-2a3b-4c5d6e7f8a9b");

    private final String id;
    private final ChatFormatting color;
    private final boolean leaderOnly;

    ThreatAffix(String id, ChatFormatting color, boolean leaderOnly) {
        this.id = id;
        this.color = color;
        this.leaderOnly = leaderOnly;
    }

    public String getId() {
        return id;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public boolean isLeaderOnly() {
        return leaderOnly;
    }

    /**
     * NONE gives an empty component. Every other constant gives a translatable key made of
     * "affix.pzc." plus its id, for example affix.pzc.brutal.
     */
    public MutableComponent getDisplayName() {
        if (this == NONE) {
            return Component.m_237119_();
        }
        return Component.m_237115_("affix.pzc." + id);
    }

    public String getPrefix() {
        return getDisplayName().getString();
    }

    public void applyAttributes(LivingEntity entity) {
        // A null entity or NONE does nothing. WEAKENING, SLOWING, VENOMOUS and SPIKED reach the
        // empty default case, because their effects come from the event handlers instead.
        if (entity == null || this == NONE) return;

        switch (this) {
            case ROBUST -> {
                AttributeInstance health = entity.m_21051_(Attributes.f_22276_);
                // Each case checks for its modifier id first, so a second call on the same entity
                // does not add a duplicate.
                if (health != null && health.m_22111_(MODIFIER_HEALTH_UUID) == null) {
                    // MULTIPLY_BASE with 1.0 adds the base value times 1.0. A base of 20 therefore
                    // becomes 40, before any other modifiers.
                    health.m_22125_(new AttributeModifier(
                            MODIFIER_HEALTH_UUID,
                            "PZC Robust Affix Health",
                            1.0D,
                            AttributeModifier.Operation.MULTIPLY_BASE
                    ));
                    // Health is raised to the new maximum only in the branch that adds the
                    // modifier. The mob starts at its boosted maximum, and later calls leave its
                    // current health alone.
                    entity.m_21153_(entity.m_21233_());
                }
            }
            case BRUTAL -> {
                AttributeInstance damage = entity.m_21051_(Attributes.f_22281_);
                if (damage != null && damage.m_22111_(MODIFIER_DAMAGE_UUID) == null) {
                    damage.m_22125_(new AttributeModifier(
                            MODIFIER_DAMAGE_UUID,
                            "PZC Brutal Affix Damage",
                            5.0D,
                            AttributeModifier.Operation.ADDITION
                    ));
                }
            }
            case ARMORED -> {
                AttributeInstance armor = entity.m_21051_(Attributes.f_22284_);
                if (armor != null && armor.m_22111_(MODIFIER_ARMOR_UUID) == null) {
                    armor.m_22125_(new AttributeModifier(
                            MODIFIER_ARMOR_UUID,
                            "PZC Armored Affix Armor",
                            15.0D,
                            AttributeModifier.Operation.ADDITION
                    ));
                }
            }
            case STEADFAST -> {
                AttributeInstance knockback = entity.m_21051_(Attributes.f_22278_);
                if (knockback != null && knockback.m_22111_(MODIFIER_KNOCKBACK_UUID) == null) {
                    knockback.m_22125_(new AttributeModifier(
                            MODIFIER_KNOCKBACK_UUID,
                            "PZC Steadfast Affix Knockback",
                            0.9D,
                            AttributeModifier.Operation.ADDITION
                    ));
                }
            }
            case DANGEROUS_LEADER -> {
                AttributeInstance armor = entity.m_21051_(Attributes.f_22284_);
                if (armor != null && armor.m_22111_(MODIFIER_LEADER_ARMOR_UUID) == null) {
                    armor.m_22125_(new AttributeModifier(
                            MODIFIER_LEADER_ARMOR_UUID,
                            "PZC Dangerous Leader Armor",
                            5.0D,
                            AttributeModifier.Operation.ADDITION
                    ));
                }
            }
            default -> {
            }
        }
    }

    /**
     * 创建单个词条的显示名称
     */
    public Component createDisplayName(Component originalName) {
        if (this == NONE) {
            return originalName;
        }
        // The leader's name is its bold coloured label alone, without the original name. Every
        // other affix gives the label, a space, and a version of the original name recoloured in
        // the affix colour.
        if (this == DANGEROUS_LEADER) {
            return getDisplayName().m_130944_(this.color, ChatFormatting.BOLD);
        }
        return getDisplayName().m_130944_(this.color, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(originalName.m_6881_().m_130940_(this.color));
    }

    /**
     * 创建多词条的显示名称
     * 格式：词条1 词条2 … 原名称
     */
    public static Component createMultiAffixDisplayName(LivingEntity entity, Component originalName) {
        List<ThreatAffix> affixes = getAllAffixes(entity);
        // With no stored affixes, the original name is returned unchanged.
        if (affixes.isEmpty()) {
            return originalName;
        }

        MutableComponent result = Component.m_237119_();
        // Labels are joined with single spaces in slot order, followed by one more space and the
        // original name, which keeps its own style. ROBUST in slot 1 and SPIKED in slot 2 give:
        // label, space, label, space, name. Unlike createDisplayName, the leader is not treated
        // specially here, so the original name still appears.
        for (int i = 0; i < affixes.size(); i++) {
            ThreatAffix affix = affixes.get(i);
            if (i > 0) {
                result.m_7220_(Component.m_237113_(" "));
            }
            result.m_7220_(affix.getDisplayName().m_130944_(affix.getColor(), ChatFormatting.BOLD));
        }
        result.m_7220_(Component.m_237113_(" "))
              .m_7220_(originalName);
        return result;
    }

    /**
     * Picks uniformly among the eight regular affixes, building the array anew on each call.
     */
    public static ThreatAffix getRandomRegular(RandomSource random) {
        ThreatAffix[] values = new ThreatAffix[]{
                ROBUST, BRUTAL, ARMORED, STEADFAST,
                WEAKENING, SLOWING, VENOMOUS, SPIKED
        };
        return values[random.m_188503_(values.length)];
    }

    /**
     * 检查实体是否拥有指定的词条
     * @param entity 要检查的实体
     * @param affix 要检查的词条
     * @return 如果实体拥有该词条返回true
     */
    public static boolean hasAffix(LivingEntity entity, ThreatAffix affix) {
        // NONE is never reported as held, even though empty slots read back as NONE.
        if (entity == null || affix == null || affix == NONE) return false;
        return getAllAffixes(entity).contains(affix);
    }

    /**
     * 设置实体的第一词条
     */
    public static void setAffix(LivingEntity entity, ThreatAffix affix) {
        if (entity == null) return;
        CompoundTag tag = entity.getPersistentData();
        // Null or NONE removes the slot key, so the slot then reads back as NONE; any other affix
        // stores its id string. The other three setters follow the same rule for their own keys.
        if (affix == null || affix == NONE) {
            tag.m_128473_(NBT_KEY);
        } else {
            tag.m_128359_(NBT_KEY, affix.getId());
        }
    }

    /**
     * 获取实体的第一词条
     */
    public static ThreatAffix getAffix(LivingEntity entity) {
        return readAffixFromTag(entity, NBT_KEY);
    }

    /**
     * 设置实体的第二词条
     */
    public static void setSecondAffix(LivingEntity entity, ThreatAffix affix) {
        if (entity == null) return;
        CompoundTag tag = entity.getPersistentData();
        if (affix == null || affix == NONE) {
            tag.m_128473_(SECOND_NBT_KEY);
        } else {
            tag.m_128359_(SECOND_NBT_KEY, affix.getId());
        }
    }

    /**
     * 获取实体的第二词条
     */
    public static ThreatAffix getSecondAffix(LivingEntity entity) {
        return readAffixFromTag(entity, SECOND_NBT_KEY);
    }

    /**
     * 设置实体的第三词条
     */
    public static void setThirdAffix(LivingEntity entity, ThreatAffix affix) {
        if (entity == null) return;
        CompoundTag tag = entity.getPersistentData();
        if (affix == null || affix == NONE) {
            tag.m_128473_(THIRD_NBT_KEY);
        } else {
            tag.m_128359_(THIRD_NBT_KEY, affix.getId());
        }
    }

    /**
     * 获取实体的第三词条
     */
    public static ThreatAffix getThirdAffix(LivingEntity entity) {
        return readAffixFromTag(entity, THIRD_NBT_KEY);
    }

    /**
     * 设置实体的第四词条
     */
    public static void setFourthAffix(LivingEntity entity, ThreatAffix affix) {
        if (entity == null) return;
        CompoundTag tag = entity.getPersistentData();
        if (affix == null || affix == NONE) {
            tag.m_128473_(FOURTH_NBT_KEY);
        } else {
            tag.m_128359_(FOURTH_NBT_KEY, affix.getId());
        }
    }

    /**
     * 获取实体的第四词条
     */
    public static ThreatAffix getFourthAffix(LivingEntity entity) {
        return readAffixFromTag(entity, FOURTH_NBT_KEY);
    }

    /**
     * 获取实体的所有词条列表
     */
    public static List<ThreatAffix> getAllAffixes(LivingEntity entity) {
        // Slots are read independently, so gaps are allowed: if only slot 3 is set, the result is
        // a one-item list. The same affix stored in two slots appears twice.
        List<ThreatAffix> affixes = new ArrayList<>(4);
        ThreatAffix first = getAffix(entity);
        if (first != NONE) affixes.add(first);
        ThreatAffix second = getSecondAffix(entity);
        if (second != NONE) affixes.add(second);
        ThreatAffix third = getThirdAffix(entity);
        if (third != NONE) affixes.add(third);
        ThreatAffix fourth = getFourthAffix(entity);
        if (fourth != NONE) affixes.add(fourth);
        return affixes;
    }

    private static ThreatAffix readAffixFromTag(LivingEntity entity, String key) {
        if (entity == null) return NONE;
        CompoundTag tag = entity.getPersistentData();
        // A missing key, or a stored id that matches no constant, gives NONE.
        if (!tag.m_128441_(key)) return NONE;
        String id = tag.m_128461_(key);
        for (ThreatAffix affix : values()) {
            // Matching ignores case, so a stored "BRUTAL" still resolves to BRUTAL. The scan
            // covers every constant, so the id "none" maps to NONE and is then dropped by
            // getAllAffixes.
            if (affix.getId().equalsIgnoreCase(id)) {
                return affix;
            }
        }
        return NONE;
    }
}
