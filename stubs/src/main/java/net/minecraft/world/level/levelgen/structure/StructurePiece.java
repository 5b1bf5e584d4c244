// Stand-in for Minecraft 1.20.1's StructurePiece (the game can't be had here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

/** One part of a structure, with its box. */
public abstract class StructurePiece {
    protected BoundingBox boundingBox;

    protected StructurePiece(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /** getBoundingBox */
    public BoundingBox m_73547_() {
        return boundingBox;
    }
}
