// Part of the stand-in game (stubs/): a mouse button press at a screen position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
