// Stand-in for Minecraft 1.20.1's AbstractZombieModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Monster;

/** The zombie body: both arms reach forward while the mob is aggressive, else hang. */
public abstract class AbstractZombieModel<T extends Monster> extends HumanoidModel<T> {
    protected AbstractZombieModel(ModelPart root) {
        super(root);
    }

    /** isAggressive */
    public abstract boolean m_7134_(T entity);

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // The game's zombie arms always reach forward, and swing and bob; here they hang.
        float reach = m_7134_(entity) ? -(float) Math.PI / 2 : 0.0F;
        f_102811_.f_104203_ = reach;
        f_102812_.f_104203_ = reach;
    }
}
