// Part of the stand-in game (stubs/): text measuring with a fixed advance per character.
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    public static final int ADVANCE = 6;

    public static int width(String s) {
        return s.codePointCount(0, s.length()) * ADVANCE;
    }

    /** The longest start of the text no wider than maxWidth. */
    public static String head(String text, int maxWidth) {
        int n = Math.max(0, maxWidth / ADVANCE);
        return n >= text.codePointCount(0, text.length()) ? text : text.substring(0, text.offsetByCodePoints(0, n));
    }

    public float stringWidth(Component text) {
        return width(text.getString());
    }

    public String plainHeadByWidth(String text, int maxWidth, Style style) {
        return head(text, maxWidth);
    }
}
