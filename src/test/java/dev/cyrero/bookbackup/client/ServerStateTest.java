package dev.cyrero.bookbackup.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.cyrero.bookbackup.net.BookNetworking.RecipeDisplays;
import dev.cyrero.bookbackup.net.BookNetworking.StateReply;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Recipes, advancements and locks: the server's answer reaches the book (jobs 6, 16, 18, 22, 24). */
class ServerStateTest {
    static final Identifier BOOK = id("srv:book");
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    @TempDir static Path dir;
    static Launcher game;

    @BeforeAll
    static void boot() {
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) { LOG.write(b); err.write(b); }
        }, true));
        game = Launcher.boot(Path.of("src/test/resources/server/mods"), dir, "en_us");
    }

    static Identifier id(String s) { return Identifier.parse(s); }

    static String run(String... lines) {
        String frame = "";
        for (String l : lines) frame = String.join("\n", game.run(l));
        return frame;
    }

    static void has(String frame, String... regexes) {
        for (String r : regexes) assertTrue(Pattern.compile("^" + r + "$", Pattern.MULTILINE).matcher(frame).find(), r + " in\n" + frame);
    }

    /** Job 6: the book's recipe ids and advancements go to the server; the answer is mirrored. */
    @Test
    void serverAnswerIsMirrored() {
        run("grant srv:story/deep", "open srv:book");
        assertTrue(BookState.knowsRecipe(id("srv:shaped")) && BookState.knowsRecipe(id("srv:smith")));
        assertEquals(1, BookState.recipe(id("srv:smelt")).size());
        // Asked for, but unknown on the server: dropped, as is the unknown advancement srv:nope.
        assertFalse(BookState.knowsRecipe(id("srv:missing")));
        assertTrue(BookState.isDone(BOOK, id("srv:story/deep")));
        assertFalse(BookState.isDone(BOOK, id("srv:nope")));
    }

    /** Jobs 16 and 6: a crafting page draws the server's shaped and shapeless recipes. */
    @Test
    void craftingPage() {
        has(run("open srv:book srv:recipes 0"), "text 129,42 #FF333333 \"Diamond\"",
                "item 104,55 minecraft:coal", "item 123,55 minecraft:oak_planks", "item 123,74 minecraft:(stick|apple)",
                "item 180,74 minecraft:diamond x2", "item 180,93 minecraft:crafting_table",
                "item 104,133 minecraft:bread", "item 123,133 minecraft:apple", "item 180,152 minecraft:book");
    }

    /** Job 16: every cooking-like kind draws its inputs, output and station; a missing recipe a placeholder. */
    @Test
    void cookingPages() {
        has(run("open srv:book srv:recipes 1"), "item 251,62 minecraft:raw_iron", "item 288,62 minecraft:iron_ingot",
                "item 268,80 minecraft:furnace", "item 251,116 minecraft:coal", "item 288,116 minecraft:gold_ingot",
                "item 268,134 minecraft:blast_furnace");
        has(run("open srv:book srv:recipes 2"), "item 125,62 minecraft:apple", "item 162,62 minecraft:bread",
                "item 142,80 minecraft:smoker", "item 125,116 minecraft:dirt", "item 142,134 minecraft:campfire",
                "item 251,62 minecraft:stone", "item 288,62 minecraft:cobblestone x2", "item 268,80 minecraft:stonecutter");
        has(run("open srv:book srv:recipes 4"), "item 87,62 minecraft:netherite_upgrade_smithing_template",
                "item 106,62 minecraft:diamond_sword", "item 125,62 minecraft:netherite_ingot",
                "item 162,62 minecraft:netherite_sword", "item 142,80 minecraft:smithing_table",
                "text 228,68 #FFAA0000 \"Recipe not found\"", "text \\d+,78 #FF777777 \"missing\"");
    }

    /** Job 18: locked entries, hidden secrets and an all-locked category until the advancement is granted. */
    @Test
    void locksFollowAdvancements() {
        String landing = run("open srv:book srv:recipes", "click 1 1 1");
        has(landing, "blit \\S+ 253,75 16x16 uv=250,180 .*");
        String list = run("click 233 79");
        assertFalse(list.contains("\"Hush\"") || list.contains("\"Secret\""), list);
        has(list, "text 230,\\d+ #FF999999 \"Locked\"");
        list = run("grant srv:root", "key escape", "open srv:book");
        has(list, "text 230,\\d+ #FF000000 \"Secret\"");
        Matcher hush = Pattern.compile("text (\\d+),(\\d+) #FF000000 \"Hush\"").matcher(list);
        assertTrue(hush.find(), list);
        has(run("click " + hush.group(1) + " " + hush.group(2)), "text \\d+,\\d+ #FF000000 \"hush text\"");
        has(run("click 1 1 1", "click 1 1 1"), "item 253,75 minecraft:glass");
    }

    /** Job 22: once per book per connection, a summary and one line per problem. */
    @Test
    void auditOncePerBook() {
        run("open srv:book", "key escape", "open srv:book");
        String log = LOG.toString();
        assertEquals(1, log.split("Book Backup audit srv:book", -1).length - 1, log);
        assertEquals(1, log.split("recipe srv:missing is not on the server", -1).length - 1, log);
        has(log, ".* Book Backup audit srv:book: 2 categories, 6 entries, 7 pages, 9 recipes asked for, 1 problem\\(s\\)",
                ".* WARN Book Backup -   srv:recipes page 5: recipe srv:missing is not on the server");
        assertTrue(log.indexOf("1 problem(s)") < log.indexOf("srv:recipes page 5"));
        // Once per connection: joining the world again audits the book again.
        run("key escape", "disconnect", "join", "open srv:book");
        assertEquals(2, LOG.toString().split("Book Backup audit srv:book", -1).length - 1);
    }

    /** Job 24: the advancements button opens the advancements screen; Escape returns to the book. */
    @Test
    void advancementsButton() {
        run("open srv:book srv:recipes", "click 1 1 1", "grant srv:story/deep");
        String adv = run("click 132 154");
        has(adv, "screen AdvancementsScreen .*", "text 10,\\d+ #FFFFFFFF \"srv:story/deep\"");
        has(run("key escape"), "screen BookScreen \"Srv\" .*", "text 246,48 #FF333333 \"Categories\"");
    }

    /** recipe and recipe2 take the book's namespace when bare; "recipes" entries are parsed as written. */
    @Test
    void collectRecipes() {
        JsonObject page = JsonParser.parseString(
                "{\"recipe\":\"a\",\"recipe2\":\"x:b\",\"recipes\":[\"c\",\"y:d\",\"Bad Id\"]}").getAsJsonObject();
        Set<Identifier> ids = new LinkedHashSet<>();
        Pages.collectRecipes(BookBackupClient.contents(BOOK), page, ids);
        assertEquals(List.of(id("srv:a"), id("x:b"), id("minecraft:c"), id("y:d")), List.copyOf(ids));
        ids.clear();
        Pages.collectRecipes(BookBackupClient.contents(BOOK), JsonParser.parseString("{\"recipe\":\"\"}").getAsJsonObject(), ids);
        assertTrue(ids.isEmpty());
    }

    /** Recipes are merged per id; each book's done set is replaced whole by its next reply. */
    @Test
    void acceptMergesRecipesAndReplacesDone() {
        Identifier b1 = id("t:one"), b2 = id("t:two"), a = id("t:a");
        BookState.accept(new StateReply(b1, List.of(new RecipeDisplays(id("t:r1"), List.of())), List.of(a)));
        BookState.accept(new StateReply(b2, List.of(new RecipeDisplays(id("t:r2"), List.of())), List.of(a)));
        assertTrue(BookState.knowsRecipe(id("t:r1")) && BookState.knowsRecipe(id("t:r2")));
        BookState.accept(new StateReply(b1, List.of(), List.of()));
        assertTrue(BookState.knowsRecipe(id("t:r1")));
        assertFalse(BookState.isDone(b1, a));
        assertTrue(BookState.isDone(b2, a));
    }
}
