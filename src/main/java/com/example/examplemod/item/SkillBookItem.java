/*
 * A consumable book that adds XP_PER_BOOK points to the one SkillType it was built with, stored in
 * the player's progression capability. Use fails without effect if the capability is absent, and
 * fails with a red message if the skill is already maxed. Otherwise addPoints reports how many
 * points were actually added. Only a positive amount plays a sound, sends a green message showing
 * that amount and removes one book. The tooltip shows the book's own description and the fixed
 * amount.
 */
package com.example.examplemod.item;

import com.example.examplemod.progression.PlayerProgressionData;
import com.example.examplemod.progression.ProgressionCapabilities;
import com.example.examplemod.progression.SkillType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class SkillBookItem extends Item {

    /**
     * The fixed amount offered per use; the tooltip also shows it, but the chat message shows the
     * count that addPoints returns.
     */
    public static final int XP_PER_BOOK = 100;

    /**
     * Set per instance, so a single class serves every skill, with each book built with its own
     * type and description key.
     */
    private final SkillType skillType;
    private final String descriptionKey;

    public SkillBookItem(SkillType skillType, String descriptionKey) {
        super(new Properties().m_41487_(16).m_41497_(Rarity.RARE));
        this.skillType = skillType;
        this.descriptionKey = descriptionKey;
    }

    public SkillType getSkillType() {
        return skillType;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        if (player instanceof ServerPlayer sp) {
            // resolve().orElse(null) turns a missing capability into null, which the next check
            // treats as a failed use.
            PlayerProgressionData data = sp.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                    .resolve().orElse(null);
            if (data == null) {
                return InteractionResultHolder.m_19100_(stack);
            }

            // Checked before addPoints, so a full skill gets an explanatory message instead of an
            // unexplained failure.
            if (data.isMaxed(skillType)) {
                sp.m_213846_(Component.m_237110_("message.pzc.skill_book.maxed",
                        skillType.getDisplayName())
                        .m_130940_(ChatFormatting.RED));
                return InteractionResultHolder.m_19100_(stack);
            }

            // The returned count, not XP_PER_BOOK, decides what happens next and what the message
            // reports.
            int added = data.addPoints(skillType, XP_PER_BOOK);
            if (added > 0) {
                level.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                        SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0F, 1.0F);
                sp.m_213846_(Component.m_237110_("message.pzc.skill_book.gained",
                        skillType.getDisplayName(), added)
                        .m_130940_(ChatFormatting.GREEN));

                // The book is consumed only after points were actually added, and only when
                // sp.m_7500_() is false.
                if (!sp.m_7500_()) {
                    stack.m_41774_(1);
                }
                return InteractionResultHolder.m_19092_(stack, false);
            }

            // If addPoints returns 0 or less, the use fails with no message, no sound and no book
            // spent.
            return InteractionResultHolder.m_19100_(stack);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // Two tooltip lines: the description key given at construction, then the XP amount
        // together with the skill's display name.
        tooltip.add(Component.m_237115_(descriptionKey)
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237110_("tooltip.pzc.skill_book.xp", XP_PER_BOOK, skillType.getDisplayName())
                .m_130940_(ChatFormatting.GOLD));
    }
}
