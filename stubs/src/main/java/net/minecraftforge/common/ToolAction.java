// Stand-in for Forge 47's ToolAction (Forge can't be had here): only what the mod calls.
package net.minecraftforge.common;

/** Something a tool can do ("shield_block"); one object per name. */
public final class ToolAction {
    private final String name;

    ToolAction(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "ToolAction[" + name + "]";
    }
}
