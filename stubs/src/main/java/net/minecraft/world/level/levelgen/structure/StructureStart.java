// Stand-in for Minecraft 1.20.1's StructureStart (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;

/** A structure placed in a level: which structure and its pieces. Without pieces it is not valid. */
public class StructureStart {
    /** What a lookup that finds nothing answers. */
    public static final StructureStart INVALID = new StructureStart(null, List.of());

    private final Structure structure;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, List<StructurePiece> pieces) {
        this.structure = structure;
        this.pieces = List.copyOf(pieces);
    }

    public Structure getStructure() {
        return structure;
    }

    /** getPieces */
    public List<StructurePiece> m_73602_() {
        return pieces;
    }

    /** isValid */
    public boolean m_73603_() {
        return !pieces.isEmpty();
    }

    /** Whether the position lies in the box around all pieces (getBoundingBox().isInside in the game). */
    public boolean covers(BlockPos pos) {
        if (pieces.isEmpty()) {
            return false;
        }
        BoundingBox box = null;
        for (StructurePiece piece : pieces) {
            BoundingBox b = piece.m_73547_();
            box = box == null ? new BoundingBox(b.m_162395_(), b.m_162396_(), b.m_162398_(), b.m_162399_(), b.m_162400_(),
                    b.m_162401_()) : box.m_162386_(b);
        }
        return box.isInside(pos);
    }
}
