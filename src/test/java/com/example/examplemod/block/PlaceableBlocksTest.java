/*
 * Checks each of the five block items in turn. A miner light must light the stone near the item's
 * spot, and the item must then place its own block over that light. A loot table JSON for the
 * block's id must exist under the pzc namespace, and breaking the block as the player must drop
 * exactly one of the item.
 */
package com.example.examplemod.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.TestGame;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * The mod's blocks are registered, can be placed and drop their item by their loot table; the
 * miner light lights the dark.
 */
class PlaceableBlocksTest {
    @Test
    void everyBlockItemPlacesItsBlockWhichDropsItByItsLootTableAndTheMinerLightGivesLight() {
        try (TestGame game = new TestGame()) {
            ServerLevel level = game.server.m_129783_();
            // These five items are the whole list checked, so a placeable block item not listed
            // here is not covered.
            List<Item> items = List.of(ModItems.SACRED_TORCH_ITEM.get(), ModItems.SACRED_LAMP_ITEM.get(),
                    ModItems.BLACKSMITH_FURNACE_ITEM.get(), ModItems.MASTER_ANVIL_ITEM.get(),
                    ModItems.SCARECROW_ITEM.get());
            // The spots sit two blocks apart along x (60, 62 and so on up to 68), so each item
            // gets its own spot, and each block is broken before the next one is placed.
            for (int i = 0; i < items.size(); i++) {
                // A miner light fills each spot: it lights the stone around, and a placed block replaces it.
                BlockPos pos = new BlockPos(60 + 2 * i, 60, 30);
                level.m_7731_(pos, ModBlocks.MINER_LIGHT_BLOCK.get().m_49966_(), 3);
                // Read three blocks along x from the light, with 0 passed, the level must report
                // 12.
                assertEquals(12, level.m_45524_(pos.m_7918_(3, 0, 0), 0));
                // The item is placed straight onto the miner light, which must give way to it.
                assertEquals(InteractionResult.CONSUME, BlockPlay.place(game.player, items.get(i), pos));
                // The placed block's own item must be the very item that was used.
                assertSame(items.get(i), level.m_8055_(pos).m_60734_().m_5456_());
                // The item's registry path names the loot table file,
                // /data/pzc/loot_tables/blocks/<path>.json, which is looked up on the test
                // classpath.
                String id = BuiltInRegistries.f_257033_.m_7981_(items.get(i)).m_135815_();
                assertNotNull(getClass().getResource("/data/pzc/loot_tables/blocks/" + id + ".json"));
                // Breaking by the player must succeed; the one-block box at pos then collects what
                // dropped.
                assertTrue(level.breakBlock(game.player, pos));
                List<ItemEntity> drops = level.m_45976_(ItemEntity.class, new AABB(pos));
                // Exactly one item entity with a count of one means the block drops itself once.
                assertEquals(1, drops.size());
                assertSame(items.get(i), drops.get(0).m_32055_().m_41720_());
                assertEquals(1, drops.get(0).m_32055_().m_41613_());
            }
        }
    }
}
