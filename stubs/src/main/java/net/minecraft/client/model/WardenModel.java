// Stand-in for Minecraft 1.20.1's WardenModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.warden.Warden;

/** The warden, with the parts each of its glowing layers draws. */
public class WardenModel<T extends Warden> extends HierarchicalModel<T> {
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightTendril;
    private final ModelPart leftTendril;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Unlike the game's WardenModel, which nests these parts under a bone and body and poses them
     * in setupAnim, this stub reads all from the root and never poses them.
     */
    public WardenModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = root.m_171324_("head");
        this.rightTendril = root.m_171324_("right_tendril");
        this.leftTendril = root.m_171324_("left_tendril");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /** getTendrilsLayerModelParts */
    public List<ModelPart> m_233541_() {
        return List.of(leftTendril, rightTendril);
    }

    /** getHeartLayerModelParts */
    public List<ModelPart> m_233542_() {
        return List.of(body);
    }

    /** getBioluminescentLayerModelParts */
    public List<ModelPart> m_233543_() {
        return List.of(head, leftArm, rightArm, leftLeg, rightLeg);
    }

    /** getPulsatingSpotsLayerModelParts */
    public List<ModelPart> m_233544_() {
        return List.of(body, head, leftArm, rightArm, leftLeg, rightLeg);
    }
}
