// Stand-in for Minecraft 1.20.1's GuardianModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Guardian;

/**
 * Unlike the game, the spikes, eye and tail never animate here.
 */
public class GuardianModel extends HierarchicalModel<Guardian> {
    private final ModelPart root;

    public GuardianModel(ModelPart root) {
        this.root = root;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
