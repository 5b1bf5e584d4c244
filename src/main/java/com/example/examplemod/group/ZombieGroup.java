/*
 * Keeps a leader mob and its followers together as one group, and grows the leader's health,
 * attack damage and scale with the largest size the group has reached. The first constructor
 * builds a new group from the leader's current attribute bases. The second rebuilds one and
 * prefers the bases stored in the leader's persistent data. addMember and restoreMember attach a
 * FollowLeaderGoal that points back at this group, and removeMember and disband detach it. After
 * each change, saveGroupData writes the group id, limit, peak size and leader bases into every
 * member's persistent data. tick disbands the group once the leader is gone.
 */
package com.example.examplemod.group;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.event.ZombieDifficultyHandler;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.ScaleSyncPacket;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.threat.ThreatStage;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

public class ZombieGroup {
    private static final Logger LOGGER = LogUtils.getLogger();

    public Mob leader;
    /**
     * Holds the leader as its first element. Because this is a CopyOnWriteArrayList, the loops in
     * saveGroupData, disband and setCommonTarget walk a snapshot while members are added or
     * removed.
     */
    private final List<Mob> members = new CopyOnWriteArrayList<>();
    /**
     * Remembers the exact goal instance given to each follower, so the same object can be passed
     * to m_25363_ on removal; the leader never gets an entry.
     */
    private final Map<Mob, FollowLeaderGoal> memberGoals = new ConcurrentHashMap<>();
    private final UUID groupId;
    private final int followDistance;
    private LivingEntity commonTarget = null;
    private final int maxGroupSize;

    /**
     * Largest member count ever reached, leader included. It only rises, in addMember, so removals
     * never shrink the leader's bonuses.
     */
    private int peakGroupSize = 1;

    /**
     * Leader attribute values before any group bonus; these defaults stay only when the leader has
     * no such attribute.
     */
    private double leaderBaseMaxHealth = 20.0D;
    private double leaderBaseAttackDamage = 3.0D;

    public ZombieGroup(Mob leader, int maxSize, int followDistance) {
        this.leader = leader;
        this.maxGroupSize = maxSize;
        this.followDistance = followDistance;
        this.groupId = UUID.randomUUID();

        members.add(leader);

        leader.getPersistentData().m_128379_("pzc_leader", true);

        if (this.leader.m_9236_() instanceof ServerLevel serverLevel) {
            ThreatStage stage = ThreatManager.getLocalStage(serverLevel, this.leader.m_20182_(), 96.0D);
            // Шанс сделать лидера опасным задаётся долей мутантов местной стадии угрозы.
            if (stage.getMutantShare() > 0.0F && serverLevel.f_46441_.m_188501_() < stage.getMutantShare()) {
                ZombieDifficultyHandler.applyAffix(this.leader, ThreatAffix.DANGEROUS_LEADER);
            }
        }

        // The bases are read before applyLeaderBonuses runs, so they exclude group bonuses. Peak
        // is still 1 here, so that first call adds nothing, but it still writes pzc_scale and
        // sends the scale packet.
        AttributeInstance hpAttr = leader.m_21051_(Attributes.f_22276_);
        if (hpAttr != null) {
            this.leaderBaseMaxHealth = hpAttr.m_22115_();
        }
        AttributeInstance dmgAttr = leader.m_21051_(Attributes.f_22281_);
        if (dmgAttr != null) {
            this.leaderBaseAttackDamage = dmgAttr.m_22115_();
        }

        saveGroupData();
        applyLeaderBonuses();
    }

    public ZombieGroup(Mob leader, int maxSize, int followDistance, UUID groupId, int savedPeakGroupSize) {
        this.leader = leader;
        // Restore path: the limit is held to at least 2 and the peak to at least 1, whatever was
        // saved.
        this.maxGroupSize = Math.max(2, maxSize);
        this.followDistance = followDistance;
        this.groupId = groupId;
        this.peakGroupSize = Math.max(1, savedPeakGroupSize);

        members.add(leader);
        leader.getPersistentData().m_128379_("pzc_leader", true);

        // Prefers the stored base. Without it, the base is worked back from the current value:
        // value 35, saved peak 4 and 5 health per member give 35 - 3*5 = 20, floored at 1.
        if (leader.getPersistentData().m_128441_("pzc_leader_base_health")) {
            this.leaderBaseMaxHealth = leader.getPersistentData().m_128459_("pzc_leader_base_health");
        } else {
            AttributeInstance hpAttr = leader.m_21051_(Attributes.f_22276_);
            if (hpAttr != null) {
                double calculatedBase = hpAttr.m_22115_() - Math.max(0, this.peakGroupSize - 1) * PZCConfig.leaderHealthPerMember;
                this.leaderBaseMaxHealth = Math.max(1.0D, calculatedBase);
            }
        }

        // Same recovery for damage, but floored at 0 instead of 1.
        if (leader.getPersistentData().m_128441_("pzc_leader_base_damage")) {
            this.leaderBaseAttackDamage = leader.getPersistentData().m_128459_("pzc_leader_base_damage");
        } else {
            AttributeInstance dmgAttr = leader.m_21051_(Attributes.f_22281_);
            if (dmgAttr != null) {
                double calculatedBase = dmgAttr.m_22115_() - Math.max(0, this.peakGroupSize - 1) * PZCConfig.leaderDamagePerMember;
                this.leaderBaseAttackDamage = Math.max(0.0D, calculatedBase);
            }
        }

        // Unlike the first constructor, this one does not call applyLeaderBonuses, so the leader
        // keeps the attribute values it already has.
        saveGroupData();
    }

    /**
     * Writes id, limit and peak into every member, and the two leader bases only into the leader.
     */
    private void saveGroupData() {
        for (Mob member : members) {
            if (member == null) continue;
            member.getPersistentData().m_128362_("pzc_group_id", groupId);
            member.getPersistentData().m_128405_("pzc_group_max_size", maxGroupSize);
            member.getPersistentData().m_128405_("pzc_group_peak_size", peakGroupSize);
            if (member == leader) {
                member.getPersistentData().m_128347_("pzc_leader_base_health", leaderBaseMaxHealth);
                member.getPersistentData().m_128347_("pzc_leader_base_damage", leaderBaseAttackDamage);
            }
        }
    }

    /**
     * Handles the five group keys but not pzc_leader, which callers deal with themselves.
     */
    private void clearGroupData(Mob member) {
        if (member == null) return;
        member.getPersistentData().m_128473_("pzc_group_id");
        member.getPersistentData().m_128473_("pzc_group_max_size");
        member.getPersistentData().m_128473_("pzc_group_peak_size");
        member.getPersistentData().m_128473_("pzc_leader_base_health");
        member.getPersistentData().m_128473_("pzc_leader_base_damage");
    }

    public boolean addMember(Mob zombie) {
        // The size check comes first, so a full group rejects even a zombie already in it; both
        // cases return false.
        if (members.size() >= maxGroupSize) return false;
        if (members.contains(zombie)) return false;

        members.add(zombie);

        FollowLeaderGoal goal = new FollowLeaderGoal(zombie, this);
        // The goal is handed, with 1, to m_25352_ of the zombie's f_21345_ and also kept in
        // memberGoals, so removal can pass the identical instance to m_25363_.
        zombie.f_21345_.m_25352_(1, goal);
        memberGoals.put(zombie, goal);

        // Bonuses are recomputed only on a new peak: going to 4 members after a peak of 4 was
        // already reached changes nothing.
        if (members.size() > peakGroupSize) {
            peakGroupSize = members.size();
            applyLeaderBonuses();
        }

        // Saved even when the peak is unchanged, so the new member receives the group keys.
        saveGroupData();
        return true;
    }

    /**
     * Re-attaches a known follower without touching peakGroupSize or the leader bonuses; returns
     * false for null, the leader, or a zombie already present.
     */
    public boolean restoreMember(Mob zombie) {
        if (zombie == null) return false;
        if (zombie == leader) return false;

        if (members.contains(zombie)) return false;

        // При восстановлении лимит размера группы не проверяется.

        members.add(zombie);

        FollowLeaderGoal goal = new FollowLeaderGoal(zombie, this);
        zombie.f_21345_.m_25352_(1, goal);
        memberGoals.put(zombie, goal);

        // A restored follower must not carry the pzc_leader key.
        zombie.getPersistentData().m_128473_("pzc_leader");
        saveGroupData();
        return true;
    }

    /**
     * Also accepts the leader, which has no goal entry. The leader then leaves members, and the
     * next tick disbands the group because members no longer contains it.
     */
    public void removeMember(Mob zombie) {
        members.remove(zombie);
        FollowLeaderGoal goal = memberGoals.remove(zombie);
        if (goal != null) zombie.f_21345_.m_25363_(goal);
        clearGroupData(zombie);
        zombie.getPersistentData().m_128473_("pzc_leader");
    }

    /**
     * Resets targets and goals of each member and drops the group from GroupManager.groups, but
     * leaves the members list itself filled.
     */
    protected void disband() {
        commonTarget = null;
        for (Mob m : members) {
            if (m == null) continue;
            if (m.m_6084_()) m.m_6710_(null);
            FollowLeaderGoal goal = memberGoals.remove(m);
            if (goal != null) m.f_21345_.m_25363_(goal);
            clearGroupData(m);

            // The leader keeps pzc_leader only when it fails m_6084_; every other member loses it.
            if (m != leader || m.m_6084_()) {
                m.getPersistentData().m_128473_("pzc_leader");
            }
        }

        // Repeats the target reset for the leader in case it is no longer in members.
        if (leader != null && leader.m_6084_()) leader.m_6710_(null);
        GroupManager.groups.remove(this);
    }

    public boolean isFull() {
        return members.size() >= maxGroupSize;
    }

    public int size() {
        return members.size();
    }

    public boolean contains(Mob zombie) {
        return members.contains(zombie);
    }

    /**
     * Stores the target even if no member passes m_6084_; only members that pass it get m_6710_.
     */
    public void setCommonTarget(LivingEntity target) {
        this.commonTarget = target;
        for (Mob m : members) {
            if (m != null && m.m_6084_()) {
                m.m_6710_(target);
            }
        }
    }

    public LivingEntity getCommonTarget() {
        return commonTarget;
    }

    /**
     * Bonuses count peak minus one, so a leader alone gets none.
     */
    public void applyLeaderBonuses() {
        if (leader == null) return;

        int bonusMembers = Math.max(0, peakGroupSize - 1);

        double hpPerMember = PZCConfig.leaderHealthPerMember;
        double scalePerMember = PZCConfig.leaderScalePerMember;
        double dmgPerMember = PZCConfig.leaderDamagePerMember;

        // HP
        double newMaxHealth = leaderBaseMaxHealth + bonusMembers * hpPerMember;
        // Example with 5 health per member and base 20: peak 4 gives 20 + 3*5 = 35.
        AttributeInstance maxHealthAttr = leader.m_21051_(Attributes.f_22276_);
        if (maxHealthAttr != null) {
            double oldMax = maxHealthAttr.m_22115_();
            maxHealthAttr.m_22100_(newMaxHealth);

            // When the maximum rises, current health rises by the same amount, capped at the new
            // maximum: 30 with old maximum 35 and new 40 becomes 35. When the maximum falls to 25,
            // current health is cut to 25.
            if (newMaxHealth > oldMax) {
                float add = (float) (newMaxHealth - oldMax);
                leader.m_21153_(Math.min(leader.m_21223_() + add, (float) newMaxHealth));
            } else if (newMaxHealth < oldMax) {
                leader.m_21153_(Math.min(leader.m_21223_(), (float) newMaxHealth));
            }
        }

        // Damage
        double newAttackDamage = leaderBaseAttackDamage + bonusMembers * dmgPerMember;
        AttributeInstance attackAttr = leader.m_21051_(Attributes.f_22281_);
        if (attackAttr != null) {
            attackAttr.m_22100_(newAttackDamage);
        }

        // Scale
        float scale = (float) (1.0D + bonusMembers * scalePerMember);
        // Scale is 1 plus the bonus count times the per-member scale; 0.1 per member at peak 4
        // gives 1.3.
        leader.getPersistentData().m_128350_("pzc_scale", scale);

        saveGroupData();

        // The scale is sent only to clients tracking the leader, and only when the leader is in a
        // ServerLevel.
        if (leader.m_9236_() instanceof ServerLevel) {
            PacketHandler.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY.with(() -> leader),
                    new ScaleSyncPacket(leader.m_20148_(), scale)
            );
        }

        if (PZCConfig.enableDebugLogging) {
            LOGGER.info("ЛИДЕР {} бонусы: peak={}, baseHP={}, HP={}, scale={}, members={}",
                    leader, peakGroupSize, leaderBaseMaxHealth, newMaxHealth, scale, members.size());
        }
    }

    /**
     * Disbands when the leader is null, fails m_6084_ or has been taken out of members; otherwise
     * does nothing.
     */
    public void tick() {
        if (leader == null || !leader.m_6084_() || !members.contains(leader)) {
            disband();
            return;
        }

    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Mob> getMembers() {
        return members;
    }

    public int getFollowDistance() {
        return followDistance;
    }

    public int getMaxGroupSize() {
        return maxGroupSize;
    }

    public UUID getGroupId() {
        return groupId;
    }
}
