// Stand-in for Minecraft 1.20.1's AnimationUtils (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** Arm poses shared by models. */
public class AnimationUtils {
    /** animateCrossbowCharge: the holding arm forward across the body, the other pulling the string */
    public static void m_102086_(ModelPart rightArm, ModelPart leftArm, LivingEntity entity, boolean rightHanded) {
        // Ignores entity; the game's charging pose follows how long the crossbow has been drawn.
        ModelPart holding = rightHanded ? rightArm : leftArm;
        ModelPart pulling = rightHanded ? leftArm : rightArm;
        holding.f_104204_ = rightHanded ? -0.8F : 0.8F;
        holding.f_104203_ = -1.0F;
        pulling.f_104203_ = holding.f_104203_;
        pulling.f_104204_ = rightHanded ? 0.4F : -0.4F;
    }

    /** animateCrossbowHold: both arms aimed along the head's look */
    public static void m_102097_(ModelPart rightArm, ModelPart leftArm, ModelPart head, boolean rightHanded) {
        ModelPart holding = rightHanded ? rightArm : leftArm;
        ModelPart other = rightHanded ? leftArm : rightArm;
        holding.f_104204_ = head.f_104204_ + (rightHanded ? -0.3F : 0.3F);
        other.f_104204_ = head.f_104204_ + (rightHanded ? 0.6F : -0.6F);
        holding.f_104203_ = head.f_104203_ - (float) Math.PI / 2 + 0.1F;
        other.f_104203_ = holding.f_104203_;
    }
}
