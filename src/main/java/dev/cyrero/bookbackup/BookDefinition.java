/*
 * Turns one book.json object into final, read-once settings when constructed, so later readers
 * never touch the JSON for these keys. Each key goes through the string, bool, color or texture
 * helper, and each helper returns its fallback when the key is absent or not a JSON primitive.
 * Patchouli-namespaced textures are rewritten to bundled copies or dropped, macros keep their JSON
 * order, and usesGuideBookItem combines the two item settings into one test.
 */
package dev.cyrero.bookbackup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * One parsed Patchouli book: the settings Book Backup consults plus the raw
 * {@link JsonObject}.
 */
public final class BookDefinition {

    /** Default book background, used when book.json omits book_texture. */
    public static final Identifier DEFAULT_TEXTURE =
            Identifier.fromNamespaceAndPath("bookbackup", "textures/gui/book.png");

    /** Default crafting-grid background. */
    public static final Identifier DEFAULT_CRAFTING =
            Identifier.fromNamespaceAndPath("bookbackup", "textures/gui/crafting.png");

    public final Identifier id;
    public final String ownerMod;
    public final JsonObject json;

    public final String name;
    public final String landingText;
    public final String subtitle;
    public final Identifier bookTexture;
    /** Non-null only when the book set a filler_texture. */
    public final Identifier fillerTexture;
    public final Identifier craftingTexture;
    /** Item model override for the guide book; null when unset or invalid. */
    public final Identifier model;
    public final String creativeTab;
    public final Identifier customBookItem;

    public final boolean dontGenerateBook;
    public final boolean showProgress;
    public final boolean i18n;
    public final boolean useBlockyFont;
    public final boolean useResourcePack;
    public final String version;

    public final int textColor;
    public final int headerColor;
    public final int nameplateColor;
    public final int linkColor;
    public final int linkHoverColor;
    public final int progressBarColor;
    public final int progressBarBackground;

    /** book.json "macros" — placeholder token → text ({@code $(name)}). */
    public final Map<String, String> macros = new LinkedHashMap<>();

    /**
     * Fields are filled in the order shown. Every helper falls back rather than throwing, so only
     * the macros loop can abort construction.
     */
    public BookDefinition(Identifier id, String ownerMod, JsonObject json) {
        this.id = id;
        this.ownerMod = ownerMod;
        this.json = json;

        name = string(json, "name", id.toString());
        landingText = string(json, "landing_text", "");
        subtitle = string(json, "subtitle", "");
        // Patchouli's coloured book textures map to bundled copies; other
        // patchouli-namespaced textures fall back to the default.
        bookTexture = texture(json, "book_texture", DEFAULT_TEXTURE);
        // The key check keeps an absent filler at null. Passing null as the fallback means a
        // malformed or unmapped patchouli id also ends up null, never the default book texture.
        fillerTexture = json.has("filler_texture") ? texture(json, "filler_texture", null) : null;
        craftingTexture = texture(json, "crafting_texture", DEFAULT_CRAFTING);
        String m = string(json, "model", "");
        // tryParse yields null for a malformed id, so a bad "model" string behaves like an unset
        // one.
        model = m.isEmpty() ? null : Identifier.tryParse(m);
        creativeTab = string(json, "creative_tab", "");
        String custom = string(json, "custom_book_item", "");
        customBookItem = custom.isEmpty() ? null : Identifier.tryParse(custom);

        dontGenerateBook = bool(json, "dont_generate_book", false);
        showProgress = bool(json, "show_progress", true);
        i18n = bool(json, "i18n", false);
        useBlockyFont = bool(json, "use_blocky_font", false);
        useResourcePack = bool(json, "use_resource_pack", false);
        version = string(json, "version", "0");

        // Colour fallbacks are plain RGB values with no alpha, e.g. the 0 default text colour.
        textColor = color(json, "text_color", 0);
        headerColor = color(json, "header_color", 0x333333);
        nameplateColor = color(json, "nameplate_color", 0xFFDD00);
        linkColor = color(json, "link_color", 0xEE);
        linkHoverColor = color(json, "link_hover_color", 0x8800EE);
        progressBarColor = color(json, "progress_bar_color", 0xFFFF55);
        progressBarBackground = color(json, "progress_bar_background", 0xDDDDDD);

        if (json.has("macros") && json.get("macros").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("macros").entrySet()) {
                // getAsString throws for an object value, so one such macro stops construction of
                // the whole book.
                macros.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    /** True when Book Backup registers the generic guide book item for this book. */
    public boolean usesGuideBookItem() {
        // A book with either a custom item or dont_generate_book set is left out of the generic
        // item.
        return customBookItem == null && !dontGenerateBook;
    }

    static String string(JsonObject json, String key, String fallback) {
        JsonElement e = json.get(key);
        // Numbers and booleans are primitives too, so 5 comes back as "5". Arrays, objects and
        // JSON null use the fallback.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : fallback;
    }

    static boolean bool(JsonObject json, String key, boolean fallback) {
        JsonElement e = json.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return fallback;
        }
        // A string such as "TRUE" parses case-insensitively. Any other text, e.g. "yes", gives
        // false, not the fallback.
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : Boolean.parseBoolean(e.getAsString());
    }

    /** Hex colour ("#RRGGBB" or "RRGGBB"); {@code fallback} when absent or invalid. */
    static int color(JsonObject json, String key, int fallback) {
        String s = string(json, key, "");
        if (s.isEmpty()) {
            return fallback;
        }
        try {
            // Example: "#FF8800" strips to "FF8800", giving 0xFF8800. Eight hex digits like
            // "FFFFFFFF" overflow int parsing and return the fallback.
            return Integer.parseInt(s.startsWith("#") ? s.substring(1) : s, 16);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static final Set<String> BOOK_COLOURS =
            Set.of("brown", "blue", "cyan", "gray", "green", "purple", "red");

    private static Identifier texture(JsonObject json, String key, Identifier fallback) {
        String s = string(json, key, "");
        Identifier id = s.isEmpty() ? null : Identifier.tryParse(s);
        if (id == null) {
            return fallback;
        }
        // Example: patchouli:textures/gui/book_blue.png yields "blue" and maps to
        // bookbackup:textures/gui/book_blue.png. book_black.png, or any other patchouli path,
        // returns the fallback.
        if (id.getNamespace().equals("patchouli")) {
            String path = id.getPath();
            if (path.startsWith("textures/gui/book_") && path.endsWith(".png")) {
                String colour = path.substring(
                        "textures/gui/book_".length(), path.length() - ".png".length());
                if (BOOK_COLOURS.contains(colour)) {
                    return BookBackup.id("textures/gui/book_" + colour + ".png");
                }
            }
            return fallback;
        }
        return id;
    }
}
