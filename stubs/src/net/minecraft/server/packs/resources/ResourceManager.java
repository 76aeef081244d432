// Part of the stand-in game (stubs/): client resources over every mod root's assets/ folder.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /** The first root's file for ns:path, read from assets/ns/path. */
    Optional<Resource> getResource(Identifier id);

    /** Every root's file for ns:path, in mod order. */
    List<Resource> getResourceStack(Identifier id);

    /** Namespace folders under assets/, over all roots. */
    Set<String> getNamespaces();

    /** Files under assets/<ns>/<path>/ at any depth, as ns:<path>/<rest>; the first root wins. */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);

    /** The stand-in's manager: reads the mods' roots on every call. */
    final class Mods implements ResourceManager {
        private static List<Path> assets() {
            List<Path> out = new ArrayList<>();
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                for (Path root : mod.getRootPaths()) {
                    Path a = root.resolve("assets");
                    if (Files.isDirectory(a)) out.add(a);
                }
            }
            return out;
        }

        private static List<Path> children(Path dir) {
            try (Stream<Path> s = Files.list(dir)) {
                return s.filter(Files::isDirectory).sorted().toList();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private static Path file(Path assets, Identifier id) {
            if (id.getPath().contains("..")) return null;
            Path p = assets.resolve(id.getNamespace()).resolve(id.getPath());
            return Files.isRegularFile(p) ? p : null;
        }

        @Override
        public Optional<Resource> getResource(Identifier id) {
            // Returns the first root's file, whereas the game answers with the file from the top
            // pack, the one that overrides all the others.
            List<Resource> all = getResourceStack(id);
            return all.isEmpty() ? Optional.empty() : Optional.of(all.getFirst());
        }

        @Override
        public List<Resource> getResourceStack(Identifier id) {
            List<Resource> out = new ArrayList<>();
            for (Path a : assets()) {
                Path p = file(a, id);
                if (p != null) out.add(new Resource(p));
            }
            return out;
        }

        @Override
        public Set<String> getNamespaces() {
            Set<String> out = new LinkedHashSet<>();
            for (Path a : assets()) {
                for (Path ns : children(a)) out.add(ns.getFileName().toString().replace("/", ""));
            }
            return out;
        }

        @Override
        public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
            Map<Identifier, Resource> out = new LinkedHashMap<>();
            for (Path a : assets()) {
                for (Path nsDir : children(a)) {
                    String ns = nsDir.getFileName().toString().replace("/", "");
                    Path base = nsDir.resolve(path);
                    if (!Files.isDirectory(base)) continue;
                    List<Path> files;
                    try (Stream<Path> s = Files.walk(base)) {
                        files = s.filter(Files::isRegularFile).sorted().toList();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    for (Path f : files) {
                        StringBuilder rel = new StringBuilder(path);
                        for (Path part : base.relativize(f)) {
                            if (!rel.isEmpty()) rel.append('/');
                            rel.append(part.toString().replace("/", ""));
                        }
                        Identifier id = Identifier.tryParse(ns + ":" + rel);
                        // The first root to list an id keeps it here, unlike the game, where a
                        // higher-priority pack's file replaces the lower ones.
                        if (id != null && !out.containsKey(id) && filter.test(id)) out.put(id, new Resource(f));
                    }
                }
            }
            return out;
        }
    }
}
