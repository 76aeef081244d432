// Part of the stand-in game (stubs/): holds the open screen and switches screens.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private Screen screen;

    /** The old screen is told it was removed; the new one is sized and initialised. Null closes. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        if (next != null && screen == next) next.init(Minecraft.WIDTH, Minecraft.HEIGHT);
    }

    public Screen screen() {
        return screen;
    }
}
