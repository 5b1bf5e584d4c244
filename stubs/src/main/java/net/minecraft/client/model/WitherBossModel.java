// Stand-in for Minecraft 1.20.1's WitherBossModel (the game can't be had here): only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.boss.wither.WitherBoss;

/**
 * Unlike the game, the heads never turn here.
 */
public class WitherBossModel<T extends WitherBoss> extends HierarchicalModel<T> {
    private final ModelPart root;

    public WitherBossModel(ModelPart root) {
        this.root = root;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
