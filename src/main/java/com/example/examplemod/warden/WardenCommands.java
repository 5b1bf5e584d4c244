/*
 * Registers the operator-only /pzcwarden command, whose two branches turn vanilla wardens into the
 * mod's zombie warden. The spawn branch creates a new warden in front of the calling player and
 * marks it, and the marker branch marks every warden among the selected entities. Both need a
 * player as the command source and report an error with the shared translation key otherwise, and
 * their return values become the command results.
 */
package com.example.examplemod.warden;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Отладочные команды {@code /pzcwarden}:
 *   marker &lt;warden&gt;   — пометить Варденов как Зомби-Надзирателей
 *   spawn             — призвать Зомби-Надзирателя перед игроком
 * Требуют уровень OP 2.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WardenCommands {

    /**
     * Translation key used by both branches when the source is not a player, such as the server
     * console.
     */
    private static final String NO_PLAYER = "commands.pzc.warden.no_player";

    private WardenCommands() {}

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root literal, so level 2 is required for both branches.
        dispatcher.register(Commands.m_82127_("pzcwarden")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("spawn")
                        .executes(ctx -> spawn(ctx.getSource())))
                .then(Commands.m_82127_("marker")
                        .then(Commands.m_82129_("warden", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    // A source that is not a player gets the error and a result of
                                    // 0 before the selector is resolved.
                                    ServerPlayer player = ctx.getSource().m_230896_();
                                    if (player == null) {
                                        ctx.getSource().m_81352_(Component.m_237115_(NO_PLAYER));
                                        return 0;
                                    }
                                    // The selector may match any entity type, and marker filters
                                    // it down to wardens.
                                    Collection<? extends Entity> targets = EntityArgument.m_91461_(ctx, "warden");
                                    return marker(ctx.getSource(), player, targets);
                                }))));
    }

    private static int spawn(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        if (player == null) { source.m_81352_(Component.m_237115_(NO_PLAYER)); return 0; }
        ServerLevel level = player.m_284548_();
        // The spawn block is 6 blocks from the player's block position in the horizontal direction
        // the player faces, at the same height.
        BlockPos pos = player.m_20183_().m_5484_(player.m_6350_(), 6);
        Warden warden = EntityType.f_217015_.m_20615_(level);
        // If the entity cannot be created, the command returns 0 without feedback.
        if (warden == null) return 0;
        // Adding 0.5 centres the warden on the block, and it takes the player's yaw with zero
        // pitch.
        warden.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, player.m_146908_(), 0f);
        warden.m_6518_(level, level.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        warden.m_21530_();
        // Marking happens before the warden is added to the level, so it enters the world already
        // marked.
        ZombieWardenManager.markZombieWarden(warden);
        level.m_7967_(warden);
        source.m_288197_(() -> Component.m_237113_("Зомби-Надзиратель вызван"), true);
        return 1;
    }

    /**
     * Entities that are not wardens are skipped without error, and the number marked becomes the
     * command result, so 0 means none matched.
     */
    private static int marker(CommandSourceStack source, ServerPlayer player, Collection<? extends Entity> targets) {
        int count = 0;
        for (Entity e : targets) {
            if (e instanceof Warden w) {
                ZombieWardenManager.markZombieWarden(w);
                count++;
            }
        }
        // The counter is reassigned in the loop, so the feedback lambda needs this final copy.
        final int n = count;
        source.m_288197_(() -> Component.m_237113_("Метка поставлена: " + n), true);
        return n;
    }
}
