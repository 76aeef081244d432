// Part of the stand-in game (stubs/): asks before opening a web link; Escape goes back.
package net.minecraft.client.gui.screens;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final Screen last;
    private final URI uri;

    public ConfirmLinkScreen(Screen last, URI uri) {
        super(Component.literal("Open this link?"));
        this.last = last;
        this.uri = uri;
    }

    /**
     * This screen has no buttons, so the link is never opened. The game's version offers buttons
     * to open the link, copy it or cancel.
     */
    public static void confirmLinkNow(Screen last, URI uri) {
        Minecraft.getInstance().gui.setScreen(new ConfirmLinkScreen(last, uri));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Component link = Component.literal(uri.toString());
        g.text(font, title, (width - font.width(title)) / 2, 70, 0xFFFFFFFF, true);
        g.text(font, link, (width - font.width(link)) / 2, 90, 0xFFFFFF55, true);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!event.isEscape()) return false;
        Minecraft.getInstance().gui.setScreen(last);
        return true;
    }
}
