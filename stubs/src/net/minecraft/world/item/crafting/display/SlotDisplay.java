// Part of the stand-in game (stubs/): what one recipe slot may hold, resolved against the item
// registry and its tags (ids not in the registry resolve to nothing).
package net.minecraft.world.item.crafting.display;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface SlotDisplay {
    List<ItemStack> resolveForStacks(ContextMap context);

    enum Empty implements SlotDisplay {
        INSTANCE;

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of();
        }

        @Override
        public String toString() {
            return "Empty";
        }
    }

    record ItemSlotDisplay(Identifier item) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return new ItemStackSlotDisplay(item, 1).resolveForStacks(context);
        }
    }

    record ItemStackSlotDisplay(Identifier item, int count) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return BuiltInRegistries.ITEM.containsKey(item) ? List.of(new ItemStack(BuiltInRegistries.ITEM.getValue(item), count)) : List.of();
        }
    }

    record TagSlotDisplay(Identifier tag) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            List<ItemStack> out = new ArrayList<>();
            // Tags are read from the built-in item registry and the context is ignored, unlike the
            // game, which looks the tag up in the registries the context holds and shows nothing
            // when it holds none.
            for (Holder<Item> item : BuiltInRegistries.ITEM.getTagOrEmpty(TagKey.create(Registries.ITEM, tag))) out.add(new ItemStack(item));
            return out;
        }
    }

    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            List<ItemStack> out = new ArrayList<>();
            for (SlotDisplay d : contents) out.addAll(d.resolveForStacks(context));
            return out;
        }
    }
}
