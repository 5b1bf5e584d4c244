/*
 * Adapts the inherited zombie model to creepers by answering its m_7134_ query from the creeper's
 * own m_5912_ flag.
 */
package com.example.examplemod.client.render;

import net.minecraft.client.model.AbstractZombieModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Creeper;

public class PZCZombieCreeperModel extends AbstractZombieModel<Creeper> {

    public PZCZombieCreeperModel(ModelPart root) {
        super(root);
    }

    @Override
    public boolean m_7134_(Creeper entity) {
        return entity.m_5912_();
    }
}
