// Part of the stand-in game (stubs/): a text colour (RGB).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record TextColor(int value) {
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }

    /** Null for a formatting that isn't a colour. */
    public static TextColor fromLegacyFormat(ChatFormatting format) { return format.isColor() ? fromRgb(format.getColor()) : null; }

    public int getValue() { return value; }

    @Override
    public String toString() { return String.format("#%06X", value); }
}
