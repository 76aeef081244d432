/*
 * Builds the registry of books by walking every loaded Fabric mod's root paths for
 * data/<ns>/patchouli_books/<dir>/book.json. Each book becomes a BookDefinition in a static map
 * kept in discovery order. load must run before get or all return anything. Because it clears the
 * map first, calling it again rebuilds the map from scratch.
 */
package dev.cyrero.bookbackup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.resources.Identifier;

/**
 * Book definitions discovered from every Fabric mod's
 * {@code data/<ns>/patchouli_books/<book>/book.json} at startup.
 */
public final class Books {

    private static final Map<Identifier, BookDefinition> BOOKS = new LinkedHashMap<>();

    private Books() {
    }

    public static BookDefinition get(Identifier id) {
        return BOOKS.get(id);
    }

    public static Collection<BookDefinition> all() {
        // This is a read-only view of the live map, iterated in discovery order.
        return Collections.unmodifiableCollection(BOOKS.values());
    }

    static void load() {
        // Clearing first means a second load does not keep books whose files are gone.
        BOOKS.clear();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            for (Path root : mod.getRootPaths()) {
                // A mod with several root paths is scanned once per root, all under the same owner
                // id.
                scan(mod.getMetadata().getId(), root.resolve("data"));
            }
        }
        BookBackup.LOGGER.info("Book Backup found {} book(s): {}", BOOKS.size(), BOOKS.keySet());
    }

    private static void scan(String modId, Path data) {
        // Mods without a data directory are skipped without logging.
        if (!Files.isDirectory(data)) {
            return;
        }
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(data)) {
            for (Path ns : namespaces) {
                Path books = ns.resolve("patchouli_books");
                if (!Files.isDirectory(books)) {
                    continue;
                }
                try (DirectoryStream<Path> dirs = Files.newDirectoryStream(books)) {
                    for (Path dir : dirs) {
                        Path file = dir.resolve("book.json");
                        if (!Files.isRegularFile(file)) {
                            continue;
                        }
                        try (Reader reader = Files.newBufferedReader(file)) {
                            // The id comes from directory names:
                            // data/foo/patchouli_books/guide/book.json gives foo:guide. A name
                            // that is no valid id throws here, so only that book is skipped.
                            Identifier id = Identifier.fromNamespaceAndPath(strip(ns), strip(dir));
                            // A top-level array or primitive throws here. The catch below treats
                            // it like any other bad book.
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            // First definition wins.
                            BOOKS.putIfAbsent(id, new BookDefinition(id, modId, json));
                        } catch (Exception e) {
                            // Per-book failures are logged and skipped, so the scan continues with
                            // the next directory.
                            BookBackup.LOGGER.error("Book Backup could not read {} in {}", file, modId, e);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A failure listing directories abandons the rest of this mod's data root only.
            BookBackup.LOGGER.error("Book Backup could not scan {} in {}", data, modId, e);
        }
    }

    private static String strip(Path p) {
        String s = p.getFileName().toString();
        // One trailing slash is removed, e.g. "guide/" becomes "guide", so it does not enter the
        // id.
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
