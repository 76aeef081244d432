/*
 * Checks book discovery from a mods folder of test books, opening a book from code, and how
 * book.json settings are read. The game boots once for the class while standard error is captured,
 * so the discovery test can search what booting logged. The opening test drives the same game
 * through text commands and inspects the drawn frame, and the settings test builds definitions
 * straight from JSON.
 */
package dev.cyrero.bookbackup;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Jobs 1 (book discovery) and 5 (opening from code), and the book.json settings. */
class BooksTest {
    @TempDir
    static Path dir;
    static Launcher game;
    static String log;

    @BeforeAll
    static void boot() {
        // Standard error is swapped only around the boot and restored in finally, so a failing
        // boot still leaves later output going to the console.
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            game = Launcher.boot(Path.of("src/test/resources/books/mods"), dir, "en_us");
        } finally {
            System.setErr(err);
        }
        log = buf.toString();
    }

    @Test
    void discoveryLogsBooksSkipsBrokenAndKeepsFirstDuplicate() {
        String found = log.lines().filter(l -> l.contains("Book Backup found")).findFirst().orElseThrow();
        // Only manual and dup are counted: the broken book is logged instead, and the badly named
        // one is skipped.
        assertTrue(found.contains("found 2 book(s): [") && found.contains("alpha:manual") && found.contains("alpha:dup"), found);
        assertTrue(log.contains("Book Backup could not read ") && log.contains("book.json in alpha"), log);
        // a directory name that is no valid id skips that book alone
        assertTrue(log.contains("BadName") && log.contains("Invalid id: alpha:BadName"), log);
        assertNull(Books.get(Identifier.parse("alpha:broken")));
        // mods a_alpha and b_beta both define alpha:dup; a_alpha loads first
        assertEquals("First", Books.get(Identifier.parse("alpha:dup")).name);
    }

    @Test
    void openBookShowsLandingAndOpenEntryLandsOnThePagesSpread() {
        List<String> landing = game.run("open alpha:manual");
        assertTrue(landing.getFirst().startsWith("screen BookScreen \"Manual\""), landing.getFirst());
        for (String s : List.of("\"Manual\"", "\"2nd Edition\"", "\"Hi reader.\"", "item 229,75 minecraft:stick",
                "bookbackup:guide_book {bookbackup:book=alpha:manual}")) {
            assertTrue(landing.stream().anyMatch(l -> l.contains(s)), s + " in " + landing);
        }
        // Opening at page 2 lands on the spread holding that page, which shows P2 beside P3;
        // cutting each line at its first quote drops the position and colour.
        List<String> spread = game.run("open alpha:manual alpha:one 2");
        assertEquals(List.of("\"P2\"", "\"P3\""), spread.stream().filter(l -> l.startsWith("text "))
                .map(l -> l.substring(l.indexOf('"'))).toList());
    }

    @Test
    void bookSettingsParse() {
        Identifier id = Identifier.parse("alpha:x");
        BookDefinition d = new BookDefinition(id, "alpha", JsonParser.parseString("""
                {"text_color":"#FF0000","header_color":"00ff00","link_color":"0x10","nameplate_color":"FFFFFFFF",
                 "show_progress":"FALSE","i18n":"True","use_blocky_font":"yes","version":3,"model":"Bad Id",
                 "book_texture":"patchouli:textures/gui/book_red.png","crafting_texture":"patchouli:textures/gui/x.png",
                 "filler_texture":"Bad Id","macros":{"$(x)":"y"}}""").getAsJsonObject());
        // A leading '#' is optional, as header_color "00ff00" shows; each colour must equal its
        // listed value.
        assertEquals(List.of(0xFF0000, 0x00FF00, 0xEE, 0xFFDD00), List.of(d.textColor, d.headerColor, d.linkColor, d.nameplateColor));
        // "True" reads as true whatever its case, while "yes" reads as false.
        assertEquals(List.of(false, true, false), List.of(d.showProgress, d.i18n, d.useBlockyFont));
        // A numeric version is kept as its string, and a missing name falls back to the book id.
        assertEquals("3", d.version);
        assertEquals("alpha:x", d.name);
        // An invalid id leaves model and filler null; book_red.png is mapped into this mod's
        // namespace, while the unlisted crafting texture falls back to the default.
        assertNull(d.model);
        assertEquals(BookBackup.id("textures/gui/book_red.png"), d.bookTexture);
        assertEquals(BookDefinition.DEFAULT_CRAFTING, d.craftingTexture);
        assertNull(d.fillerTexture);
        assertEquals(Map.of("$(x)", "y"), d.macros);

        BookDefinition e = new BookDefinition(id, "alpha", JsonParser.parseString(
                "{\"book_texture\":\"patchouli:textures/gui/book_pink.png\",\"filler_texture\":\"beta:f.png\"}").getAsJsonObject());
        // book_pink.png is not mapped and takes the default texture, a texture in any other
        // namespace is kept as written, and show_progress is true when absent.
        assertEquals(BookDefinition.DEFAULT_TEXTURE, e.bookTexture);
        assertEquals(Identifier.parse("beta:f.png"), e.fillerTexture);
        assertTrue(e.showProgress);
    }
}
