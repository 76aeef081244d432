// Part of the stand-in game (stubs/): a loaded recipe, seen through its displays.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.crafting.display.RecipeDisplay;

public interface Recipe<I> {
    List<RecipeDisplay> display();
}
