// Part of the stand-in game (stubs/): the component: literal text or a translation key with %s / %1$s args,
// a style, siblings.
package net.minecraft.network.chat;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String text;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    /** args null: literal text; else text is a translation key. */
    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    /** The own text, without the siblings. */
    public String getContents() {
        if (args == null) return text;
        String format = Language.getInstance().getOrDefault(text);
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int last = 0, next = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // In this stub, a non-s specifier, an index past the arguments or a null argument
            // stays in the text as written, unlike the game, which rejects such a format and shows
            // it unformatted.
            Object arg = m.group(2).equals("s") && i >= 0 && i < args.length ? args[i] : null;
            out.append(arg instanceof Component c ? c.getString() : arg != null ? arg : m.group());
        }
        return out.append(format.substring(last)).toString();
    }

    public String getString() {
        StringBuilder b = new StringBuilder(getContents());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    public Style getStyle() { return style; }

    public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }

    /** The given style's set fields override this one's. */
    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public String toString() { return getString(); }
}
