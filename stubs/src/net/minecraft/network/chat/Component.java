// Part of the stand-in game (stubs/): chat text (literal or translatable) with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    Style getStyle();

    /** The components appended after this one's own text. */
    List<Component> getSiblings();

    /** The own text (a translatable resolved through Language), then the siblings'. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    static MutableComponent translatable(String key) { return new MutableComponent(key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args.clone()); }

    static MutableComponent empty() { return literal(""); }
}
