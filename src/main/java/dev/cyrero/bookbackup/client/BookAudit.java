/*
 * Checks, once per book id until clear() is called, that a loaded book describes things this
 * client can draw, and logs what it finds. runOnce walks every entry and its pages, then the
 * categories, then the book texture. It adds a line to a problem list for each missing category,
 * unparseable icon, unrenderable page type, unknown recipe, multiblock or texture, and broken
 * $(l:) link. The item, texture and links helpers append to that same list. The DONE set is shared
 * between clear() and runOnce, so clearing it makes the next call audit each book again.
 */
package dev.cyrero.bookbackup.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.cyrero.bookbackup.BookBackup;
import dev.cyrero.bookbackup.Multiblocks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * A once-per-book check that the files on disk describe something this client can draw.
 * Problems found are written to the log.
 */
final class BookAudit {
    /**
     * Book ids already audited; the add at the start of runOnce returning false is how a repeat
     * call is skipped.
     */
    private static final Set<Identifier> DONE = new HashSet<>();

    /**
     * Group 1 is everything between "$(l:" and the first closing parenthesis, e.g.
     * "$(l:basics/intro#start)" gives "basics/intro#start".
     */
    private static final Pattern LINK = Pattern.compile("\\$\\(l:([^)]*)\\)");

    private BookAudit() {
    }

    /** A new connection starts the checks over. */
    static void clear() {
        DONE.clear();
    }

    static void runOnce(BookContents contents) {
        // The id is marked done before any check runs, so if a check throws partway, that book is
        // not audited again until clear().
        if (!DONE.add(contents.book.id)) {
            return;
        }
        List<String> problems = new ArrayList<>();
        // Counts every page of every entry, whether or not its checks pass; it is used only in the
        // summary.
        int pages = 0;
        // A linked set, so a recipe asked for by several pages counts once in the summary.
        Set<Identifier> recipes = new LinkedHashSet<>();

        for (BookContents.Entry entry : contents.entries.values()) {
            // An entry with an empty or unparseable category field resolves to
            // "<namespace>:missing", which is then reported here unless such a category exists.
            if (!contents.categories.containsKey(entry.category)) {
                problems.add(entry.id + ": category " + entry.category + " does not exist");
            }
            item(contents, problems, entry.id + " icon", entry.icon);

            for (int i = 0; i < entry.pages.size(); i++) {
                pages++;
                JsonObject page = entry.pages.get(i);
                String where = entry.id + " page " + i;
                // A page without a type is treated as a text page.
                String type = BookContents.str(page, "type", "text");

                // There must be something to draw these with.
                String bare = type.startsWith("patchouli:") ? type.substring("patchouli:".length()) : type;
                // The "patchouli:" prefix is dropped only for the BUILT_IN check; registered page
                // types are looked up by the full string, e.g. "patchouli:spotlight" passes as
                // built-in "spotlight".
                if (!BUILT_IN.contains(bare) && !Templates.PAGE_TYPES.containsKey(type)) {
                    // Otherwise the book's own templates/ directory must have it.
                    Identifier t = Identifier.tryParse(type.contains(":") ? type
                            : contents.book.id.getNamespace() + ":" + type);
                    // A type with no namespace takes the book's, e.g. "altar" in book
                    // "mymod:guide" looks up template "mymod:altar". A type that does not parse as
                    // an identifier is reported as having no renderer.
                    JsonObject template = t == null ? null : contents.templates.get(t);
                    if (template == null) {
                        problems.add(where + ": no renderer for page type " + type);
                    } else {
                        String processor = BookContents.str(template, "processor", "");
                        // An empty processor means the template uses none; only a named processor
                        // that is not registered is a problem.
                        if (!processor.isEmpty() && !Templates.PROCESSORS.containsKey(processor)) {
                            problems.add(where + ": template " + t + " names processor " + processor
                                    + ", none registered");
                        }
                    }
                }

                // Only these recipe page types ask for recipes; every id collected is counted,
                // even one the server does not know.
                if (bare.equals("crafting") || bare.equals("smelting") || bare.equals("blasting")
                        || bare.equals("smoking") || bare.equals("campfire_cooking")
                        || bare.equals("stonecutting") || bare.equals("smithing")) {
                    Set<Identifier> ids = new LinkedHashSet<>();
                    Pages.collectRecipes(contents, page, ids);
                    for (Identifier id : ids) {
                        recipes.add(id);
                        if (!BookState.knowsRecipe(id)) {
                            problems.add(where + ": recipe " + id + " is not on the server");
                        }
                    }
                }

                if (bare.equals("spotlight")) {
                    item(contents, problems, where + " item", BookContents.str(page, "item", ""));
                }
                if (bare.equals("multiblock")) {
                    String mb = BookContents.str(page, "multiblock_id", "");
                    // An empty multiblock_id is not checked.
                    if (!mb.isEmpty() && Multiblocks.get(Identifier.tryParse(mb)) == null) {
                        problems.add(where + ": multiblock " + mb + " is not registered");
                    }
                }
                if (bare.equals("image")) {
                    JsonElement imgs = page.get("images");
                    // A missing images field, or one that is not an array, is skipped without a
                    // report.
                    if (imgs instanceof JsonArray arr) {
                        for (JsonElement img : arr) {
                            texture(problems, where + " image", img.getAsString());
                        }
                    }
                }
                // Both the text and the title of a page may carry links.
                for (String key : new String[]{"text", "title"}) {
                    links(contents, problems, where, BookContents.str(page, key, ""));
                }
            }
        }
        for (BookContents.Category category : contents.categories.values()) {
            item(contents, problems, category.id + " icon", category.icon);
            links(contents, problems, category.id.toString(), category.description);
        }
        // The book texture is checked on every audit, whatever the pages contain.
        texture(problems, "book_texture", contents.book.bookTexture.toString());

        String summary = String.format("Book Backup audit %s: %d categories, %d entries, %d pages, %d recipes asked for, %d problem(s)",
                contents.book.id, contents.categories.size(), contents.entries.size(), pages, recipes.size(), problems.size());
        if (problems.isEmpty()) {
            BookBackup.LOGGER.info(summary);
        } else {
            BookBackup.LOGGER.warn(summary);
            problems.forEach(p -> BookBackup.LOGGER.warn("  {}", p));
        }
    }

    /**
     * A null or empty spec means no icon was set. A ".png" spec is checked as a texture and "#"
     * tags are skipped. Anything else goes through BookIcons.stacks, whose result is cached, and
     * an empty list counts as a parse failure.
     */
    private static void item(BookContents contents, List<String> problems, String where, String spec) {
        if (spec == null || spec.isEmpty()) {
            return;
        }
        if (spec.endsWith(".png")) {
            texture(problems, where, spec);
        } else if (spec.startsWith("#")) {
            // Tags are not checked.
        } else if (BookIcons.stacks(spec).isEmpty()) {
            problems.add(where + ": item " + spec + " does not parse");
        }
    }

    /**
     * A malformed id and a resource that does not exist produce the same report.
     */
    private static void texture(List<String> problems, String where, String id) {
        Identifier tex = Identifier.tryParse(id);
        if (tex == null || Minecraft.getInstance().getResourceManager().getResource(tex).isEmpty()) {
            problems.add(where + ": texture " + id + " does not exist");
        }
    }

    /**
     * Checks every $(l:) link in a text: the target entry or category must exist, and so
     * must the anchor if one is named. Web links are skipped.
     */
    private static void links(BookContents contents, List<String> problems, String where, String raw) {
        // Nothing to scan, e.g. a category without a description.
        if (raw == null || raw.isEmpty()) {
            return;
        }
        // Links are searched after translation and macro expansion, so links that only appear once
        // those are applied are checked too.
        Matcher m = LINK.matcher(BookText.expand(contents, BookText.translate(contents, raw)));
        while (m.find()) {
            String target = m.group(1);
            if (target.startsWith("http://") || target.startsWith("https://")) {
                continue;
            }
            String anchor = null;
            // Splits "intro#start" into target "intro" and anchor "start".
            int hash = target.indexOf('#');
            if (hash >= 0) {
                anchor = target.substring(hash + 1);
                target = target.substring(0, hash);
            }
            BookContents.Entry e = contents.findEntry(target);
            // An entry with the same id wins over a category; anchors are never checked on
            // category links.
            if (e == null && contents.findCategory(target) != null) {
                continue;
            }
            if (e == null) {
                problems.add(where + ": links to " + m.group(1) + ", no such entry or category");
            } else if (anchor != null && !anchor.isEmpty() && !e.anchors.containsKey(anchor)) {
                problems.add(where + ": links to " + m.group(1) + ", no such anchor");
            }
        }
    }

    // Page types this client knows. A type that is in neither list and has no loaded
    // template is a page the book shows as missing.
    private static final Set<String> BUILT_IN = Set.of(
            "text", "crafting", "smelting", "blasting", "smoking", "campfire_cooking",
            "stonecutting", "smithing", "spotlight", "image", "link", "relations", "empty",
            "multiblock");
}
