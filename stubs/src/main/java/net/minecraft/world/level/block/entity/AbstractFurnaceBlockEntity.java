// Stand-in for Minecraft 1.20.1's AbstractFurnaceBlockEntity (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    /** Burn times in ticks of the vanilla fuels (game facts). */
    private static final Object[][] FUELS = {
        {"lava_bucket", 20000}, {"coal_block", 16000}, {"blaze_rod", 2400}, {"coal", 1600}, {"charcoal", 1600},
        {"oak_log", 300}, {"oak_planks", 300}, {"stick", 100}
    };

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** getFuel: burn time per fuel item, for the fuels registered as items. */
    public static Map<Item, Integer> m_58423_() {
        Map<Item, Integer> fuels = new LinkedHashMap<>();
        Item air = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("air"));
        for (Object[] fuel : FUELS) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation((String) fuel[0]));
            if (item != null && item != air) {
                fuels.put(item, (Integer) fuel[1]);
            }
        }
        return fuels;
    }

    /** isFuel */
    public static boolean m_58399_(ItemStack stack) {
        return m_58423_().containsKey(stack.m_41720_());
    }
}
