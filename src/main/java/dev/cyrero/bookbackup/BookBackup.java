package dev.cyrero.bookbackup;

import dev.cyrero.bookbackup.net.BookNetworking;

import java.nio.file.Files;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point. The public static methods form a Patchouli-style API:
 *
 * <ul>
 *   <li>{@link #openBook(ServerPlayer, Identifier)}</li>
 *   <li>{@link #openEntry(ServerPlayer, Identifier, Identifier, int)}</li>
 *   <li>{@link #getBookStack(Identifier)}</li>
 *   <li>{@link #registerMultiblock} / {@link #setConfigFlag} / {@link #getConfigFlag}</li>
 * </ul>
 */
public final class BookBackup implements ModInitializer {
    public static final String MOD_ID = "bookbackup";
    public static final Logger LOGGER = LoggerFactory.getLogger("Book Backup");

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Whether Book Backup takes the stand-in role: true when Patchouli is not
     * loaded, or when forced via the config marker.
     */
    public static boolean isActive() {
        // The Patchouli check runs on every call, but FORCED is read only once, when the class
        // loads. The marker file must therefore exist before startup.
        return !FabricLoader.getInstance().isModLoaded("patchouli") || FORCED;
    }

    /** Force Book Backup on even alongside Patchouli, via a config/bookbackup_force marker. */
    private static final boolean FORCED =
            Files.exists(FabricLoader.getInstance().getConfigDir().resolve("bookbackup_force"));

    @Override
    public void onInitialize() {
        // Items, the book data component and networking register
        // unconditionally; only the creative tab listing is gated.
        BookItems.register();
        BookNetworking.register();
        // Books are scanned once here, so later lookups see only the books present at startup.
        Books.load();
        if (isActive()) {
            // The stack listing reads Books when tabs are built, so it must be registered after
            // the load above.
            BookItems.addToCreativeTabs();
        }
    }

    // -- Patchouli-compatible public API (server-side) ----------------------

    /** Opens a book to its landing page for {@code player}. */
    public static void openBook(ServerPlayer player, Identifier book) {
        // A null entry with page 0 means the landing page.
        BookNetworking.open(player, book, null, 0);
    }

    /** Opens a book directly to an entry/page. */
    public static void openEntry(ServerPlayer player, Identifier book, Identifier entry, int page) {
        BookNetworking.open(player, book, entry, page);
    }

    /**
     * Returns a stack of the guide book item carrying a {@code book}
     * component, or {@link ItemStack#EMPTY} if {@code book} is unknown or
     * doesn't generate an item ({@code dont_generate_book}, or a
     * {@code custom_book_item}).
     */
    public static ItemStack getBookStack(Identifier book) {
        // Each call builds a new stack, so callers may modify it.
        return BookItems.stackFor(book);
    }

    // -- Patchouli-compatible public API (any minecraft side) ---------------

    /** {@link Multiblocks#register}. */
    public static void registerMultiblock(Identifier id, String[][] pattern, Map<Character, BlockState> blocks) {
        // Re-registering an id replaces the earlier pattern.
        Multiblocks.register(id, pattern, blocks);
    }

    /** {@link Flags#set}. */
    public static void setConfigFlag(String flag, boolean value) {
        Flags.set(flag, value);
    }

    /** {@link Flags#get}. */
    public static boolean getConfigFlag(String flag) {
        return Flags.get(flag);
    }
}
