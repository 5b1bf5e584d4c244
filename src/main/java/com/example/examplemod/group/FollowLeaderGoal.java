/*
 * Keeps a non-leader member walking toward its group's leader while leader.m_6084_() holds, no
 * common target is set, the group is still registered in GroupManager.groups, and m_20270_ to the
 * leader exceeds the follow distance.
 */
package com.example.examplemod.group;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class FollowLeaderGoal extends Goal {
    private final Mob member;
    private final ZombieGroup group;

    public FollowLeaderGoal(Mob member, ZombieGroup group) {
        this.member = member;
        this.group = group;
    }

    @Override
    public boolean m_8036_() {
        if (group == null || group.leader == null || !group.leader.m_6084_()) return false;
        if (member == group.leader) return false;
        if (!group.contains(member)) return false;
        if (group.getCommonTarget() != null) return false;
        if (!GroupManager.groups.contains(group)) return false;
        // The extra 1 creates a band: with follow distance 5 this check needs more than 6, while
        // the next one keeps holding down to just above 5.
        return member.m_20270_(group.leader) > group.getFollowDistance() + 1;
    }

    @Override
    public boolean m_8045_() {
        if (group == null || group.leader == null || !group.leader.m_6084_()) return false;
        if (member == group.leader) return false;
        if (!group.contains(member)) return false;
        if (group.getCommonTarget() != null) return false;
        if (!GroupManager.groups.contains(group)) return false;
        return member.m_20270_(group.leader) > group.getFollowDistance();
    }

    @Override
    public void m_8037_() {
        if (group.leader != null) {
            member.m_21573_().m_5624_(group.leader, 1.0);
        }
    }

    @Override
    public void m_8041_() {
        member.m_21573_().m_26573_();
    }
}
