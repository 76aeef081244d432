/*
 * Creates the force marker in the game's config folder before booting with the mods that include
 * "patchouli", then expects the guide book for b:b among the messages that list the ingredients
 * tab.
 */
package dev.cyrero.bookbackup;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 3: config/bookbackup_force, present at start, lists the books even with "patchouli" loaded. */
class ForcedTest {
    @TempDir
    static Path dir;

    @Test
    void forceMarkerListsBooks() throws Exception {
        Files.createFile(Files.createDirectories(dir.resolve("config")).resolve("bookbackup_force"));
        Launcher game = Launcher.boot(Path.of("src/test/resources/api/inactive"), dir, "en_us");
        game.run("tab ingredients");
        assertTrue(game.messages.contains("  bookbackup:guide_book {bookbackup:book=b:b}"), game.messages::toString);
    }
}
