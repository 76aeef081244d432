/*
 * Reads one book's categories, entries and templates from JSON under patchouli_books/<book
 * path>/<language>/ in the book's namespace of the client resources. For each file, the selected
 * language overrides en_us. load first collects the raw JSON into maps, then builds Category and
 * Entry objects, dropping those whose flag fails Flags.test. It then attaches entries to their
 * categories and child categories to their parents, and sorts both. findEntry and findCategory
 * resolve references relative to the book's namespace through ref. The str, integer and bool
 * helpers read JSON fields with a default instead of throwing. Linked maps keep read order for
 * iteration.
 */
package dev.cyrero.bookbackup.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.cyrero.bookbackup.BookBackup;
import dev.cyrero.bookbackup.BookDefinition;
import dev.cyrero.bookbackup.Flags;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** A book as read from the client resources. */
public final class BookContents {
    public final BookDefinition book;
    /**
     * Only categories whose flag passes, keyed by their file id.
     */
    public final Map<Identifier, Category> categories = new LinkedHashMap<>();
    /**
     * Also holds entries whose category does not exist; those are reachable by id but appear in no
     * category's list.
     */
    public final Map<Identifier, Entry> entries = new LinkedHashMap<>();
    /** Template files by id: books reference their own page types by name. */
    public final Map<Identifier, JsonObject> templates = new LinkedHashMap<>();

    public static final class Category {
        public final Identifier id;
        public final JsonObject json;
        public final String name;
        public final String description;
        public final String icon;
        public final Identifier parent;
        public final int sortnum;
        public final boolean secret;
        /** Tested with {@link Flags#test}; a category that fails it is left out. */
        public final String flag;
        /**
         * Filled and sorted by load, not by the constructor; empty until then.
         */
        public final List<Entry> entries = new ArrayList<>();
        public final List<Category> children = new ArrayList<>();

        Category(Identifier id, JsonObject json, String bookNamespace) {
            this.id = id;
            this.json = json;
            // The name defaults to the path of the file id, e.g. "basics" for "mymod:basics".
            this.name = BookContents.str(json, "name", id.getPath());
            this.description = BookContents.str(json, "description", "");
            this.icon = BookContents.str(json, "icon", "");
            String p = BookContents.str(json, "parent", "");
            // A relative parent takes the book's namespace; no parent makes this a root category.
            this.parent = p.isEmpty() ? null : BookContents.ref(p, bookNamespace);
            this.sortnum = BookContents.integer(json, "sortnum", 0);
            this.secret = BookContents.bool(json, "secret");
            this.flag = BookContents.str(json, "flag", "");
        }
    }

    public static final class Entry {
        public final Identifier id;
        public final JsonObject json;
        public final String name;
        public final Identifier category;
        public final String icon;
        public final Identifier advancement;
        public final boolean priority;
        public final boolean secret;
        public final boolean readByDefault;
        public final int sortnum;
        public final String flag;
        /** Parsed from hex; -1 when the entry never set a colour. */
        public final int entryColor;
        /**
         * Only pages that are JSON objects and whose flag passes, in file order.
         */
        public final List<JsonObject> pages = new ArrayList<>();
        /** Anchor name to page index, for entry#anchor links. */
        public final Map<String, Integer> anchors = new LinkedHashMap<>();

        Entry(Identifier id, JsonObject json, String bookNamespace) {
            this.id = id;
            this.json = json;
            this.name = BookContents.str(json, "name", id.getPath());
            // A missing category field resolves to "<book namespace>:missing" through ref.
            this.category = BookContents.ref(BookContents.str(json, "category", ""), bookNamespace);
            this.icon = BookContents.str(json, "icon", "");
            String adv = BookContents.str(json, "advancement", "");
            // Null both when unset and when the text is not a valid identifier.
            this.advancement = adv.isEmpty() ? null : Identifier.tryParse(adv);
            this.priority = BookContents.bool(json, "priority");
            this.secret = BookContents.bool(json, "secret");
            this.readByDefault = BookContents.bool(json, "read_by_default");
            this.sortnum = BookContents.integer(json, "sortnum", 0);
            this.flag = BookContents.str(json, "flag", "");
            String color = BookContents.str(json, "entry_color", "");
            int c = -1;
            if (!color.isEmpty()) {
                try {
                    // "#ff8800" parses to 0xFF8800 (16746496). "ffffffff" exceeds int range,
                    // throws, and so leaves -1.
                    c = Integer.parseInt(color.startsWith("#") ? color.substring(1) : color, 16);
                } catch (NumberFormatException ignored) {
                    // Malformed colours stay at -1 rather than losing the entry.
                }
            }
            this.entryColor = c;

            JsonElement pages = json.get("pages");
            if (pages != null && pages.isJsonArray()) {
                for (JsonElement e : pages.getAsJsonArray()) {
                    // Dropped pages are skipped before indexing, so page numbers and anchors count
                    // kept pages only.
                    if (!e.isJsonObject() || !Flags.test(BookContents.str(e.getAsJsonObject(), "flag", ""))) {
                        continue;
                    }
                    JsonObject page = e.getAsJsonObject();
                    String anchor = BookContents.str(page, "anchor", "");
                    if (!anchor.isEmpty()) {
                        // The anchor maps to the page's index among kept pages; if two pages share
                        // an anchor, the later one wins.
                        anchors.put(anchor, this.pages.size());
                    }
                    this.pages.add(page);
                }
            }
        }
    }

    BookContents(BookDefinition book) {
        this.book = book;
    }

    static BookContents load(BookDefinition book, ResourceManager resources, String language) {
        BookContents contents = new BookContents(book);
        String ns = book.id.getNamespace();
        // E.g. book "mymod:guide" reads under "patchouli_books/guide/" within namespace mymod.
        String root = "patchouli_books/" + book.id.getPath() + "/";

        // Later languages override earlier ones, per file.
        Map<Identifier, JsonObject> cats = new LinkedHashMap<>();
        Map<Identifier, JsonObject> ents = new LinkedHashMap<>();
        // en_us is read first and the selected language second, so a file in both ends with the
        // selected one while en_us-only files remain. Templates go straight into
        // contents.templates with the same override.
        for (String lang : language.equals("en_us") ? List.of("en_us") : List.of("en_us", language)) {
            read(resources, ns, root + lang + "/categories/", cats);
            read(resources, ns, root + lang + "/entries/", ents);
            read(resources, ns, root + lang + "/templates/", contents.templates);
        }

        // Categories are built before entries so each entry can find its category.
        for (Map.Entry<Identifier, JsonObject> e : cats.entrySet()) {
            Category c = new Category(e.getKey(), e.getValue(), ns);
            if (Flags.test(c.flag)) {
                contents.categories.put(c.id, c);
            }
        }
        for (Map.Entry<Identifier, JsonObject> e : ents.entrySet()) {
            Entry entry = new Entry(e.getKey(), e.getValue(), ns);
            if (!Flags.test(entry.flag)) {
                continue;
            }
            // The entry is kept even when its category is unknown; it is only attached when the
            // category exists.
            contents.entries.put(entry.id, entry);
            Category c = contents.categories.get(entry.category);
            if (c != null) {
                c.entries.add(entry);
            }
        }
        // Parents are attached only now, after every category exists. Entries sort priority ones
        // first (false sorts before true, hence !priority), then by sortnum, then by the name's
        // plain text.
        for (Category c : contents.categories.values()) {
            if (c.parent != null && contents.categories.containsKey(c.parent)) {
                contents.categories.get(c.parent).children.add(c);
            }
            c.entries.sort(Comparator.comparing((Entry e) -> !e.priority)
                    .thenComparingInt(e -> e.sortnum)
                    .thenComparing(e -> BookText.plain(contents, e.name)));
        }
        // A second pass, because children lists are complete only after the loop above.
        for (Category c : contents.categories.values()) {
            c.children.sort(CATEGORY_ORDER);
        }
        return contents;
    }

    /**
     * By sortnum, then id text, e.g. two categories with sortnum 0 order "mymod:a" before
     * "mymod:b".
     */
    public static final Comparator<Category> CATEGORY_ORDER =
            Comparator.<Category>comparingInt(c -> c.sortnum).thenComparing(c -> c.id.toString());

    /**
     * A category whose parent is missing is listed as a root, so it is still reachable.
     */
    public List<Category> rootCategories() {
        List<Category> list = new ArrayList<>();
        for (Category c : categories.values()) {
            if (c.parent == null || !categories.containsKey(c.parent)) {
                list.add(c);
            }
        }
        list.sort(CATEGORY_ORDER);
        return list;
    }

    public Entry findEntry(String ref) {
        return entries.get(ref(ref, book.id.getNamespace()));
    }

    public Category findCategory(String ref) {
        return categories.get(ref(ref, book.id.getNamespace()));
    }

    private static void read(ResourceManager resources, String ns, String prefix, Map<Identifier, JsonObject> into) {
        // listResources takes the directory without its trailing slash; each file's id is
        // the path after the prefix, without ".json".
        String dir = prefix.substring(0, prefix.length() - 1);
        // The listing covers every namespace, so the loop filters by namespace and prefix.
        Map<Identifier, Resource> found = resources.listResources(dir, id -> id.getPath().endsWith(".json"));
        for (Map.Entry<Identifier, Resource> e : found.entrySet()) {
            Identifier file = e.getKey();
            if (!file.getNamespace().equals(ns) || !file.getPath().startsWith(prefix)) {
                continue;
            }
            // E.g. ".../en_us/entries/basics/intro.json" with prefix ".../en_us/entries/" gives
            // "basics/intro".
            String rel = file.getPath().substring(prefix.length(), file.getPath().length() - ".json".length());
            try (Reader reader = e.getValue().openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader);
                // A file whose top-level JSON is not an object is ignored.
                if (json.isJsonObject()) {
                    into.put(Identifier.fromNamespaceAndPath(ns, rel), json.getAsJsonObject());
                }
            } catch (Exception ex) {
                // One unreadable file is logged and skipped; the rest of the book still loads.
                BookBackup.LOGGER.error("Book Backup could not read {}", file, ex);
            }
        }
    }

    /**
     * Empty or unparseable text becomes "<namespace>:missing", so callers always get a non-null
     * id.
     */
    static Identifier ref(String s, String defaultNamespace) {
        if (s.isEmpty()) {
            return Identifier.fromNamespaceAndPath(defaultNamespace, "missing");
        }
        Identifier id = s.contains(":") ? Identifier.tryParse(s) : Identifier.tryParse(defaultNamespace + ":" + s);
        return id != null ? id : Identifier.fromNamespaceAndPath(defaultNamespace, "missing");
    }

    static String str(JsonObject json, String key, String fallback) {
        JsonElement e = json.get(key);
        // Objects, arrays and JSON null fall back; a number comes back as its text.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : fallback;
    }

    static int integer(JsonObject json, String key, int fallback) {
        JsonElement e = json.get(key);
        try {
            // A string such as "abc" makes getAsInt throw NumberFormatException, which returns the
            // fallback.
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : fallback;
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    static boolean bool(JsonObject json, String key) {
        JsonElement e = json.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            // A missing field or a non-primitive reads as false.
            return false;
        }
        // GSON models an unquoted true as a boolean primitive, "true" as a string primitive.
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : Boolean.parseBoolean(e.getAsString());
    }
}
