// Stand-in for Minecraft 1.20.1's PhantomModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Phantom;

/**
 * Unlike the game, the wings and tail never flap here.
 */
public class PhantomModel<T extends Phantom> extends HierarchicalModel<T> {
    private final ModelPart root;

    public PhantomModel(ModelPart root) {
        this.root = root;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
