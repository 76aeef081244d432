// Part of the stand-in game (stubs/): which hand holds the used item.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
