// Part of the stand-in game (stubs/): a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.*;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;

public record BlockState(Block block, Map<String, String> values) {
    public BlockState {
        values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() { return block; }

    public boolean isAir() { return block.isAir(); }

    public BlockState setValue(String property, String value) {
        if (!block.getProperties().getOrDefault(property, List.of()).contains(value)) throw new IllegalArgumentException(block + " has no " + property + "=" + value);
        Map<String, String> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        // Each call builds a new state, unlike the game's shared states, so compare states with
        // equals, not ==.
        return new BlockState(block, copy);
    }

    @Override
    public String toString() {
        return block.getId() + (values.isEmpty() ? "" : values.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]")));
    }
}
