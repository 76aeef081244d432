// Part of the stand-in game (stubs/): a block kind with its state properties (name -> allowed values, first is default).
package net.minecraft.world.level.block;

import java.util.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Identifier id;
    private final Map<String, List<String>> properties;
    private final boolean air;
    private final BlockState defaultState;

    public Block(Identifier id, Map<String, List<String>> properties, boolean air) {
        this.id = id;
        this.properties = Map.copyOf(properties);
        this.air = air;
        Map<String, String> defaults = new LinkedHashMap<>();
        properties.forEach((name, values) -> defaults.put(name, values.getFirst()));
        this.defaultState = new BlockState(this, defaults);
    }

    public Identifier getId() { return id; }

    public Map<String, List<String>> getProperties() { return properties; }

    public boolean isAir() { return air; }

    public BlockState defaultBlockState() { return defaultState; }

    /** The item made for this block (same id), or null (air). */
    public Item asItem() {
        // Gives null when no item with this id belongs to this block, unlike the game, which gives
        // the air item for a block without one.
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item != null && item.getBlock() == this ? item : null;
    }

    public String getDescriptionId() { return id.toLanguageKey("block"); }

    public Component getName() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() { return "Block{" + id + "}"; }
}
