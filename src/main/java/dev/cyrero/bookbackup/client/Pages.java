/*
 * Turns each page JSON object of a book entry into a page object that draws itself and reacts to
 * clicks. create reads the page type and picks a nested class, handing any unrecognised type to
 * Templates. Each page draws its own header, slots or images, then calls renderText, and overrides
 * textY so the shared body text starts below what it drew; the two must agree or text overlaps the
 * drawing. Slot contents are resolved against the current client level, so with no level loaded
 * every slot list is empty. The image, link and relations pages repeat their render geometry in
 * mouseClicked, so layout changes must be made in both places.
 */
package dev.cyrero.bookbackup.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

/**
 * Static page implementations, one inner class per Patchouli page type. Each extends
 * {@link BookPage}; recipe-driven pages look up their recipe each frame via {@link BookState}.
 */
public final class Pages {

    /**
     * Holds only static helpers and nested page classes, so it is never instantiated.
     */
    private Pages() {}

    // ---------- shared helpers ----------

    /** Reads the page {@code type}, stripping an optional {@code patchouli:} namespace. */
    static String type(JsonObject page) {
        // A page with no type key is read as "text", so it becomes a TextPage.
        String t = BookContents.str(page, "type", "text");
        // "patchouli:crafting" becomes "crafting", but any other namespace is kept whole, so
        // "other:crafting" matches no case below and goes to Templates.
        return t.startsWith("patchouli:") ? t.substring("patchouli:".length()) : t;
    }

    /** Creates the page instance for {@code index} of {@code entry}, dispatching on its type. */
    public static BookPage create(BookContents contents, BookContents.Entry entry, int index) {
        JsonObject json = entry.pages.get(index);
        // Matching is exact and case-sensitive on the stripped type.
        return switch (type(json)) {
            case "text" -> new TextPage(contents, entry, json, index);
            case "crafting" -> new CraftingPage(contents, entry, json, index);
            // All six kinds share one class; CookingPage chooses its input slots from the kind of
            // recipe display it finds, not from this type string.
            case "smelting", "blasting", "smoking", "campfire_cooking", "stonecutting", "smithing" ->
                    new CookingPage(contents, entry, json, index);
            case "spotlight" -> new SpotlightPage(contents, entry, json, index);
            case "image" -> new ImagePage(contents, entry, json, index);
            case "link" -> new LinkPage(contents, entry, json, index);
            case "relations" -> new RelationsPage(contents, entry, json, index);
            case "empty" -> new EmptyPage(contents, entry, json, index);
            // Every other type, including custom template names, is built by Templates.
            default -> Templates.create(contents, entry, json, index);
        };
    }

    /** Collects the recipe ids referenced by a page into {@code into}. */
    static void collectRecipes(BookContents contents, JsonObject page, Set<Identifier> into) {
        // Only these two fixed keys are read; an absent or empty value adds nothing.
        for (String key : new String[] {"recipe", "recipe2"}) {
            String r = BookContents.str(page, key, "");
            if (!r.isEmpty()) {
                // An id without a colon takes the book's namespace, so "iron_pick" in a book with
                // id "mymod:guide" becomes "mymod:iron_pick"; an unparsable id yields null and is
                // dropped.
                Identifier id = Identifier.tryParse(r.contains(":") ? r : (contents.book.id.getNamespace() + ":" + r));
                if (id != null) {
                    into.add(id);
                }
            }
        }
        // Entries of the "recipes" array get no book-namespace prefix, unlike the two keys above,
        // so a bare name is parsed with the default namespace of Identifier.
        if (page.has("recipes") && page.get("recipes").isJsonArray()) {
            for (JsonElement e : page.getAsJsonArray("recipes")) {
                Identifier id = Identifier.tryParse(e.getAsString());
                if (id != null) {
                    into.add(id);
                }
            }
        }
    }

    /**
     * Uses the same prefix rule as collectRecipes for "recipe" and "recipe2", so ids gathered
     * ahead of time match the ids looked up while drawing; null, empty or unparsable input gives
     * null.
     */
    static Identifier recipeId(BookContents contents, String r) {
        if (r == null || r.isEmpty()) {
            return null;
        }
        return Identifier.tryParse(r.contains(":") ? r : (contents.book.id.getNamespace() + ":" + r));
    }

    /** The context map used to resolve recipe displays against the client level. */
    static ContextMap slotContext() {
        // Built from the current client level, which can be null; stacks checks that before
        // calling this.
        return SlotDisplayContext.fromLevel(Minecraft.getInstance().level);
    }

    /** Resolves a {@link SlotDisplay} to its candidate stacks. */
    static List<ItemStack> stacks(SlotDisplay display) {
        // Without a display or a loaded level the slot gets an empty list, which slot then draws
        // as nothing.
        if (display == null || Minecraft.getInstance().level == null) {
            return List.of();
        }
        return display.resolveForStacks(slotContext());
    }

    /** Renders a slot showing a cycling item and tooltips it on hover. */
    static ItemStack slot(GuiGraphicsExtractor g, Font font, List<ItemStack> options, int x, int y, int mouseX, int mouseY) {
        // The shown stack comes from BookIcons.current; when it is empty neither the item nor a
        // tooltip is drawn.
        ItemStack stack = BookIcons.current(options);
        if (!stack.isEmpty()) {
            g.item(stack, x, y);
            g.itemDecorations(font, stack, x, y);
            // The hover box is the 16 by 16 item area, with the right and bottom edges exclusive.
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                g.setTooltipForNextFrame(font, stack, mouseX, mouseY);
            }
        }
        // The stack actually drawn is returned; the callers in this class ignore it.
        return stack;
    }

    /** Renders a slot frame (the recessed look behind an item). */
    static void slotFrame(GuiGraphicsExtractor g, int x, int y) {
        // Fills an 18-pixel square one pixel beyond each side of the 16-pixel item, in translucent
        // black.
        g.fill(x - 1, y - 1, x + 17, y + 17, 0x30000000);
        // The 20-pixel outline sits one pixel outside the fill, giving a darker rim.
        g.outline(x - 2, y - 2, 20, 20, 0x60000000);
    }

    /**
     * Opaque colour shared by the crafting grid and result box lines.
     */
    private static final int LINE = 0xffaaa596;

    // ---------- text ----------

    static final class TextPage extends BookPage {
        TextPage(BookContents c, BookContents.Entry e, JsonObject j, int i) {
            super(c, e, j, i);
        }

        private String title() {
            String t = string("title");
            // Only the first page of an entry falls back to the entry name; later pages with no
            // title draw no header.
            return t.isEmpty() && index == 0 ? entry.name : t;
        }

        @Override
        public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float pt) {
            String title = title();
            if (!title.isEmpty()) {
                header(g, font, title, x, y);
            }
            renderText(g, font, x, y, mx, my);
        }

        @Override
        protected int textY() {
            // Text begins higher without a title and below the header with one; this must agree
            // with render.
            return title().isEmpty() ? BookLayout.TEXT_ONLY_Y : BookLayout.BELOW_HEADER_Y;
        }
    }

    // ---------- empty ----------

    static final class EmptyPage extends BookPage {
        EmptyPage(BookContents c, BookContents.Entry e, JsonObject j, int i) {
            super(c, e, j, i);
        }

        @Override
        public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float pt) {
            // The filler is drawn unless draw_filler is present and false; an absent key counts as
            // true.
            if (!json.has("draw_filler") || BookContents.bool(json, "draw_filler")) {
                screen.filler(g, x, y);
            }
        }
    }

    // ---------- crafting ----------

    static final class CraftingPage extends BookPage {
        CraftingPage(BookContents c, BookContents.Entry e, JsonObject j, int i) {
            super(c, e, j, i);
        }

        /**
         * Vertical distance from the first crafting block to the second; textY adds the same
         * amount when a second recipe is set.
         */
        private static final int BLOCK_H = 78;

        @Override
        public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float pt) {
            // Both recipes are looked up every frame; an absent key gives a null id here.
            List<RecipeDisplay> first = BookState.recipe(recipeId(contents, string("recipe")));
            List<RecipeDisplay> second = BookState.recipe(recipeId(contents, string("recipe2")));

            String title = string("title");
            // With no explicit title, the name of the first display's result is used, taken
            // through BookIcons.current, so it can change as the shown stack changes.
            if (title.isEmpty() && first != null && !first.isEmpty()) {
                ItemStack result = BookIcons.current(stacks(first.getFirst().result()));
                title = result.isEmpty() ? "" : result.getHoverName().getString();
            }
            if (!title.isEmpty()) {
                centered(g, font, title, x, y - 6);
            }

            // The first block is always drawn; with no "recipe" key it shows the missing
            // placeholder with a blank id.
            recipe(g, font, first, string("recipe"), x, y, mx, my);
            // The second block is drawn only when "recipe2" is set, one BLOCK_H lower.
            if (!string("recipe2").isEmpty()) {
                recipe(g, font, second, string("recipe2"), x, y + BLOCK_H, mx, my);
            }

            renderText(g, font, x, y, mx, my);
        }

        @Override
        protected int textY() {
            // Body text begins 69 pixels down, or 147 when a second block occupies the space.
            return string("recipe2").isEmpty() ? 69 : 69 + BLOCK_H;
        }

        private void recipe(GuiGraphicsExtractor g, Font font, List<RecipeDisplay> displays, String id, int x, int y, int mx, int my) {
            // Unresolved or empty recipes show the placeholder 20 pixels into the block instead of
            // a grid.
            if (displays == null || displays.isEmpty()) {
                missing(g, font, contents, id, x, y + 20);
                return;
            }
            // Cycles through the displays every two seconds; with three displays at 7000 ms, 7000
            // / 2000 = 3 and 3 % 3 = 0 picks the first. The modulo is applied before the cast, so
            // the index stays in range.
            RecipeDisplay d = displays.get((int) (System.currentTimeMillis() / 2000 % displays.size()));
            int gx = x + 12;
            int gy = y + 7;

            // 3x3 grid
            List<SlotDisplay> slots = new ArrayList<>(9);
            // Shapeless ingredients flow in rows of three because the width stays at 3.
            int width = 3;
            if (d instanceof ShapedCraftingRecipeDisplay shaped) {
                // Shaped ingredients are laid out row by row using the recipe's own width, so a
                // 2-wide recipe fills columns 0 and 1 of each row.
                width = shaped.width();
                slots.addAll(shaped.ingredients());
            } else if (d instanceof ShapelessCraftingRecipeDisplay shapeless) {
                slots.addAll(shapeless.ingredients());
            } else {
                // Any other display kind shows just its result in the top-left grid slot.
                slots.add(d.result());
            }
            grid(g, x + RECIPE_X, y + RECIPE_Y);
            for (int i = 0; i < slots.size(); i++) {
                // With width 2, ingredient 3 gets column 1 and row 1, drawn at gx + 19, gy + 19;
                // anything past the third row or column is skipped.
                int c = i % width;
                int r = i / width;
                if (r >= 3 || c >= 3) {
                    continue;
                }
                slot(g, font, stacks(slots.get(i)), gx + c * 19, gy + r * 19, mx, my);
            }
            // Arrow between grid and result; the 22-pixel box at x + 85 leaves three pixels around
            // the 16-pixel result slot at x + 88.
            arrow(g, x + 72, y + 29);
            box(g, x + 85, y + 23, 22);
            slot(g, font, stacks(d.result()), x + 88, y + 26, mx, my);
            // crafting station
            List<ItemStack> station = stacks(d.craftingStation());
            // A crafting station, when the display has one, appears under the result.
            if (!station.isEmpty()) {
                slot(g, font, station, x + 88, y + 45, mx, my);
            }
        }
    }

    // ---------- cooking (smelting, blasting, smoking, campfire_cooking, stonecutting, smithing) ----------

    static final class CookingPage extends BookPage {
        CookingPage(BookContents c, BookContents.Entry e, JsonObject j, int i) {
            super(c, e, j, i);
        }

        @Override
        public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float pt) {
            // Tracks the top of the current block; it moves down 34 after a missing recipe and 54
            // after a drawn one.
            int at = y;
            for (String key : new String[] {"recipe", "recipe2"}) {
                String id = string(key);
                if (id.isEmpty()) {
                    continue;
                }
                List<RecipeDisplay> displays = BookState.recipe(recipeId(contents, id));
                // Only the first recipe uses the page title; the second always falls back to its
                // result's name.
                String title = key.equals("recipe") ? string("title") : "";
                if (displays == null || displays.isEmpty()) {
                    missing(g, font, contents, id, x, at + 10);
                    at += 34;
                    continue;
                }
                // Only the first display is used here, with no timed cycling as on crafting pages.
                RecipeDisplay d = displays.getFirst();
                if (title.isEmpty()) {
                    ItemStack result = BookIcons.current(stacks(d.result()));
                    title = result.isEmpty() ? "" : result.getHoverName().getString();
                }
                if (!title.isEmpty()) {
                    centered(g, font, title, x, at - 6);
                }

                // One list of input options per input slot of the display kind.
                List<List<ItemStack>> inputs = new ArrayList<>();
                // A furnace display gives one input, a stonecutter one and smithing three; any
                // other kind leaves the row empty, so only the arrow and output are drawn.
                if (d instanceof FurnaceRecipeDisplay f) {
                    inputs.add(stacks(f.ingredient()));
                } else if (d instanceof StonecutterRecipeDisplay s) {
                    inputs.add(stacks(s.input()));
                } else if (d instanceof SmithingRecipeDisplay s) {
                    inputs.add(stacks(s.template()));
                    inputs.add(stacks(s.base()));
                    inputs.add(stacks(s.addition()));
                }

                // inputs row, arrow, output, [crafting station below]
                int ix = x + 58 - 19 * inputs.size() - 6;
                for (int i = 0; i < inputs.size(); i++) {
                    slotFrame(g, ix + i * 19, at + 14);
                    slot(g, font, inputs.get(i), ix + i * 19, at + 14, mx, my);
                }
                arrow(g, x + 52, at + 18);
                slotFrame(g, x + 70, at + 14);
                slot(g, font, stacks(d.result()), x + 70, at + 14, mx, my);
                List<ItemStack> station = stacks(d.craftingStation());
                if (!station.isEmpty()) {
                    slot(g, font, station, x + 50, at + 32, mx, my);
                }
                // A drawn block takes 54 pixels, the spacing textY assumes.
                at += 54;
            }
            renderText(g, font, x, y, mx, my);
        }

        @Override
        protected int textY() {
            // One block puts text at 54, two at 108, matching the 54-pixel block height.
            return string("recipe2").isEmpty() ? 54 : 108;
        }
    }

    /** Draws a small dark arrow at {@code (x, y)}. */
    static void arrow(GuiGraphicsExtractor g, int x, int y) {
        // Opaque dark grey for the shaft and head.
        int c = 0xff3f3f3f;
        // The shaft is six pixels wide and three tall, centred on the head.
        g.fill(x, y + 3, x + 6, y + 6, c);
        for (int i = 0; i < 5; i++) {
            // Each head column is one pixel shorter at top and bottom: column 0 spans nine pixels
            // and column 4 only one, ending the tip at x + 9.
            g.fill(x + 5 + i, y + i, x + 6 + i, y + 9 - i, c);
        }
    }

    /** Draws a {@code 3x3} slot grid outline at {@code (x, y)}. */
    static void grid(GuiGraphicsExtractor g, int x, int y) {
        for (int i = 0; i <= 3; i++) {
            // Lines fall at offsets 0, 20 and 40, and the last at 59 so it stays inside the
            // 60-pixel span; four vertical and four horizontal lines are drawn.
            int o = i == 3 ? 59 : i * 20;
            g.fill(x + o, y, x + o + 1, y + 60, LINE);
            g.fill(x, y + o, x + 60, y + o + 1, LINE);
        }
    }

    /** Draws a single slot-sized box outline at {@code (x, y)}. */
    static void box(GuiGraphicsExtractor g, int x, int y, int size) {
        g.outline(x, y, size, size, LINE);
    }

    /** Draws the "recipe not found" placeholder. */
    static void missing(GuiGraphicsExtractor g, Font font, BookContents contents, String id, int x, int y) {
        // The placeholder heading uses the book's base style in dark red, with the id below it in
        // grey.
        Component c = Component
                .translatable("bookbackup.gui.missing_recipe")
                .withStyle(BookText.baseStyle(contents));
        // The page width is used for centring; only the id is clamped, so a long id starts at
        // the left edge instead of left of the page.
        g.text(font, c, x + (BookLayout.PAGE_W - font.width(c)) / 2, y, 0xffaa0000, false);
        Component idc = Component
                .literal(id).withStyle(BookText.baseStyle(contents));
        g.text(font, idc, x + Math.max(0, (BookLayout.PAGE_W - font.width(idc)) / 2), y + 10, 0xff777777, false);
    }

    // ---------- spotlight ----------

    static final class SpotlightPage extends BookPage {
        SpotlightPage(BookContents c, BookContents.Entry e, JsonObject j, int i) {
            super(c, e, j, i);
        }

        @Override
        public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float pt) {
            // Stacks come from the "item" string through BookIcons.stacks.
            List<ItemStack> stacks = BookIcons.stacks(string("item"));
            String title = string("title");
            if (title.isEmpty()) {
                ItemStack s = BookIcons.current(stacks);
                title = s.isEmpty() ? "" : s.getHoverName().getString();
            }
            if (!title.isEmpty()) {
                centered(g, font, title, x, y);
            }
            // Centres the 16-pixel item on x + 58, the same centre line the cooking layout uses.
            slot(g, font, stacks, x + 58 - 8, y + 16, mx, my);
            renderText(g, font, x, y, mx, my);
        }

        @Override
        protected int textY() {
            // Text always starts at 40, whether or not a title is drawn.
            return 40;
        }
    }

    // ---------- image ----------

    static final class ImagePage extends BookPage {
        /**
         * Click counter for the displayed image; it is taken modulo the image count wherever it is
         * used.
         */
        private int shown;

        ImagePage(BookContents c, BookContents.Entry e, JsonObject j, int i) {
            super(c, e, j, i);
        }

        private List<Identifier> images() {
            List<Identifier> out = new ArrayList<>();
            // An absent or non-array "images" value yields no images, so nothing but text is
            // drawn.
            var imgs = json.get("images");
            if (imgs instanceof JsonArray arr) {
                for (JsonElement e : arr) {
                    Identifier id = Identifier.tryParse(e.getAsString());
                    if (id != null) {
                        out.add(id);
                    }
                }
            }
            return out;
        }

        private int imageY() {
            // A title pushes the image down by 10 pixels; render, mouseClicked and textY all rely
            // on this.
            return string("title").isEmpty() ? 0 : 10;
        }

        @Override
        public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float pt) {
            String title = string("title");
            if (!title.isEmpty()) {
                centered(g, font, title, x, y);
            }
            List<Identifier> images = images();
            int ix = x + 8;
            int iy = y + imageY();
            if (!images.isEmpty()) {
                Identifier tex = images.get(shown % images.size());
                // Draws a 200 by 200 region from the top-left of a 256 by 256 texture into a 100
                // by 100 area, halving it.
                g.blit(RenderPipelines.GUI_TEXTURED, tex, ix, iy, 0.0F, 0.0F, 100, 100, 200, 200, 256, 256);
                // The frame from the book texture is drawn after the image so it overlaps its
                // edges, three pixels outside.
                if (BookContents.bool(json, "border")) {
                    int[] f = BookLayout.IMAGE_FRAME;
                    g.blit(RenderPipelines.GUI_TEXTURED, contents.book.bookTexture, ix - 3, iy - 3, f[0], f[1], f[2], f[3], BookLayout.TEX_W, BookLayout.TEX_H);
                }
                // With several images a counter is drawn; shown = 4 with three images gives 4 % 3
                // + 1 = 2, shown as "2/3", right-aligned near the image's lower corner.
                if (images.size() > 1) {
                    Component n = Component
                            .literal((shown % images.size() + 1) + "/" + images.size())
                            .withStyle(BookText.baseStyle(contents));
                    g.text(font, n, ix + 100 - font.width(n) - 2, iy + 100 - 10, 0xffffffff, true);
                }
            }
            renderText(g, font, x, y, mx, my);
        }

        @Override
        public boolean mouseClicked(int x, int y, double mx, double my, int button) {
            int ix = x + 8;
            int iy = y + imageY();
            // The click area is the same 100-pixel square the image is drawn in; clicks on a
            // single image pass to the base handler.
            if (mx >= ix && mx < ix + 100 && my >= iy && my < iy + 100) {
                List<Identifier> images = images();
                if (images.size() > 1) {
                    shown++;
                    screen.playTurnSound();
                    return true;
                }
            }
            return super.mouseClicked(x, y, mx, my, button);
        }

        @Override
        protected int textY() {
            // Text starts four pixels below the 100-pixel image.
            return imageY() + 104;
        }
    }

    // ---------- link ----------

    static final class LinkPage extends BookPage {
        LinkPage(BookContents c, BookContents.Entry e, JsonObject j, int i) {
            super(c, e, j, i);
        }

        private int buttonY() {
            // Fixed offset of the button from the page top, shared by render and mouseClicked.
            return 134;
        }

        @Override
        public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float pt) {
            renderText(g, font, x, y, mx, my);
            Component label = BookText.line(contents, string("link_text"));
            // The button is at least 60 wide, otherwise the label plus 10 pixels of padding; an
            // 80-pixel label gives 90.
            int w = Math.max(60, font.width(label) + 10);
            int bx = x + (BookLayout.PAGE_W - w) / 2;
            int by = y + buttonY();
            boolean hover = mx >= bx && mx < bx + w && my >= by && my < by + 14;
            g.fill(bx, by, bx + w, by + 14, hover ? 0x40000000 : 0x20000000);
            g.outline(bx, by, w, 14, 0x80000000);
            // The book's link colour is made opaque by setting the alpha byte.
            g.text(font, label, bx + (w - font.width(label)) / 2, by + 3, 0xff000000 | contents.book.linkColor, false);
        }

        @Override
        protected int textY() {
            return BookLayout.TEXT_ONLY_Y;
        }

        @Override
        public boolean mouseClicked(int x, int y, double mx, double my, int button) {
            Component label = BookText.line(contents, string("link_text"));
            // No Font is passed to clicks, so the client font is used; it must measure the same as
            // in render or the click box drifts from the drawn button.
            int w = Math.max(60, Minecraft.getInstance().font.width(label) + 10);
            int bx = x + (BookLayout.PAGE_W - w) / 2;
            int by = y + buttonY();
            if (mx >= bx && mx < bx + w && my >= by && my < by + 14) {
                screen.openUrl(string("url"));
                return true;
            }
            return super.mouseClicked(x, y, mx, my, button);
        }
    }

    // ---------- relations ----------

    static final class RelationsPage extends BookPage {
        RelationsPage(BookContents c, BookContents.Entry e, JsonObject j, int i) {
            super(c, e, j, i);
        }

        private List<BookContents.Entry> targets() {
            List<BookContents.Entry> out = new ArrayList<>();
            JsonElement arr = json.get("entries");
            if (arr instanceof JsonArray a) {
                for (JsonElement e : a) {
                    BookContents.Entry t = contents.findEntry(e.getAsString());
                    // Unknown entries and those the screen hides are dropped, so rows stay packed;
                    // render and mouseClicked both call this, so row indexes agree.
                    if (t != null && screen.isVisible(t)) {
                        out.add(t);
                    }
                }
            }
            return out;
        }

        @Override
        public void render(GuiGraphicsExtractor g, Font font, int x, int y, int mx, int my, float pt) {
            String title = string("title");
            // With no title, the translation key string is passed to header.
            header(g, font, title.isEmpty() ? "bookbackup.gui.related" : title, x, y);
            int row = 0;
            for (BookContents.Entry t : targets()) {
                // Rows are 11 pixels apart, starting below the header.
                screen.entryRow(g, font, t, x, y + BookLayout.BELOW_HEADER_Y + row * 11, mx, my);
                row++;
            }
        }

        @Override
        public boolean mouseClicked(int x, int y, double mx, double my, int button) {
            int row = 0;
            for (BookContents.Entry t : targets()) {
                int ry = y + BookLayout.BELOW_HEADER_Y + row * 11;
                // Each row's hit area spans the full page width and 11 pixels of height.
                if (mx >= x && mx < x + BookLayout.PAGE_W && my >= ry && my < ry + 11) {
                    screen.openEntry(t, 0, true);
                    return true;
                }
                row++;
            }
            // A miss returns false directly instead of calling the base handler, unlike the image
            // and link pages.
            return false;
        }
    }

    /** Lower-cases a string using the root locale. */
    static String lower(String s) {
        // The root locale keeps results independent of the user's language, avoiding rules such as
        // the Turkish dotless i.
        return s.toLowerCase(Locale.ROOT);
    }
}
