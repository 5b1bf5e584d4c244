// Stand-in for the Lost Cities mod's GlobalTodo (the Lost Cities mod can't be had here): only what the mod calls.
package mcjty.lostcities.worldgen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Work Lost Cities leaves for later, per level, to run on the finished level. */
public class GlobalTodo {
    private static final Map<ServerLevel, GlobalTodo> PER_LEVEL = new WeakHashMap<>();

    private final ServerLevel level;
    private final Map<BlockPos, Consumer<ServerLevel>> todos = new LinkedHashMap<>();

    private GlobalTodo(ServerLevel level) {
        this.level = level;
    }

    public static GlobalTodo get(ServerLevel level) {
        return PER_LEVEL.computeIfAbsent(level, GlobalTodo::new);
    }

    /** Keeps the work for the position (a later one for the same position replaces it). */
    public void addTodo(BlockPos pos, Consumer<ServerLevel> code) {
        todos.put(pos.m_7949_(), code);
    }

    /** Runs the kept work once, in the order it was added. */
    public void runTodos() {
        List<Consumer<ServerLevel>> work = new ArrayList<>(todos.values());
        todos.clear();
        work.forEach(code -> code.accept(level));
    }
}
