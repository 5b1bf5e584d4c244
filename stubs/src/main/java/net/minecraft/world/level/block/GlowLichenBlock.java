// Stand-in for Minecraft 1.20.1's GlowLichenBlock (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Lichen on any of the six faces of its cell, one property per face. */
public class GlowLichenBlock extends Block {
    private static final Map<Direction, BooleanProperty> FACES = new EnumMap<>(Direction.class);

    static {
        for (Direction direction : Direction.values()) {
            FACES.put(direction, BooleanProperty.create(direction.name().toLowerCase(Locale.ROOT)));
        }
    }

    public GlowLichenBlock(Properties properties) {
        super(properties);
        BlockState state = f_49792_.m_61090_();
        for (BooleanProperty face : FACES.values()) {
            state = state.m_61124_(face, false);
        }
        m_49959_(state);
    }

    /** getFaceProperty */
    public static BooleanProperty m_153933_(Direction direction) {
        return FACES.get(direction);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Unlike the game's lichen, there is no waterlogged property here, only the six faces.
        builder.m_61104_(FACES.values().toArray(new BooleanProperty[0]));
    }
}
