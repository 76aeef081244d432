package dev.cyrero.bookbackup.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 9: book contents in the selected language (de_de), their tree and order. */
class BookContentsTest {
    @TempDir
    static Path dir;
    static Launcher game;

    @BeforeAll
    static void boot() {
        game = Launcher.boot(Path.of("src/test/resources/books/mods"), dir, "de_de");
    }

    @Test
    void contentsLoadInTheSelectedLanguageAndSort() {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        List<String> landing;
        try {
            landing = game.run("open alpha:manual");
        } finally {
            System.setErr(err);
        }
        // the malformed entries/bad.json is logged and skipped
        assertTrue(buf.toString().contains("Book Backup could not read alpha:patchouli_books/manual/en_us/entries/bad.json"), buf.toString());
        // root categories by sortnum then id (the sub-category sits under "a"), then the index cell
        assertEquals(List.of("minecraft:stick", "minecraft:book", "minecraft:apple", "bookbackup:guide_book"),
                landing.stream().filter(l -> l.startsWith("item ")).map(l -> l.split(" ")[2]).toList());
        // category "a": sub-categories, then priority entries, then by sortnum and name; "Hallo" is
        // the de_de file of the entry named "Alpha" in en_us, the others are only in en_us
        List<String> rows = game.run("click 260 82");
        assertEquals(List.of("Sub", "Zed", "Beta", "Hallo", "One"),
                rows.stream().filter(l -> l.startsWith("text 230,")).map(l -> l.split("\"")[1]).toList());
    }

    @Test
    void refResolvesAgainstTheBookNamespace() {
        assertEquals(Identifier.parse("alpha:a/b"), BookContents.ref("a/b", "alpha"));
        assertEquals(Identifier.parse("beta:a"), BookContents.ref("beta:a", "alpha"));
        assertEquals(Identifier.parse("alpha:missing"), BookContents.ref("", "alpha"));
        assertEquals(Identifier.parse("alpha:missing"), BookContents.ref("Bad Ref", "alpha"));
    }
}
