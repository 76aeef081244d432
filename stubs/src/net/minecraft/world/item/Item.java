// Part of the stand-in game (stubs/): an item kind, named item.<ns>.<path> (block.<ns>.<path> for a block's item).
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item {
    private final Identifier id;
    private final Block block;

    public Item(Properties properties) {
        if (properties.id == null) throw new IllegalStateException("Item id not set");
        this.id = properties.id.identifier();
        this.block = properties.block;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    public String getDescriptionId() { return block != null ? block.getDescriptionId() : id.toLanguageKey("item"); }

    /** The block this item places, or null. */
    public Block getBlock() { return block; }

    /** The components of every stack of this item that doesn't set its own. */
    public Map<DataComponentType<?>, Object> components() { return Map.of(DataComponents.ITEM_MODEL, id); }

    @Override
    public String toString() { return id.toString(); }

    public static class Properties {
        private ResourceKey<Item> id;
        private Block block;

        public Properties setId(ResourceKey<Item> key) {
            this.id = key;
            return this;
        }

        public Properties stacksTo(int max) {
            return this;
        }

        /** Stand-in: makes this a block's item. */
        public Properties block(Block block) {
            this.block = block;
            return this;
        }
    }
}
