/*
 * At each login, grants the player every recipe whose id has the namespace "pzc", so they show in
 * the recipe book. awardModRecipes is public and static, so other code can call it for a player
 * without a login event.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Разблокирует все рецепты мода при логине игрока,
 * чтобы они были доступны в книге рецептов.
 */
public class RecipeBookHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        awardModRecipes(player);
    }

    /**
     * Собирает все рецепты с пространством имён "pzc" и выдаёт их игроку.
     */
    public static void awardModRecipes(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        // A player with no server attached gets nothing.
        if (server == null) return;
        RecipeManager manager = server.m_129894_();
        List<Recipe<?>> recipes = new ArrayList<>();
        for (Recipe<?> recipe : manager.m_44051_()) {
            ResourceLocation id = recipe.m_6423_();
            // The match is on the namespace only, so every recipe path under it is included.
            if ("pzc".equals(id.m_135827_())) {
                recipes.add(recipe);
            }
        }
        // When no recipe matches, nothing is granted and nothing is logged.
        if (recipes.isEmpty()) return;
        player.m_7281_(recipes);
        LOGGER.debug("Разблокировано рецептов мода: {}", recipes.size());
    }
}
