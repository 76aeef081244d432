/*
 * Exercises the API against the apitest mods: guide book stacks, creative tabs, using the book,
 * config flags, multiblocks, item and icon strings, template pages and entity previews. One game
 * is booted for the class, and every test drives it through text commands whose last frame is
 * returned as text. Screen state carries over between tests, so most tests first open a known
 * entry.
 */
package dev.cyrero.bookbackup.client;

import static org.junit.jupiter.api.Assertions.*;

import dev.cyrero.bookbackup.*;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Jobs 2-4, 7, 8, 16, 17, 20, 21 with the apitest mod, whose entrypoints call the API as another mod would. */
class ApiJobsTest {
    @TempDir
    static Path dir;
    static Launcher game;

    @BeforeAll
    static void boot() {
        game = Launcher.boot(Path.of("src/test/resources/api/mods"), dir, "en_us");
    }

    /**
     * Splits every argument on newlines, so a constant such as LANDING can hold several commands,
     * and keeps only the frame drawn by the last of them.
     */
    static String frame(String... commands) {
        List<String> f = List.of();
        for (String c : String.join("\n", commands).split("\n")) f = game.run(c);
        return String.join("\n", f);
    }

    /** The landing: back (right click) from an opened entry. */
    static final String LANDING = "open apitest:book apitest:icons 0\nclick 200 120 1";

    static Identifier id(String s) {
        return Identifier.parse(s);
    }

    @Test
    void bookStacks() {
        assertEquals("bookbackup:guide_book {bookbackup:book=apitest:book, minecraft:item_model=apitest:fancy}",
                BookBackup.getBookStack(id("apitest:book")).toString());
        // An unknown book, and the nogen and custom books, all give an empty stack.
        for (String b : List.of("apitest:nope", "apitest:nogen", "apitest:custom")) assertTrue(BookBackup.getBookStack(id(b)).isEmpty(), b);
    }

    @Test
    void creativeTabListsTheBookOnce() {
        // Only messages added after this point are counted, since earlier tests may have listed
        // the tab too.
        int from = game.messages.size();
        game.run("tab ingredients");
        // nogen and custom also name this tab but have no guide book
        assertEquals(1, game.messages.subList(from, game.messages.size()).stream().filter(s -> s.contains("guide_book")).count());
    }

    @Test
    void usingTheGuideBookOpensItsBook() {
        // Escape first closes whatever screen an earlier test left open.
        assertTrue(frame("key escape", "use apitest:book").startsWith("screen BookScreen \"Api Book\""));
        assertTrue(game.messages.contains("Client use of Api Book: SUCCESS"), game.messages::toString);
        ItemStack plain = new ItemStack(BookItems.GUIDE_BOOK), unknown = plain.copy();
        unknown.set(BookItems.BOOK, id("apitest:nope"));
        for (ItemStack s : List.of(plain, unknown)) {
            game.player.setItemInHand(InteractionHand.MAIN_HAND, s);
            // A guide book with no book id, or with an id no book has, passes instead of opening
            // anything.
            assertEquals(InteractionResult.PASS, s.getItem().use(Minecraft.getInstance().level, game.player, InteractionHand.MAIN_HAND));
        }
    }

    @Test
    void configFlagsHideCategoriesEntriesPagesAndComponents() {
        // Names are set with mixed case and spaces and read back in lowercase. The same four views
        // are then drawn with the flags on and off, and each checked string must appear only with
        // them on.
        for (String f : List.of(" ApiTest_Cat ", "apitest_page", "APITEST_COMP")) BookBackup.setConfigFlag(f, true);
        assertTrue(BookBackup.getConfigFlag("apitest_cat"));
        String on = frame("reload", LANDING) + frame("click 237 83") + frame("open apitest:book apitest:icons 2")
                + frame("open apitest:book apitest:tmpl 0");
        for (String f : List.of("apitest_cat", "apitest_page", "apitest_comp")) BookBackup.setConfigFlag(f, false);
        String off = frame("reload", LANDING) + frame("click 237 83") + frame("open apitest:book apitest:icons 2")
                + frame("open apitest:book apitest:tmpl 0");
        for (String s : List.of("item 301,75 minecraft:coal", "minecraft:iron_ingot", "\"flagged\"")) {
            assertTrue(on.contains(s) && !off.contains(s), s);
        }
        // entry flag "!apitest_cat|mod:nope"
        assertTrue(!on.contains("\"Flagged\"") && off.contains("\"Flagged\""));
    }

    @Test
    void multiblocksDrawWithTheirCounts() {
        String f = frame("open apitest:book apitest:multi 0", "click 130 80");
        // Clicking a multiblock gives a tooltip with one count line per block type.
        assertTrue(f.contains("item 132.55,78.45 minecraft:glass scale=2.18"), f);
        assertTrue(f.endsWith("tooltip 130,80 \"2 x Stone\" | \"1 x Glass\""), f);
        f = frame("click 270 100");
        assertTrue(f.contains("item 247.2,99.4 minecraft:furnace scale=2.4"), f);
        assertTrue(f.endsWith("\"1 x Furnace\" | \"1 x Stone\" | \"2 x Glass\""), f);
        assertTrue(frame("open apitest:book apitest:multi 2").contains("text 114,108 #FF777777 \"apitest:none\""));
    }

    @Test
    void inlineMultiblockRules() {
        // page 2: multiblock_id wins over an inline pattern; page 3: tags, bad states, air and unknown blocks are
        // left out, a long key counts by its first character
        String f = frame("open apitest:book apitest:multi 2", "click 270 100");
        // Only one item is drawn and the tooltip counts a single glass, so the rules in the
        // comment above leave one block.
        assertEquals(1, f.lines().filter(l -> l.startsWith("item ")).count(), f);
        assertTrue(f.contains("\"apitest:none\"") && f.endsWith("tooltip 270,100 \"1 x Glass\""), f);
    }

    @Test
    void spotlightPage() {
        String f = frame("open apitest:book apitest:icons 0");
        assertTrue(f.contains("text 135,48 #FF333333 \"Stick\"\nitem 142,64 minecraft:stick x3"), f);
        assertTrue(f.contains("\"Sticks!\""), f);
    }

    @Test
    void iconStringsDraw() {
        String f = frame(LANDING);
        assertTrue(f.contains("item 229,75 minecraft:book {minecraft:item_model=minecraft:diamond}"), f);
        assertTrue(f.contains("blit apitest:textures/b.png 253,75 16x16") && f.contains("item 277,75 minecraft:oak_planks"), f);
        assertTrue(frame("open apitest:book apitest:icons 0").contains("item 268,64 minecraft:coal"));
        assertTrue(frame("open apitest:book apitest:icons 2").contains(
                "item 142,64 bookbackup:guide_book {bookbackup:book=apitest:book, minecraft:item_model=apitest:fancy}"));
    }

    @Test
    void itemStringRules() {
        // An unknown component is dropped while the count after '#' stays. A quoted component
        // value is read, a trailing comma adds nothing, and a tag expands to its items in order.
        assertEquals("[minecraft:stick x2]", BookIcons.stacks("minecraft:stick[minecraft:nope=1]#2").toString());
        assertEquals("[minecraft:stick {minecraft:item_model=a:b}, minecraft:coal]",
                BookIcons.stacks("minecraft:stick[minecraft:item_model='a:b'],minecraft:coal,").toString());
        assertEquals("[minecraft:diamond, minecraft:coal, minecraft:apple]", BookIcons.stacks("#apitest:gems").toString());
        // An unknown tag, or an unknown item even with a count, gives an empty list.
        assertTrue(BookIcons.stacks("#apitest:none").isEmpty() && BookIcons.stacks("minecraft:nope#2").isEmpty());
        // A patchouli guide book string becomes this mod's guide book.
        assertEquals("[bookbackup:guide_book]", BookIcons.stacks("patchouli:guide_book{patchouli:book:'apitest:nogen'}").toString());
        List<ItemStack> gems = BookIcons.stacks("#apitest:gems");
        // current picks the element indexed by whole wall-clock seconds modulo 3 for these three
        // gems.
        assertSame(gems.get((int) (System.currentTimeMillis() / 1000 % 3)), BookIcons.current(gems));
    }

    @Test
    void templatePageDrawsComponents() {
        // "About Hello" and the coal stack come from the apitest processor, and "Custom hi" comes
        // from its custom page type.
        String f = frame("open apitest:book apitest:tmpl 0", "click 106 82");
        for (String s : List.of("text 135,48 #FF333333 \"Hello\"", "outline 100,66 20x20", "item 102,68 minecraft:diamond x2",
                "item 132,68 minecraft:coal x5", "text 92,93 #FF000000 \"About Hello\"", "blit apitest:textures/pic.png 92,108 32x16 uv=0,0 scale=0.5",
                "text 218,48 #FF000000 \"Custom hi\"", "tooltip 106,82 \"Tip\" | \"Two\"")) {
            assertTrue(f.contains(s), s + "\n" + f);
        }
    }

    @Test
    void templateGuards() {
        // guard "false" shows; a missing or empty guard, and a group the processor refuses, hide
        String f = frame("open apitest:book apitest:tmpl 0");
        assertTrue(f.contains("\"shown\""), f);
        for (String s : List.of("\"missing\"", "\"empty\"", "\"grouped\"", "Page desc")) assertFalse(f.contains(s), s);
    }

    @Test
    void entityPreviewTurns() {
        String f = frame("open apitest:book apitest:tmpl 0");
        // (?s) lets .* cross lines; the body value varies, so only its digits-and-dot form is
        // matched.
        assertTrue(f.matches("(?s).*\nentity minecraft:pig 112,102\\.\\.176,166 scale=40 body=[\\d.]+\n.*"), f);
        // not living: no body; the player can't be created: nothing
        assertTrue(f.contains("\nentity minecraft:item 112,72..236,196 scale=300\n") && !f.contains("minecraft:player"), f);
    }
}
