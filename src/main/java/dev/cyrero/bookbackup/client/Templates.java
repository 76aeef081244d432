/*
 * Turns a book page's JSON object into a drawable page and holds the registries that plugins fill.
 * create tries these in order: a PageFactory registered under the exact type string, the built-in
 * multiblock page, a component template from the book's templates, and finally a FallbackPage with
 * a logged warning. A TemplatePage sets up its processor on its first render. On every frame it
 * walks the template's components and resolves each "#var" value through the processor and then
 * the page's own JSON, caching the answer per page. PAGE_TYPES and PROCESSORS are static maps
 * shared by every book and page.
 */
package dev.cyrero.bookbackup.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;

import dev.cyrero.bookbackup.BookBackup;
import dev.cyrero.bookbackup.Flags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Patchouli's template system: a page whose {@code type} names a <em>component template</em> — a
 * collection of {@code item} / {@code text} / {@code image} / {@code header} / {@code separator} /
 * {@code tooltip} / {@code entity} components with {@code #variables} substituted in from the page,
 * optionally through a registered {@link TemplateProcessor}. Custom page types can be registered as
 * a {@link PageFactory}.
 */
public final class Templates {
    private Templates() {}

    @FunctionalInterface
    public interface PageFactory {
        /**
         * Called with the same arguments Templates.create received, and whatever page it returns
         * is used as is.
         */
        BookPage create(BookContents contents, BookContents.Entry entry, JsonObject json, int index);
    }

    /** A patchouli:page_type plugin: renders whatever it likes into the page content area. */
    static final Map<String, PageFactory> PAGE_TYPES = new HashMap<>();

    /** A patchouli:template_processor: answers the template's data() lookups. */
    static final Map<String, Supplier<TemplateProcessor>> PROCESSORS = new HashMap<>();

    /** The page for a json page object: a registered page type, a multiblock, a component template, or a fallback. */
    static BookPage create(BookContents contents, BookContents.Entry entry, JsonObject json, int index) {
        String type = BookContents.str(json, "type", "");
        // An exact match here wins over every built-in choice, so a factory registered under
        // "multiblock" replaces the multiblock page.
        PageFactory custom = PAGE_TYPES.get(type);
        if (custom != null) {
            return custom.create(contents, entry, json, index);
        }
        if (type.equals("multiblock") || type.equals("patchouli:multiblock")) {
            return new MultiblockPage(contents, entry, json, index);
        }
        // A type without a colon takes the book's namespace: in a book with id mybook:guide, type
        // "spotlight2" becomes mybook:spotlight2, while "other:x" is kept as it is. An id that
        // tryParse rejects leads to the fallback page.
        Identifier id = Identifier.tryParse(type.contains(":") ? type : contents.book.id.getNamespace() + ":" + type);
        JsonObject template = id == null ? null : contents.templates.get(id);
        if (template == null) {
            BookBackup.LOGGER.warn("Book Backup: {} page {} of {} has unknown type {}", contents.book.id, index, entry.id, type);
            return new FallbackPage(contents, entry, json, index);
        }
        return new TemplatePage(contents, entry, json, index, template);
    }

    /** A template reference in type: a page assembled from the template's components. */
    public static final class TemplatePage extends BookPage {
        private final JsonObject template;
        /** The registered data processor, if the template declares one and it's in our registry. */
        private TemplateProcessor processor;
        /**
         * Guards setUp so the processor is created and set up at most once per page, even when
         * that attempt failed.
         */
        private boolean setUp;
        /**
         * Maps a variable name, without its '#', to its resolved value. Null results are stored
         * too and the map is never cleared, so each variable is looked up at most once for the
         * page's lifetime.
         */
        private final Map<String, JsonElement> resolved = new HashMap<>();

        TemplatePage(BookContents c, BookContents.Entry e, JsonObject j, int i, JsonObject template) {
            super(c, e, j, i);
            this.template = template;
        }

        private void setUp() {
            if (setUp) return;
            // Set before the work, so a processor that throws is not retried on the next frame.
            setUp = true;
            String name = BookContents.str(template, "processor", "");
            Supplier<TemplateProcessor> supplier = name.isEmpty() ? null : PROCESSORS.get(name);
            if (supplier != null) {
                try {
                    processor = supplier.get();
                    // The processor receives the current client level, which may be null, and a
                    // lookup into this page's JSON for its own variable reads.
                    processor.setup(Minecraft.getInstance().level, k -> json.get(k));
                } catch (Exception ex) {
                    BookBackup.LOGGER.error("Book Backup: processor {} failed for {}", name, entry.id, ex);
                    // Dropping the processor makes every later lookup fall back to the page data,
                    // and shown then skips its group checks.
                    processor = null;
                }
            } else if (!name.isEmpty()) {
                BookBackup.LOGGER.warn("Book Backup: no processor registered for {} (template page in {})", name, entry.id);
            }
        }

        /** A "#var" string resolves first through the processor, then the page data; results are cached. */
        JsonElement value(JsonElement raw) {
            if (raw != null && raw.isJsonPrimitive() && raw.getAsString().startsWith("#")) {
                String s = raw.getAsString();
                // Strips the leading '#' and one trailing '#': "#count#" and "#count" both give
                // count, and a lone "#" gives the empty key.
                String key = s.substring(1, s.endsWith("#") && s.length() > 1 ? s.length() - 1 : s.length());
                if (resolved.containsKey(key)) return resolved.get(key);
                JsonElement v = null;
                var level = Minecraft.getInstance().level;
                // With no world loaded the processor is skipped, and because the page-data answer
                // is then cached, that key never reaches the processor later.
                if (processor != null && level != null) {
                    try {
                        v = processor.process(level, key);
                    } catch (Exception ex) {
                        BookBackup.LOGGER.error("Book Backup: processor failed on #{} in {}", key, entry.id, ex);
                    }
                }
                // A key absent from the page yields null, which callers treat as missing.
                if (v == null) v = json.get(key);
                resolved.put(key, v);
                return v;
            }
            return raw;
        }

        private String text(JsonObject c, String key) {
            JsonElement v = value(c.get(key));
            // A missing, null, array or object value reads as the empty string.
            return v != null && v.isJsonPrimitive() ? v.getAsString() : "";
        }

        private int integer(JsonObject c, String key, int fallback) {
            JsonElement v = value(c.get(key));
            try {
                // A numeric string works as well as a number. A non-numeric string throws
                // NumberFormatException and gives the fallback, as does a missing or non-primitive
                // value.
                return v != null && v.isJsonPrimitive() ? v.getAsInt() : fallback;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** Whether a component's guards say to draw it: processor allowRender(group), a stored flag,
         * and the component's "guard" variable (if given: null or empty = hide; anything else = show). */
        private boolean shown(JsonObject c) {
            String group = BookContents.str(c, "group", "");
            // The group check applies only when a processor exists; without one, every group is
            // drawn.
            if (!group.isEmpty() && processor != null && !processor.allowRender(group)) return false;
            if (!Flags.test(BookContents.str(c, "flag", ""))) return false;
            JsonElement guard = c.get("guard");
            if (guard != null) {
                JsonElement v = value(guard);
                // For example, a guard resolving to "", to JSON null or to an undefined variable
                // hides the component, while "false", 0, an array or an object shows it.
                return v != null && !v.isJsonNull() && (!v.isJsonPrimitive() || !v.getAsString().isEmpty());
            }
            return true;
        }

        @Override
        public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float partialTick) {
            // Must run before any value lookup, so that the first frame already resolves variables
            // through the processor rather than caching page data.
            setUp();
            // A template without a components array draws nothing.
            if (!template.has("components") || !template.get("components").isJsonArray()) return;
            for (JsonElement el : template.getAsJsonArray("components")) {
                if (!el.isJsonObject()) continue;
                JsonObject c = el.getAsJsonObject();
                if (!shown(c)) continue;
                String type = BookContents.str(c, "type", "");
                // "patchouli:text" and "text" select the same case, and the default branch skips
                // unknown types.
                if (type.startsWith("patchouli:")) type = type.substring("patchouli:".length());
                // Component coordinates are offsets from the page origin (x, y) and may themselves
                // be variables.
                int cx = integer(c, "x", 0), cy = integer(c, "y", 0);
                switch (type) {
                    case "item" -> {
                        // The item value may be a string, an array or a serialized stack object;
                        // stacks handles each form.
                        var stacks = stacks(value(c.get("item")));
                        if (BookContents.bool(c, "framed")) Pages.slotFrame(g, x + cx, y + cy);
                        Pages.slot(g, font, stacks, x + cx, y + cy, mx, my);
                    }
                    case "text" -> {
                        // The default width is what remains of the page to the right of the
                        // component: with cx = 20 it is PAGE_W - 20, and a negative cx leaves the
                        // full PAGE_W.
                        int width = integer(c, "max_width", BookLayout.PAGE_W - Math.max(0, cx));
                        BookText t = BookText.layout(contents, text(c, "text"), width, font);
                        t.render(g, font, contents, x + cx, y + cy, mx, my);
                    }
                    case "header" -> {
                        Component t = BookText.line(contents, text(c, "text"), Style.EMPTY);
                        // x = -1 centers the header on the standard page width.
                        int tx = cx == -1 ? (BookLayout.PAGE_W - font.width(t)) / 2 : cx;
                        // The alpha byte is forced to opaque, so a six-digit color such as ff8800
                        // draws as 0xFFFF8800. Without a usable color, the book's header color is
                        // used.
                        g.text(font, t, x + tx, y + cy, 0xFF000000 | color(c, contents.book.headerColor), false);
                    }
                    // With cx = -1 the separator starts at the page's left edge; otherwise it is
                    // drawn half the difference between PAGE_W and SEPARATOR[2] to the left of cx.
                    case "separator" -> screen.separator(g,
                            cx == -1 ? x : x + cx - (BookLayout.PAGE_W - BookLayout.SEPARATOR[2]) / 2, y + cy);
                    case "image" -> {
                        Identifier tex = Identifier.tryParse(text(c, "image"));
                        if (tex != null) {
                            int w = integer(c, "width", 16), h = integer(c, "height", 16);
                            int tw = integer(c, "texture_width", 256), th = integer(c, "texture_height", 256);
                            JsonElement sv = value(c.get("scale"));
                            float scale = sv != null && sv.isJsonPrimitive() ? sv.getAsFloat() : 1;
                            // Translating before scaling makes the image scale about the
                            // component's corner, and the push/pop keeps both transforms from
                            // reaching later components.
                            g.pose().pushMatrix();
                            g.pose().translate(x + cx, y + cy);
                            g.pose().scale(scale, scale);
                            // u and v pick the source corner in a texture sheet of texture_width
                            // by texture_height, which defaults to 256 by 256.
                            g.blit(RenderPipelines.GUI_TEXTURED, tex, 0, 0,
                                    integer(c, "u", 0), integer(c, "v", 0), w, h, tw, th);
                            g.pose().popMatrix();
                        }
                    }
                    case "tooltip" -> {
                        int w = integer(c, "width", 16), h = integer(c, "height", 16);
                        // The hit box is half-open: with cx = 10 and width 16, the tooltip shows
                        // for mouse x from x+10 through x+25.
                        if (mx >= x + cx && mx < x + cx + w && my >= y + cy && my < y + cy + h) {
                            List<Component> lines = new ArrayList<>();
                            JsonElement tip = value(c.get("tooltip"));
                            if (tip != null && tip.isJsonArray()) {
                                // Each array line is resolved separately, so a line may itself be
                                // a "#var"; a line whose variable is undefined is left out.
                                tip.getAsJsonArray().forEach(l -> {
                                    JsonElement v = value(l);
                                    if (v != null) lines.add(Component.literal(BookText.plain(contents, v.getAsString())));
                                });
                            } else if (tip != null) {
                                lines.add(Component.literal(BookText.plain(contents, tip.getAsString())));
                            }
                            g.setComponentTooltipForNextFrame(font, lines, mx, my);
                        }
                    }
                    case "entity" -> EntityPreview.draw(g, text(c, "entity"), x + cx, y + cy,
                            c.has("render_size") ? integer(c, "render_size", 100) : 100, mx, my);
                    default -> {}
                }
            }
        }

        private int color(JsonObject c, int fallback) {
            // The color string passes through value first, so a string beginning with '#' is
            // looked up as a variable, and the '#' strip below applies to what that lookup
            // returns.
            String s = text(c, "color");
            if (s.isEmpty()) return fallback;
            try {
                // Parsed as hexadecimal, so "ff8800" gives 0xFF8800. Anything unparsable gives the
                // fallback.
                return Integer.parseInt(s.startsWith("#") ? s.substring(1) : s, 16);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** Item stacks from a string, an array of values, or a serialized stack object. */
    static List<ItemStack> stacks(JsonElement v) {
        // A null reference or JSON null gives an empty list rather than failing.
        if (v == null || v.isJsonNull()) return List.of();
        if (v.isJsonPrimitive()) return BookIcons.stacks(v.getAsString());
        if (v.isJsonArray()) {
            List<ItemStack> out = new ArrayList<>();
            // Recursion flattens nested arrays into one list, keeping their order.
            for (JsonElement el : v.getAsJsonArray()) out.addAll(stacks(el));
            return out;
        }
        ClientLevel level = Minecraft.getInstance().level;
        // Decoding a stack object needs the world's registries, so with no world loaded the result
        // is empty.
        if (level == null) return List.of();
        // A stack the codec cannot parse also yields an empty list.
        return ItemStack.CODEC.parse(RegistryOps.create(JsonOps.INSTANCE,
                level.registryAccess()), v).result().map(List::of).orElse(List.of());
    }

    /** A page type we don't render: shows the page's title, if any, and its text. */
    static final class FallbackPage extends BookPage {
        FallbackPage(BookContents c, BookContents.Entry e, JsonObject j, int i) {
            super(c, e, j, i);
        }

        private String title() {
            String t = string("title");
            // title is preferred over name, and the entry name fills in only when both are empty.
            if (t.isEmpty()) t = string("name");
            // An untitled first page takes the entry's name.
            return t.isEmpty() && index == 0 ? entry.name : t;
        }

        @Override
        public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float partialTick) {
            String title = title();
            if (!title.isEmpty()) header(g, font, title, x, y);
            renderText(g, font, x, y, mx, my);
        }

        @Override
        protected int textY() {
            // Text starts lower when a title will be drawn, using the same title lookup as render
            // so that the two agree.
            return title().isEmpty() ? BookLayout.TEXT_ONLY_Y : BookLayout.BELOW_HEADER_Y;
        }
    }

    static JsonElement text(String s) {
        // Wraps a plain string as a JSON string primitive.
        return new JsonPrimitive(s);
    }
}
