// Part of the stand-in game (stubs/): a cooking recipe's display (smelting, blasting, smoking, campfire).
package net.minecraft.world.item.crafting.display;

public record FurnaceRecipeDisplay(SlotDisplay ingredient, SlotDisplay result, SlotDisplay craftingStation, int duration, float experience) implements RecipeDisplay {
}
