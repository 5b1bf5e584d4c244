package com.example.examplemod.progression;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/** Steps the skill tests share: a player's points, an entity put into the level, what a player was told. */
final class Skills {
    /**
     * Only static helpers; never instantiated.
     */
    private Skills() {
    }

    /**
     * Throws NoSuchElementException when the player has no progression capability, so a missing
     * attach fails the test at once, not as a later null.
     */
    static PlayerProgressionData of(Player player) {
        return player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION).resolve().orElseThrow();
    }

    static int points(Player player, SkillType skill) {
        return of(player).getPoints(skill);
    }

    static void set(Player player, SkillType skill, int points) {
        of(player).setPoints(skill, points);
    }

    /**
     * The entity is positioned before it is added, so join handlers already see its final
     * position.
     */
    static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    /** The translation keys of the chat lines the player was sent. */
    static List<String> keys(ServerPlayer player) {
        // Contents that are not translatable fall back to toString, so the list stays the same
        // length as the messages.
        return player.messages.stream().map(Component::m_214077_)
                .map(c -> c instanceof TranslatableContents t ? t.m_237508_() : c.toString()).toList();
    }
}
