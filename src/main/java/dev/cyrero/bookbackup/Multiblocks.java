package dev.cyrero.bookbackup;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Pattern store for multiblocks registered through
 * {@link BookBackup#registerMultiblock}.
 */
public final class Multiblocks {

    /** A registered pattern and its character → block state mapping. */
    public record Multiblock(String[][] pattern, Map<Character, BlockState> blocks) {
    }

    private static final Map<Identifier, Multiblock> MULTIBLOCKS = new HashMap<>();

    private Multiblocks() {
    }

    public static void register(Identifier id, String[][] pattern, Map<Character, BlockState> blocks) {
        // The blocks map is copied, which rejects null keys or values. The pattern array is stored
        // as given.
        MULTIBLOCKS.put(id, new Multiblock(pattern, Map.copyOf(blocks)));
    }

    public static Multiblock get(Identifier id) {
        return MULTIBLOCKS.get(id);
    }
}
