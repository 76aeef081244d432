// Part of the stand-in game (stubs/): how a recipe shows: its slots, result and crafting station.
package net.minecraft.world.item.crafting.display;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface RecipeDisplay {
    StreamCodec<RegistryFriendlyByteBuf, RecipeDisplay> STREAM_CODEC = new StreamCodec<>() {};

    SlotDisplay result();

    SlotDisplay craftingStation();
}
