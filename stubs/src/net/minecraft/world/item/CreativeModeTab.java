// Part of the stand-in game (stubs/): a creative tab: its items from the content data, then what every
// CreativeModeTabEvents.MODIFY_OUTPUT_ALL listener adds.
package net.minecraft.world.item;

import java.util.*;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class CreativeModeTab {
    private final Identifier id;
    private final List<Identifier> items;

    public CreativeModeTab(Identifier id, List<Identifier> items) {
        this.id = id;
        this.items = List.copyOf(items);
    }

    /** The stacks shown in the tab (search-only ones left out). Adding a stack twice fails. */
    public List<ItemStack> buildContents() {
        List<ItemStack> shown = new ArrayList<>();
        for (Identifier item : items) if (BuiltInRegistries.ITEM.containsKey(item)) shown.add(new ItemStack(BuiltInRegistries.ITEM.getValue(item)));
        FabricCreativeModeTabOutput output = new FabricCreativeModeTabOutput() {
            public Collection<ItemStack> getDisplayStacks() { return Collections.unmodifiableList(shown); }

            public void accept(ItemStack stack, TabVisibility visibility) {
                if (stack.isEmpty() || shown.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack))) {
                    throw new IllegalStateException("Stack " + stack + " is empty or already in tab " + id);
                }
                if (visibility != TabVisibility.SEARCH_TAB_ONLY) shown.add(stack);
            }
        };
        for (var listener : CreativeModeTabEvents.MODIFY_OUTPUT_ALL.listeners()) listener.modifyOutput(this, output);
        return List.copyOf(shown);
    }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, SEARCH_TAB_ONLY }
}
