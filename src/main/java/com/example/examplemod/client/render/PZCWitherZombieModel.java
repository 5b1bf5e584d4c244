/*
 * Adapts the inherited zombie model to wither skeletons by answering its m_7134_ query from the
 * entity's own m_5912_ flag.
 */
package com.example.examplemod.client.render;

import net.minecraft.client.model.AbstractZombieModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.WitherSkeleton;

public class PZCWitherZombieModel extends AbstractZombieModel<WitherSkeleton> {

    public PZCWitherZombieModel(ModelPart root) {
        super(root);
    }

    @Override
    public boolean m_7134_(WitherSkeleton entity) {
        return entity.m_5912_();
    }
}
