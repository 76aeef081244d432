/*
 * Boots once with a mod named "patchouli" present and no force marker. It then checks that guide
 * books stay out of creative tabs, how tab names resolve to tab ids, and how flag expressions
 * evaluate.
 */
package dev.cyrero.bookbackup;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 3 with a mod "patchouli" in the mods folder and no force marker; the tab and flag rules. */
class PatchouliLoadedTest {
    @TempDir
    static Path dir;
    static Launcher game;

    @BeforeAll
    static void boot() {
        game = Launcher.boot(Path.of("src/test/resources/api/inactive"), dir, "en_us");
    }

    @Test
    void booksStayOutOfTabs() {
        game.run("tab ingredients");
        assertEquals("Tab ingredients: 8 item(s)", game.messages.stream().filter(m -> m.startsWith("Tab")).findFirst().get());
        assertFalse(game.messages.stream().anyMatch(m -> m.contains("guide_book")));
    }

    @Test
    void tabNames() {
        // Namespace "same" gets a tab whose path matches it, "solo" exactly one tab and "two" two
        // tabs. A bare name then resolves to the matching or only tab, an ambiguous or unknown
        // name gives null, and a full id passes through.
        for (String t : List.of("same:same", "same:other", "solo:stuff", "two:a", "two:b")) {
            Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, Identifier.parse(t), new CreativeModeTab(Identifier.parse(t), List.of()));
        }
        String[][] cases = {{"mod:any", "mod:any"}, {"combat", "minecraft:combat"}, {"same", "same:same"}, {"solo", "solo:stuff"},
                {"two", null}, {"nothing", null}, {"A:b", null}, {"Tools And Utilities", null}, {"a/b", null}};
        for (String[] c : cases) assertEquals(c[1] == null ? null : Identifier.parse(c[1]), BookItems.resolveTab(c[0]), c[0]);
    }

    @Test
    void flagExpressions() {
        Flags.set("a", true);
        Flags.set("b", false);
        // Flag names ignore case and surrounding spaces but mod ids do not, and "a|b&b" being
        // false shows that '&' does not bind tighter than '|'.
        for (String e : List.of("", " A ", "!b", "b|a", "b,a", "a&!b", "a|b&a", "!!a", "mod:patchouli", "!mod:nope")) assertTrue(Flags.test(e), e);
        for (String e : List.of("b", "!a", "b|b", "a&b", "a|b&b", "mod:Patchouli", "c")) assertFalse(Flags.test(e), e);
    }
}
