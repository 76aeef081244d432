// Part of the stand-in game (stubs/): the stacks of a tab being built, open to additions.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.Collection;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public interface FabricCreativeModeTabOutput {
    Collection<ItemStack> getDisplayStacks();

    void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility);
}
