/*
 * Plays through reading book r:b on a single game, then checks directly the list paging, spread
 * clamping, text layout and ordinal rules it rests on. Tests run in method-name order, so every j
 * test runs before the rules tests and starts from the screen and read state the previous one
 * left. The mods are copied to a temporary folder first so that j23 can rewrite an entry file and
 * reload it.
 */
package dev.cyrero.bookbackup.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Jobs 10-16, 19 and 23: a player reading book r:b; tests run in name order on one game. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ReadingTest {
    @TempDir static Path tmp;
    static Launcher game;
    static Path entries;
    static final Identifier BOOK = Identifier.parse("r:b");
    static final String TEX = "blit bookbackup:textures/gui/book.png ";

    @BeforeAll
    static void boot() throws Exception {
        Path src = Path.of("src/test/resources/reading/mods"), mods = tmp.resolve("mods");
        // Files.walk lists each directory before its contents, and copying a directory creates it
        // empty, so every target folder exists before files are copied into it; the root maps to
        // mods itself.
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.toList()) Files.copy(p, mods.resolve(src.relativize(p).toString()));
        }
        entries = mods.resolve("r/assets/r/patchouli_books/b/en_us/entries");
        // 40 more entries in category "many", enough for three spreads of rows.
        for (int i = 0; i < 40; i++) Files.writeString(entries.resolve("m" + i + ".json"), "{\"name\":\"Tab %02d\",\"category\":\"many\"}".formatted(i));
        Files.createDirectories(tmp.resolve("game/config"));
        // r:pa starts out read for book r:b before any test opens it.
        Files.writeString(tmp.resolve("game/config/bookbackup_read.json"), "{\"r:b\":[\"r:pa\"]}");
        game = Launcher.boot(mods, tmp.resolve("game"), "en_us");
    }

    /** Runs the commands and returns the last frame. */
    static String run(String... commands) {
        List<String> f = List.of();
        for (String c : commands) f = game.run(c);
        return String.join("\n", f);
    }

    static void has(String frame, String... parts) {
        for (String p : parts) assertTrue(frame.contains(p), p + " missing in\n" + frame);
    }

    static void no(String frame, String... parts) {
        for (String p : parts) assertFalse(frame.contains(p), p + " present in\n" + frame);
    }

    @Test
    void j10_landing() {
        String f = run("open r:b", "click 230 76 1");
        has(f, "\"R Book\"", "text 101,55 #FFFFDD00 \"2nd Edition\"", "text 92,73 #FF000000 \"Hi reader\" {\"Hi\" bold}",
                TEX + "112,149 11x11 uv=330,31", "text 96,165 #FF333333 \"Progress\"", "fill 97,176..198,184 #FFFFFF55",
                "item 229,75 minecraft:apple", TEX + "227,72 8x8 uv=140,197", "item 253,75 minecraft:stick",
                "item 277,75 bookbackup:guide_book", "tooltip 230,76 \"A\"");
        no(f, "uv=330,20");
        has(run("click 278 76", "click 278 76 1"), "tooltip 278,76 \"Index\"");
    }

    @Test
    void j11_category() {
        String f = run("click 254 76");
        // The first spread lists Tab 00 to Tab 10, eleven rows, and the next Tab 11 to Tab 36, 26
        // rows. The last holds the remaining three, without the blit at 335,204 that the earlier
        // spreads draw.
        has(f, "\"Many\"", "text 230,68 #FF000000 \"Tab 00\"", "text 230,178 #FF000000 \"Tab 10\"", TEX + "335,204 18x10 uv=272,0");
        no(f, "Tab 11", "73,204");
        f = run("click 340 206");
        has(f, "text 104,48 #FF000000 \"Tab 11\"", "text 230,180 #FF000000 \"Tab 36\"", TEX + "73,204", "tooltip 340,206 \"Next Page\"");
        f = run("key right");
        has(f, "text 104,48 #FF000000 \"Tab 37\"", "\"Tab 39\"");
        no(f, "335,204");
        // Scrolling by 1 turns back a spread and by -1 forward, like the left and right keys.
        has(run("scroll 1"), "\"Tab 11\"");
        has(run("key left"), "\"Tab 00\"");
        has(run("scroll -1"), "\"Tab 11\"");
        has(run("click 210 207"), "\"Categories\"");
        has(run("click 230 76"), "text 147,48 #FF333333 \"A\"", "text 92,70 #FF000000 \"About A\"");
        has(run("click 1 1 3"), "\"Categories\"");
    }

    @Test
    void j12_search() {
        String f = run("type ab");
        // Typing on the landing opens the index with a search: "ab" matches inside "Tab" but not
        // "Alpha" or "Locked", and removing a character widens the match.
        has(f, "\"Index\"", "text 244,202 #FF000000 \"ab\"", "text 230,68 #FF000000 \"Tab 00\"");
        no(f, "Alpha", "Locked");
        f = run("key backspace");
        has(f, "text 244,202 #FF000000 \"a\"", "text 230,68 #FF000000 \"Pa\"", "text 230,79 #FF000000 \"Alpha\"");
        f = run("key escape");
        has(f, "\"Every entry in this\"", "text 230,68 #FF000000 \"Pb\"");
        no(f, "uv=140,183");
        assertEquals("(no screen)", run("key escape"));
        // Inside a category the search filters that category's rows, so "3" finds Tab 03 and Tab
        // 13.
        has(run("open r:b", "click 254 76", "type 3"), "text 230,68 #FF000000 \"Tab 03\"", "text 230,79 #FF000000 \"Tab 13\"");
    }

    @Test
    void j13_history() {
        // Newest first, even ahead of the priority entry Pa.
        String f = run("open r:b r:pa", "open r:b r:beta", "open r:b r:one", "click 1 1 1", "click 113 150");
        has(f, "\"History\"", "text 230,68 #FF000000 \"Alpha\"", "text 230,79 #FF000000 \"Beta\"", "text 230,90 #FF000000 \"Pa\"");
        no(f, "230,101");
    }

    @Test
    void j14_entries() {
        String f = run("open r:b r:one", "click 340 206");
        has(f, "\"Go\"", "\"Related Chapters\"", TEX + "73,204");
        has(run("key right", "key escape", "open r:b"), "text 92,44 #FF000000 \"Odd\"");
        // Back leads to the entry's category, where read entries rank after unread ones.
        f = run("click 1 1 1");
        // The sub-category comes first, then the italic priority entries Pb and Pa, unread Gamma
        // before the read Alpha and Beta, and Locked in grey. The 8x8 mark appears only on Pb and
        // Gamma, the rows neither opened nor preloaded as read.
        has(f, "\"About A\"", "\"Sub\" bold", "230,79 #FF000000 \"Pb\" italic", "230,90 #FF000000 \"Pa\" italic",
                "230,101 #FF000000 \"Gamma\"", "230,112 #FF000000 \"Alpha\"", "230,123 #FF000000 \"Beta\"",
                "230,134 #FF999999 \"Locked\"", TEX + "328,79 8x8", TEX + "328,101 8x8");
        no(f, "328,90", "328,112", "328,123");
    }

    @Test
    void j15_text() {
        String f = run("open r:b r:one");
        has(f, "text 92,70 #FF000000 \"Hi Player Space\" {\"Hi\" bold}",
                "\"Many End Web\" {\"Many\" #0000EE} {\"End\" #0000EE} {\"Web\" #0000EE}",
                "text 92,97 #FF000000 \"Red Green X Y\" {\"Red\" #AA0000} {\"Green\" #00FF00} {\"X\" #0000EE} {\"Y\" #0000EE}");
        has(run("click 95 90"), "tooltip 95,90 \"A tip\"");
        run("click 120 90");
        // Clicking a command span runs it on the server as the player.
        assertTrue(game.messages.contains("[Server] Player ran command: /say hi"), game.messages::toString);
        has(run("click 150 81"), "screen ConfirmLinkScreen", "\"https://e.x\"");
        // After the link confirm screen closes, that link is drawn in a different colour, and the
        // mouse still over it shows its address.
        has(run("key escape"), "{\"Web\" #8800EE}", "tooltip 150,81 \"https://e.x\"");
        has(run("click 125 81"), "\"The end\"");
        has(run("click 1 1 1", "click 100 81"), "\"Many\"", "\"Tab 00\"");
        // An unknown anchor opens the entry's first spread; an unknown target only logs.
        has(run("open r:b r:one", "click 165 99"), "\"Beta\"", "\"Old text\"");
        String log = logOf(() -> run("open r:b r:one", "click 153 99"));
        has(log, "Book Backup: r:b links to unknown entry nothing");
    }

    /**
     * Runs r with standard error captured and returns what it wrote; error output is restored in
     * finally even if r throws.
     */
    static String logOf(Runnable r) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    @Test
    void j16_pages() {
        String log = logOf(() -> run("open r:b r:one"));
        has(log, "Book Backup: r:b page 4 of r:one has unknown type nope");
        String f = run("click 250 80");
        // Each click on the image page moves to its next image, wrapping from 2/2 back to 1/2.
        has(f, "blit bookbackup:textures/gui/book_blue.png 226,48 100x100", TEX + "223,45 106x106 uv=405,149", "\"2/2\" shadow");
        has(run("click 250 80"), "book_red.png 226,48", "\"1/2\"");
        f = run("key right");
        has(f, "fill 120,182..180,196 #20000000", "text 144,185 #FF0000EE \"Go\"", "text 230,71 #FF000000 \"Beta\"");
        no(f, "230,82");
        has(run("click 130 185"), "screen ConfirmLinkScreen", "\"https://e.x/l\"");
        has(run("key escape", "key right"), "text 92,44 #FF000000 \"Odd\"", "blit bookbackup:textures/gui/crafting.png 223,69 106x106");
        has(run("key left", "click 230 72"), "text 138,48 #FF333333 \"Beta\"", "text 92,70 #FF000000 \"Old text\"", "crafting.png 223,69");
    }

    @Test
    void j19_readMarks() throws Exception {
        Path file = tmp.resolve("game/config/bookbackup_read.json");
        assertTrue(Files.readString(file).contains("\"r:one\""));
        String f = run("open r:b r:beta", "click 1 1 1", "click 355 198");
        has(f, "tooltip 355,198 \"Mark All as Read\"", TEX + "349,193 11x11 uv=319,31");
        no(f, "8x8 uv=140,197");
        String read = Files.readString(file);
        // Mark All as Read writes the book's entries, up to the last generated one, r:m39, but not
        // r:zab.
        has(read, "\"r:pa\"", "\"r:m39\"", "\"r:gamma\"");
        no(read, "r:zab");
    }

    @Test
    void j23_reloadAndDisconnect() throws Exception {
        run("open r:b r:beta", "key escape");
        Files.writeString(entries.resolve("beta.json"), "{\"name\":\"Beta\",\"category\":\"a\",\"pages\":[{\"text\":\"New text\"}]}");
        // The edit is not seen until a reload, because the contents loaded earlier stay in use.
        has(run("open r:b r:beta"), "\"Old text\"");
        has(run("key escape", "reload", "open r:b r:beta"), "\"New text\"");
        run("grant r:done", "open r:b");
        assertTrue(BookState.isDone(BOOK, Identifier.parse("r:done")));
        // Disconnecting closes the screen and forgets advancement state, so r:done is no longer
        // done.
        assertEquals("(no screen)", run("disconnect"));
        assertFalse(BookState.isDone(BOOK, Identifier.parse("r:done")));
    }

    // ---------- the rules the jobs rest on ----------

    @Test
    void rules_listPaging() {
        BookContents c = BookBackupClient.contents(BOOK);
        BookScreen s = new BookScreen(c);
        List<Object> all = new ArrayList<>(c.entries.values());
        List<Integer> spreads = new ArrayList<>();
        // These row counts sit on the page limits: one spread holds up to 11 rows and two up to
        // 37, while 38 needs three.
        for (int n : new int[] {0, 11, 12, 24, 25, 37, 38}) {
            BookScreen.ListView v = s.new ListView() {
                String description() { return ""; }
                Component heading() { return Component.empty(); }
                List<Object> allRows() { return all.subList(0, n); }
            };
            // k counts the starting spread plus one per turn until hasNext is false, so an empty
            // list still gives 1.
            int k = 1;
            for (; v.hasNext(); k++) v.turn(1);
            spreads.add(k);
        }
        assertEquals(List.of(1, 1, 2, 2, 2, 2, 3), spreads);
    }

    @Test
    void rules_spreadClamp() {
        BookContents c = BookBackupClient.contents(BOOK);
        BookScreen s = new BookScreen(c);
        // An index past the end, 99, is clamped to the last spread, three turns from the first.
        BookScreen.EntryView v = s.new EntryView(c.entries.get(Identifier.parse("r:one")), 99);
        v.attach();
        int back = 0;
        for (; v.hasPrev(); back++) v.turn(-1);
        assertEquals(3, back);
        // A negative index clamps to the first spread, and r:pa fits one spread, so it can turn
        // neither way.
        v = s.new EntryView(c.entries.get(Identifier.parse("r:one")), -4);
        v.attach();
        assertFalse(v.hasPrev());
        v = s.new EntryView(c.entries.get(Identifier.parse("r:pa")), 5);
        v.attach();
        assertFalse(v.hasPrev() || v.hasNext());
    }

    static String lay(String raw, int width) {
        BookText t = BookText.layout(BookBackupClient.contents(BOOK), raw, width, Minecraft.getInstance().font);
        // Encodes a layout as its line count followed by line:x:text for each span, with x cut to
        // an int.
        return t.lines + t.spans.stream().map(s -> " " + s.line() + ":" + (int) s.x() + ":" + s.text()).collect(Collectors.joining());
    }

    @Test
    void rules_textLayout() {
        // The stand-in font advances 6 px per character.
        assertEquals("2 0:0:aaa 1:0:bbb", lay("aaa bbb", 36));
        // "xx well-known" needs 78 px of 60, so the word breaks after its hyphen; the space is its
        // own span at x 12, and "well-" starts at 18.
        assertEquals("2 0:0:xx 0:12:  0:18:well- 1:0:known", lay("xx well-known", 60));
        // A word wider than the line is cut at the width, so twelve letters at 36 px split six and
        // six.
        assertEquals("2 0:0:abcdef 1:0:ghijkl", lay("abcdefghijkl", 36));
        // $(li) draws a bullet at x 4 with text from x 10, and wrapped lines keep that indent;
        // $(li2) nests one step deeper, with its bullet at x 8.
        assertEquals("3 0:4:\u2022 0:10:aaa 1:10:bbb 2:8:\u2022 2:14:c", lay("$(li)aaa bbb$(li2)c", 40));
        assertEquals("2 0:0:a 1:4:\u2022 1:10:b", lay("a$(br)$(li)b", 40));
        // A trailing $(br) adds no line, while a trailing $(br2) still counts one blank line.
        assertEquals("1 0:0:a", lay("a$(br)", 99));
        assertEquals("2 0:0:a", lay("a$(br2)", 99));
    }

    @Test
    void rules_ordinal() {
        // 11, 12 and 13 take "th", also as the last two digits of 111 and 112. Surrounding spaces
        // and leading zeros are dropped, and text that is no number comes back unchanged.
        List<String> out = Stream.of("1", "2", "3", "4", "11", "12", "13", "21", "22", "23", "111", "112", " 007", "beta")
                .map(BookScreen::ordinal).toList();
        assertEquals(List.of("1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "111th", "112th", "7th", "beta"), out);
    }
}
