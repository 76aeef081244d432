// Part of the stand-in game (stubs/): the font, a plain fixed advance of 6 px per character.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.Component;

public class Font {
    private final StringSplitter splitter = new StringSplitter();

    public int width(Component text) {
        return StringSplitter.width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return StringSplitter.head(text, maxWidth);
    }

    public StringSplitter getSplitter() {
        return splitter;
    }
}
