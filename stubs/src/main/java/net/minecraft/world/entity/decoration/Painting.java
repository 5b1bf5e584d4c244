// Stand-in for Minecraft 1.20.1's Painting (the game can't be had here): only what the mod calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A painting hung on the block behind pos, facing out; it covers width x height blocks (centred as in the game). */
public class Painting extends Entity {
    private BlockPos pos;
    private Direction direction;
    private Holder<PaintingVariant> variant;

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    public Painting(Level level, BlockPos pos, Direction direction, Holder<PaintingVariant> variant) {
        this(EntityType.PAINTING, level);
        this.pos = pos;
        this.direction = direction;
        this.variant = variant;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
    }

    /** survives: every block it covers is air and every block behind them is not. */
    public boolean m_7088_() {
        int width = Math.max(1, variant.m_203334_().m_218908_() / 16);
        int height = Math.max(1, variant.m_203334_().m_218909_() / 16);
        Direction along = switch (direction) {
            case NORTH -> Direction.WEST;
            case SOUTH -> Direction.EAST;
            case WEST -> Direction.SOUTH;
            default -> Direction.NORTH;
        };
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                BlockPos at = pos.m_5484_(along, i + (width - 1) / -2).m_5484_(Direction.UP, j + (height - 1) / -2);
                // Looser than the game, which also needs a solid wall and no overlapping hanging
                // entity.
                if (!m_9236_().m_8055_(at).m_60795_() || m_9236_().m_8055_(at.m_121945_(direction.m_122424_())).m_60795_()) {
                    return false;
                }
            }
        }
        return true;
    }
}
