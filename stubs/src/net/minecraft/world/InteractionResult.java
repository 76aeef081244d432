// Part of the stand-in game (stubs/): the outcome of using an item.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
