/*
 * Builds the operator-only "pzcstats" command tree when Forge raises its command registration
 * event. A bare "/pzcstats" prints help, "get" lists every skill's points, normal node count and
 * star level, and "set" and "add" each have one literal per SkillType followed by an integer
 * "points" argument. Each handler first resolves the player's PlayerProgressionData through
 * getData. When that data is absent, missingData reports an error and returns 0; otherwise the
 * handler reads or changes the data and returns 1. Both set and add finish through
 * sendSkillResult, which reports the new totals and the points left to the next node.
 */
package com.example.examplemod.progression;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Debug/admin commands for testing progression.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ProgressionCommands {
    private ProgressionCommands() {
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // The permission check sits on the root, so every subcommand inherits it because each one
        // is reached only through this node.
        var root = Commands.m_82127_("pzcstats")
                .requires(source -> source.m_6761_(2))  // OP only
                .executes(context -> showHelp(context.getSource()));

        // ── /pzcstats get ── показать прокачку
        root.then(Commands.m_82127_("get")
                .executes(context -> showProgress(context.getSource())));

        // ── /pzcstats set|add <skill> <points> ── установить или добавить очки
        var setCmd = Commands.m_82127_("set");
        var addCmd = Commands.m_82127_("add");

        // Subcommands come from SkillType.values(), so a new skill gets its own set and add
        // branches without further changes. Each lambda captures the skill of its own loop
        // iteration.
        for (SkillType skill : SkillType.values()) {
            // Set accepts 0 so points can be cleared. The 48000 ceiling matches the maximum shown
            // in the help and status text. For example, "/pzcstats set strength 1200" calls
            // setPoints with 1200.
            setCmd.then(Commands.m_82127_(skill.getId())
                    .then(Commands.m_82129_("points",
                                    IntegerArgumentType.integer(0, 48000))
                            .executes(context -> setPoints(
                                    context.getSource(), skill,
                                    IntegerArgumentType.getInteger(context, "points")))));

            // Add requires at least 1 point. The gain that gets reported is whatever
            // data.addPoints returns, not the requested amount.
            addCmd.then(Commands.m_82127_(skill.getId())
                    .then(Commands.m_82129_("points",
                                    IntegerArgumentType.integer(1, 48000))
                            .executes(context -> addPoints(
                                    context.getSource(), skill,
                                    IntegerArgumentType.getInteger(context, "points")))));
        }

        // Brigadier builds a child node at the moment then() is called, so the set and add
        // builders must already hold every skill branch when they are attached here.
        root.then(setCmd);
        root.then(addCmd);

        event.getDispatcher().register(root);
    }

    /**
     * Send help text to the player.
     */
    private static int showHelp(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_(
                "Команды прокачки PZC:\n"
                        + "/pzcstats get — показать свои очки\n"
                        + "/pzcstats set <навык> <очки> — установить очки\n"
                        + "/pzcstats add <навык> <очки> — добавить очки\n"
                        + "Пример: /pzcstats set strength 1200\n"
                        + "Максимум на характеристику: 48000"
        ), false);
        // A result of 1 tells Brigadier the command succeeded.
        return 1;
    }

    /**
     * Retrieve progression capability from player.
     */
    private static PlayerProgressionData getData(CommandSourceStack source)
            throws CommandSyntaxException {
        // Any CommandSyntaxException raised here propagates out through the command handlers, all
        // of which declare it.
        ServerPlayer player = source.m_81375_();
        // An absent capability becomes null, and every caller checks for null before using the
        // data.
        return player.getCapability(ProgressionCapabilities.PLAYER_PROGRESSION)
                .resolve().orElse(null);
    }

    /**
     * Return failure when capability is unavailable.
     */
    private static int missingData(CommandSourceStack source) {
        source.m_81352_(Component.m_237113_(
                "Данные прокачки не найдены. Проверь регистрацию ProgressionEvents и перезайди в мир."));
        // A result of 0 marks the command as failed.
        return 0;
    }

    /**
     * Print detailed progression information.
     */
    private static int showProgress(CommandSourceStack source) throws CommandSyntaxException {
        PlayerProgressionData data = getData(source);

        if (data == null) {
            return missingData(source);
        }

        // Produces one line per skill, such as "Strength: 1200/48000 | улучшения: 3/20 | звёзды:
        // 0/4". The limits 48000, 20 and 4 are written out here and again in sendSkillResult, so
        // both places must change together.
        StringBuilder text = new StringBuilder("Прокачка персонажа:");

        for (SkillType skill : SkillType.values()) {
            text.append("\n")
                    .append(skill.getDisplayName().getString())
                    .append(": ")
                    .append(data.getPoints(skill))
                    .append("/")
                    .append(48000)
                    .append(" | улучшения: ")
                    .append(data.getNormalNodeCount(skill))
                    .append("/")
                    .append(20)
                    .append(" | звёзды: ")
                    .append(data.getStarLevel(skill))
                    .append("/")
                    .append(4);
        }

        // The finished string goes into a separate local so the message supplier captures a fixed
        // value.
        String message = text.toString();
        source.m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }

    /**
     * Set exact points and report results.
     */
    private static int setPoints(CommandSourceStack source, SkillType skill, int points)
            throws CommandSyntaxException {
        PlayerProgressionData data = getData(source);

        if (data == null) {
            return missingData(source);
        }

        data.setPoints(skill, points);
        sendSkillResult(source, data, skill, "Очки установлены.");
        return 1;
    }

    /**
     * Add points, show actual gained points and report results.
     */
    private static int addPoints(CommandSourceStack source, SkillType skill, int points)
            throws CommandSyntaxException {
        PlayerProgressionData data = getData(source);

        if (data == null) {
            return missingData(source);
        }

        // The returned count is reported instead of the requested amount.
        int actuallyAdded = data.addPoints(skill, points);
        sendSkillResult(source, data, skill, "Добавлено очков: " + actuallyAdded + ".");
        return 1;
    }

    /**
     * Send standard skill status after a command change.
     */
    private static void sendSkillResult(CommandSourceStack source, PlayerProgressionData data,
                                        SkillType skill, String action) {
        // A maxed skill shows the maximum-reached notice instead of the points needed for the next
        // node.
        String nextNodeInfo = data.isMaxed(skill)
                ? "Достигнут максимум."
                : "До следующей иконки: " + data.getPointsToNextNode(skill) + " очков.";

        String message = action + "\n"
                + skill.getDisplayName().getString() + ": " + data.getPoints(skill)
                + "/48000\n"
                + "Обычных улучшений: " + data.getNormalNodeCount(skill)
                + "/20\n"
                + "Звёзд: " + data.getStarLevel(skill)
                + "/4\n"
                + nextNodeInfo;

        source.m_288197_(() -> Component.m_237113_(message), false);
    }
}
