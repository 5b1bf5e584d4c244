/*
 * Poses skeletons on the zombie model. The inherited setup runs first, then the arm angles are
 * overwritten when the skeleton holds a bow or a crossbow in its main hand. The bow pose aims both
 * arms from the head's angles, with the holding arm and the pulling arm chosen by the main arm.
 * Crossbow poses are handed to AnimationUtils according to the m_6117_ and m_5912_ flags.
 */
package com.example.examplemod.client.render;

import net.minecraft.client.model.AbstractZombieModel;
import net.minecraft.client.model.AnimationUtils;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

public class PZCZombieSkeletonModel extends AbstractZombieModel<Skeleton> {

    public PZCZombieSkeletonModel(ModelPart root) {
        super(root);
    }

    @Override
    public boolean m_7134_(Skeleton entity) {
        return entity.m_5912_();
    }

    @Override
    public void m_6973_(Skeleton entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Runs first so the bow and crossbow branches below can overwrite the arm angles it set.
        // If neither branch applies, its zombie arm pose stays.
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        ItemStack mainHand = entity.m_21205_();
        // The bow pose applies only while m_5912_ is true; otherwise the pose from super is kept.
        if (mainHand.m_41720_() instanceof BowItem && entity.m_5912_()) {
            boolean rightHanded = entity.m_5737_() == HumanoidArm.RIGHT;
            ModelPart holdingArm = rightHanded ? this.f_102811_ : this.f_102812_;
            ModelPart pullingArm = rightHanded ? this.f_102812_ : this.f_102811_;
            // The offset's sign flips with the main arm, so the two sides mirror. With a head
            // f_104204_ of 0.2, a right-handed skeleton gets 0.1 on the holding arm and 0.6 on the
            // pulling arm, and a left-handed one gets 0.3 and -0.2.
            holdingArm.f_104204_ = this.f_102808_.f_104204_ - (rightHanded ? 0.1F : -0.1F);
            // Both arms take the head's f_104203_ minus π/2 (about 1.571). With the head at 0,
            // both arms sit at about -1.571.
            holdingArm.f_104203_ = this.f_102808_.f_104203_ - (float) (Math.PI / 2);
            pullingArm.f_104203_ = this.f_102808_.f_104203_ - (float) (Math.PI / 2);
            pullingArm.f_104204_ = this.f_102808_.f_104204_ + (rightHanded ? 0.4F : -0.4F);
        }
        // The crossbow check is separate from the bow check. m_6117_ takes priority over m_5912_,
        // and with neither flag set the pose from super stays.
        if (mainHand.m_41720_() instanceof CrossbowItem) {
            if (entity.m_6117_()) {
                AnimationUtils.m_102086_(this.f_102811_,
                                         this.f_102812_,
                                         entity,
                                         entity.m_5737_() == HumanoidArm.RIGHT);
            } else if (entity.m_5912_()) {
                AnimationUtils.m_102097_(this.f_102811_,
                                         this.f_102812_,
                                         this.f_102808_,
                                         entity.m_5737_() == HumanoidArm.RIGHT);
            }
        }
    }
}
