// Stand-in for Minecraft 1.20.1's CropBlock (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

/** A crop with an age from 0 to its max age (7; beetroots 3). */
public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.m_61631_("age", 0, 7);

    public CropBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(getAgeProperty());
    }

    public IntegerProperty getAgeProperty() {
        return AGE;
    }

    /** getMaxAge */
    public int m_7419_() {
        return 7;
    }

    /** getAge */
    public int m_52305_(BlockState state) {
        return state.m_61143_(getAgeProperty());
    }

    /** getStateForAge */
    public BlockState m_52289_(int age) {
        return m_49966_().m_61124_(getAgeProperty(), age);
    }

    /** isMaxAge */
    public boolean m_52307_(BlockState state) {
        return m_52305_(state) >= m_7419_();
    }

    /**
     * A random tick: with light 9 or more a young crop may grow one stage. CropGrowEvent.Pre decides
     * first (ALLOW grows, DENY doesn't); by default it grows 1 time in 26, a lone crop's odds.
     */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = m_52305_(state);
        if (age >= m_7419_() || level.m_45524_(pos, 0) < 9) {
            return;
        }
        BlockEvent.CropGrowEvent.Pre event = new BlockEvent.CropGrowEvent.Pre(level, pos, state);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.ALLOW
                || event.getResult() == Event.Result.DEFAULT && random.m_188503_(26) == 0) {
            // The game posts CropGrowEvent.Post after a crop grows; this stub posts none.
            level.m_7731_(pos, m_52289_(age + 1), 2);
        }
    }
}
