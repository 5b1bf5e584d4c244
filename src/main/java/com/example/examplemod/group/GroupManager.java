/*
 * Tracks zombie groups and per-zombie grouping cooldowns in static state that every caller shares
 * and that is tied to one server instance, wiping both whenever a different server is seen.
 * tryToJoinOrCreateGroup is the entry point. It first restores any group recorded in a mob's
 * persistent data, then either lets a leader recruit nearby ungrouped zombies or forms a new group
 * around the calling zombie. Lookups such as getGroup and isInAnyGroup may rebuild saved groups as
 * a side effect. onZombieDeath disbands a group when its leader dies and otherwise removes only
 * the dead member.
 */
package com.example.examplemod.group;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.util.ModUtils;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

public class GroupManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Copy-on-write, so the loops here walk a snapshot and adds or clears during a loop do not
     * disturb them; removing a group from this list makes FollowLeaderGoal stop for that group's
     * members.
     */
    public static final List<ZombieGroup> groups = new CopyOnWriteArrayList<>();
    /**
     * Maps a zombie's UUID to the tick value at which its grouping ban ends; expired entries are
     * dropped lazily by isOnCooldown.
     */
    private static final Map<UUID, Integer> cooldowns = new ConcurrentHashMap<>();
    private static MinecraftServer currentServer = null;

    /**
     * Servers are compared by reference. A mob with no server leaves the state untouched, while
     * the first mob seen on a different server clears every group and cooldown first.
     */
    private static void ensureCorrectServer(Mob mob) {
        MinecraftServer server = mob.m_20194_();
        if (server == null) return;
        if (currentServer != server) {
            groups.clear();
            cooldowns.clear();
            currentServer = server;
            if (PZCConfig.enableDebugLogging) {
                LOGGER.info("GroupManager привязан к новому серверу. Старое состояние групп очищено.");
            }
        }
    }

    public static void setCooldown(Mob zombie, int durationTicks) {
        ensureCorrectServer(zombie);
        // With f_19797_ at 1000 and 300 ticks, the ban lasts until 1300; a repeat call overwrites
        // the earlier value rather than extending it.
        int untilTick = zombie.f_19797_ + durationTicks;
        cooldowns.put(zombie.m_20148_(), untilTick);
        if (PZCConfig.enableDebugLogging) {
            LOGGER.debug("Зомби {} получил запрет на группировку до {} тика", zombie, untilTick);
        }
    }

    public static boolean isOnCooldown(Mob zombie, int currentTick) {
        ensureCorrectServer(zombie);
        Integer until = cooldowns.get(zombie.m_20148_());
        if (until == null) return false;
        // With an end tick of 1300, currentTick 1299 still returns true, while 1300 returns false
        // and deletes the entry.
        if (currentTick >= until) {
            cooldowns.remove(zombie.m_20148_());
            return false;
        }
        return true;
    }

    private static ZombieGroup getGroupById(UUID groupId) {
        if (groupId == null) return null;
        for (ZombieGroup group : groups) {
            if (groupId.equals(group.getGroupId())) return group;
        }
        return null;
    }

    /**
     * Returns the group a zombie's persistent tags point to, registering a rebuilt group when only
     * its leader is loaded; a tagged non-leader whose group is not registered yet gets null.
     */
    private static ZombieGroup tryRestoreSavedGroup(Mob zombie) {
        ensureCorrectServer(zombie);
        if (!ModUtils.isZombieType(zombie)) return null;

        if (zombie.getPersistentData().m_128403_("pzc_group_id")) {
            UUID groupId = zombie.getPersistentData().m_128342_("pzc_group_id");
            ZombieGroup existingGroup = getGroupById(groupId);
            if (existingGroup != null) {
                // Reattaches a member that was loaded after its leader without adding it twice.
                if (!existingGroup.contains(zombie)) {
                    existingGroup.restoreMember(zombie);
                    if (PZCConfig.enableDebugLogging) {
                        LOGGER.info("Зомби {} восстановлен как участник группы {}", zombie, groupId);
                    }
                }
                return existingGroup;
            }
            if (!zombie.getPersistentData().m_128471_("pzc_leader")) return null;

            // Восстановление лидера
            int maxSize = zombie.getPersistentData().m_128451_("pzc_group_max_size");
            // A stored size under 2 falls back to the config value, itself floored at 2: config 8
            // gives 8, config 1 gives 2.
            if (maxSize < 2) maxSize = Math.max(2, PZCConfig.zombieGroupMaxSize);
            int peakSize = zombie.getPersistentData().m_128451_("pzc_group_peak_size");
            if (peakSize < 1) peakSize = 1;

            ZombieGroup restoredGroup = new ZombieGroup(zombie, maxSize, PZCConfig.zombieFollowDistance, groupId, peakSize);
            groups.add(restoredGroup);
            restoredGroup.applyLeaderBonuses(); // Восстанавливаем бонусы лидеру
            if (PZCConfig.enableDebugLogging) {
                LOGGER.info("Восстановлена группа {} с лидером {}, peak={}, max={}", groupId, zombie, peakSize, maxSize);
            }
            return restoredGroup;
        }

        // A leader flag with no group id becomes a fresh group of the config size, floored at 2.
        if (zombie.getPersistentData().m_128471_("pzc_leader")) {
            int maxSize = Math.max(2, PZCConfig.zombieGroupMaxSize);
            ZombieGroup migratedGroup = new ZombieGroup(zombie, maxSize, PZCConfig.zombieFollowDistance);
            groups.add(migratedGroup);
            if (PZCConfig.enableDebugLogging) {
                LOGGER.info("Старый лидер {} перенесён в новый формат сохранения групп", zombie);
            }
            return migratedGroup;
        }
        return null;
    }

    public static void tryToJoinOrCreateGroup(Mob zombie, int currentTick) {
        ensureCorrectServer(zombie);
        if (!ModUtils.isZombieType(zombie)) return;
        if (ModUtils.isEnderZombie(zombie)) return;
        if (!PZCConfig.zombieGroupingEnabled) return;
        if (!zombie.m_6084_()) return;

        // Участник постоянной группы ничего не делает; её лидер идёт дальше, к набору новых участников
        ZombieGroup savedGroup = tryRestoreSavedGroup(zombie);
        // Members of a saved group stop here; only its leader goes on to recruit.
        if (savedGroup != null && savedGroup.leader != zombie) return;
        // A tagged zombie whose group could not be restored stays out of grouping until its leader
        // brings the group back.
        if (savedGroup == null && zombie.getPersistentData().m_128403_("pzc_group_id")) return;

        if (isOnCooldown(zombie, currentTick)) {
            if (PZCConfig.enableDebugLogging) {
                LOGGER.debug("Зомби {} на кулдауне, группировка запрещена", zombie);
            }
            return;
        }
        // Only a Player target from m_5448_ skips grouping; any other target, or none, lets it
        // continue.
        if (zombie.m_5448_() instanceof Player) {
            if (PZCConfig.enableDebugLogging) {
                LOGGER.debug("Зомби {} атакует игрока, пропускаем группировку", zombie);
            }
            return;
        }

        ZombieGroup existingGroup = getGroup(zombie);
        if (existingGroup != null) {
            // Если зомби является лидером и группа ещё не заполнена – пытаемся добавить новых участников
            if (existingGroup.leader == zombie && !existingGroup.isFull()) {
                // Recruiting uses half again the forming radius, truncated: radius 5 gives 7,
                // radius 10 gives 15.
                int radius = (int)(PZCConfig.zombieGroupRadius * 1.5);
                AABB aabb = new AABB(zombie.m_20183_()).m_82400_(radius);
                // Calling isInAnyGroup on each nearby mob can itself restore or migrate that mob's
                // saved group, so building this list may add groups to the registry.
                List<Mob> candidates = zombie.m_9236_().m_6443_(Mob.class, aabb, e ->
                        e != zombie
                                && ModUtils.isZombieType(e)
                                && !ModUtils.isEnderZombie(e)
                                && !isInAnyGroup(e)
                                && !e.getPersistentData().m_128403_("pzc_group_id")
                                && e.m_6084_()
                );
                if (PZCConfig.enableDebugLogging && !candidates.isEmpty()) {
                    LOGGER.info("Лидер {} нашёл {} кандидатов для добавления", zombie, candidates.size());
                }
                for (Mob candidate : candidates) {
                    if (existingGroup.addMember(candidate)) {
                        if (PZCConfig.enableDebugLogging) {
                            LOGGER.info("Лидер {} добавил нового члена {}", zombie, candidate);
                        }
                    }
                    // Stops once the cap is reached; any remaining candidates stay ungrouped.
                    if (existingGroup.isFull()) break;
                }
            }
            return;
        }

        // Поиск кандидатов для новой группы
        int radius = PZCConfig.zombieGroupRadius;
        int followDistance = PZCConfig.zombieFollowDistance;
        int globalMax = PZCConfig.zombieGroupMaxSize;
        int globalMin = PZCConfig.zombieGroupMinSize;
        // Forming a group always uses at least 2 as the lower bound, whatever the config says.
        if (globalMin < 2) globalMin = 2;

        AABB aabb = new AABB(zombie.m_20183_()).m_82400_(radius);
        List<Mob> candidates = zombie.m_9236_().m_6443_(Mob.class, aabb, e ->
                e != zombie
                        && ModUtils.isZombieType(e)
                        && !ModUtils.isEnderZombie(e)
                        && !isInAnyGroup(e)
                        && !e.getPersistentData().m_128403_("pzc_group_id")
                        && e.m_6084_()
        );

        if (PZCConfig.enableDebugLogging) {
            LOGGER.debug("Зомби {} нашёл {} кандидатов без группы", zombie, candidates.size());
        }

        if (!candidates.isEmpty()) {
            int maxSize;
            // If max is not above min, max is used as is: max 1 with min 2 gives 1, which is then
            // raised to 2 below.
            if (globalMax <= globalMin) {
                maxSize = globalMax;
            } else {
                // range counts the sizes from min to max inclusive, so min 3 and max 6 give 4, and
                // m_188503_(4) on f_46441_ is added to min.
                int range = globalMax - globalMin + 1;
                maxSize = globalMin + zombie.m_9236_().f_46441_.m_188503_(range);
            }
            if (maxSize < 2) maxSize = 2;
            ZombieGroup newGroup = new ZombieGroup(zombie, maxSize, followDistance);
            int added = 0;
            for (Mob candidate : candidates) {
                if (newGroup.addMember(candidate)) added++;
                if (newGroup.isFull()) break;
            }
            // The group is registered even when every addMember call failed, which leaves a group
            // holding only its leader.
            groups.add(newGroup);
            if (PZCConfig.enableDebugLogging) {
                LOGGER.info("Создана новая группа с лидером {} и {} членами (макс. {})", zombie, added, maxSize);
            }
        } else {
            if (PZCConfig.enableDebugLogging) {
                LOGGER.debug("Зомби {} не нашёл кандидатов для группы", zombie);
            }
        }
    }

    /**
     * Besides registered groups, a successful restore or a leftover pzc_group_id tag alone counts
     * as grouped, which keeps tagged zombies out of every candidate list.
     */
    public static boolean isInAnyGroup(Mob zombie) {
        ensureCorrectServer(zombie);
        ZombieGroup restored = tryRestoreSavedGroup(zombie);
        if (restored != null) return true;
        for (ZombieGroup group : groups) {
            if (group.contains(zombie)) return true;
        }
        return zombie.getPersistentData().m_128403_("pzc_group_id");
    }

    public static ZombieGroup getGroup(Mob zombie) {
        ensureCorrectServer(zombie);
        for (ZombieGroup group : groups) {
            if (group.contains(zombie)) return group;
        }
        // Registered groups are searched first; only when none contains the zombie does it fall
        // back to restoring from persistent data.
        return tryRestoreSavedGroup(zombie);
    }

    public static void onZombieDeath(Mob zombie, int currentTick) {
        ensureCorrectServer(zombie);
        ZombieGroup group = getGroup(zombie);
        if (group != null) {
            if (group.leader == zombie) {
                // The member list is copied before disband, so the cooldown loop does not depend
                // on what disband does to the group.
                List<Mob> remaining = new ArrayList<>(group.getMembers());
                group.disband();
                for (Mob mob : remaining) {
                    if (mob.m_6084_()) {
                        // Survivors of a dead leader's group are barred from regrouping for 300
                        // ticks.
                        setCooldown(mob, 300);
                    }
                }
                if (PZCConfig.enableDebugLogging) {
                    LOGGER.info("Группа распущена из-за смерти лидера {}, оставшиеся зомби получили кулдаун 300 тиков", zombie);
                }
            } else {
                // Any other member's death goes through removeMember instead of disbanding the
                // group, and no cooldown is set.
                group.removeMember(zombie);
                if (PZCConfig.enableDebugLogging) {
                    LOGGER.info("Зомби {} удалён из группы", zombie);
                }
            }
        }
    }

    /**
     * May restore a saved group as a side effect of getGroup.
     */
    public static boolean isLeader(Mob zombie) {
        ZombieGroup group = getGroup(zombie);
        return group != null && group.leader == zombie;
    }

    /**
     * Resetting currentServer to null means the next call with a server-bound mob rebinds and
     * clears again, which changes nothing because the collections are already empty.
     */
    public static void clearRuntimeState() {
        groups.clear();
        cooldowns.clear();
        currentServer = null;
        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("Временное состояние групп очищено");
        }
    }
}
