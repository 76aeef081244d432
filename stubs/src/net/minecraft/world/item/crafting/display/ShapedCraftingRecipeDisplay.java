// Part of the stand-in game (stubs/): a shaped crafting recipe's display (ingredients row by row, width per row).
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapedCraftingRecipeDisplay(int width, int height, List<SlotDisplay> ingredients, SlotDisplay result, SlotDisplay craftingStation) implements RecipeDisplay {
}
