/*
 * Helpers the boss tests share, all acting on a live ServerLevel. They mark chunks as Lost Cities
 * city chunks, spawn entities, and hurt or kill as a player. They also read back the message keys
 * a player received and find wave mobs, groups, entities by UUID and dropped loot. all is the base
 * query the entity lookups build on, and it skips removed entities.
 */
package com.example.examplemod.boss;

import java.util.List;
import java.util.UUID;

import com.example.examplemod.group.GroupManager;
import com.example.examplemod.group.ZombieGroup;

import mcjty.lostcities.api.LostChunkCharacteristics;
import mcjty.lostcities.api.LostCityEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

/** What the boss tests share: city chunks, spawning, kills by the player, and the keys a player was told. */
final class Bosses {
    private Bosses() {
    }

    /** Lost Cities reports the chunk at pos as a city chunk. */
    static void city(ServerLevel level, BlockPos pos) {
        // Posts the Lost Cities characteristics event with isCity set for the chunk that holds
        // pos. x and z are shifted right by 4, so x 40 lands in chunk 2 and x -1 in chunk -1.
        LostChunkCharacteristics city = new LostChunkCharacteristics();
        city.isCity = true;
        MinecraftForge.EVENT_BUS.post(new LostCityEvent.CharacteristicsEvent(level, null,
                pos.m_123341_() >> 4, pos.m_123343_() >> 4, city));
    }

    /**
     * Creates the entity, places it at x, y, z with no rotation and adds it to the level. The
     * level may still refuse it, which DragonEndTest checks through the entity list.
     */
    static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    static boolean hit(ServerPlayer player, LivingEntity victim, float amount) {
        // The damage comes as an attack by player, and the result is whatever the victim's hurt
        // call returns.
        return victim.m_6469_(victim.m_269291_().playerAttack(player), amount);
    }

    static void kill(ServerPlayer player, LivingEntity victim) {
        // A million damage, dealt as the player's attack.
        hit(player, victim, 1.0E6F);
    }

    /** The translation keys of the boss's messages the player was told, in order. */
    static List<String> keys(ServerPlayer player, String boss) {
        // Keeps the keys that start with message.pzc.<boss>. in the order the messages arrived. A
        // message that is not translatable goes through key as its text and drops out unless that
        // text has the prefix.
        return player.messages.stream().map(Bosses::key).filter(k -> k.startsWith("message.pzc." + boss + ".")).toList();
    }

    static String key(Component message) {
        return message.m_214077_() instanceof TranslatableContents t ? t.m_237508_() : message.getString();
    }

    /** The arena wave mobs alive in the level. */
    static List<Mob> wave(ServerLevel level) {
        // A mob counts only when its persistent data has the boolean pzc_arena_wave set; an unset
        // flag reads as false.
        return all(level, Mob.class).stream().filter(m -> m.getPersistentData().m_128471_("pzc_arena_wave")).toList();
    }

    /** The group handed to GroupManager that holds the mob. */
    static ZombieGroup group(Mob mob) {
        // Returns the first group in GroupManager.groups that contains the mob, and throws if none
        // does.
        return GroupManager.groups.stream().filter(g -> g.contains(mob)).findFirst().orElseThrow();
    }

    static <T extends Entity> T byId(ServerLevel level, Class<T> type, UUID id) {
        // Throws when no live entity of the type has that UUID.
        return all(level, type).stream().filter(e -> e.m_20148_().equals(id)).findFirst().orElseThrow();
    }

    static List<ItemStack> loot(ServerLevel level) {
        // The stacks of every live item entity in the level, whatever dropped them.
        return all(level, ItemEntity.class).stream().map(ItemEntity::m_32055_).toList();
    }

    static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        return level.getEntities().stream().filter(type::isInstance).map(type::cast).filter(e -> !e.isRemoved()).toList();
    }
}
