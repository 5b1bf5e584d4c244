// Stand-in for Minecraft 1.20.1's ClientLevel (the game can't be had here): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's copy of a level. In a single-player game it shows what the server's level holds:
 * blocks and block entities are read from it; its time is copied each client tick. It keeps its
 * own particles and sounds.
 */
public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), true, RandomSource.m_216327_());
        this.source = source;
        copyTime(source);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return source.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return source.m_7702_(pos);
    }

    /** The server's level this copy shows. */
    public ServerLevel source() {
        return source;
    }

    public void copyTime(Level from) {
        gameTime = from.m_46467_();
        dayTime = from.getDayTime();
    }
}
