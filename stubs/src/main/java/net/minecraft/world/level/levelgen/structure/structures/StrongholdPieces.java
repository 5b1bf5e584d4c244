// Stand-in for Minecraft 1.20.1's StrongholdPieces (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StrongholdPieces {
    public static class PortalRoom extends StructurePiece {
        public PortalRoom(BoundingBox box) {
            super(box);
        }
    }
}
