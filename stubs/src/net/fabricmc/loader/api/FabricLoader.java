// Part of the stand-in game (stubs/): the mod loader. Mods are the class path roots holding a
// fabric.mod.json (the stand-in's minecraft-root/ first), then every folder or jar in the mods folder
// holding one, by file name.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.metadata.ModMetadata;

public abstract class FabricLoader {
    private static FabricLoader instance;
    private final List<Mod> mods = new ArrayList<>();
    private final Path gameDir;
    private final ClassLoader classLoader;

    private FabricLoader(Path modsDir, Path gameDir) throws Exception {
        this.gameDir = gameDir;
        ClassLoader cl = FabricLoader.class.getClassLoader();
        URL game = cl.getResource("minecraft-root/fabric.mod.json");
        if (game != null) add(rootOf(game));
        for (URL url : Collections.list(cl.getResources("fabric.mod.json"))) add(rootOf(url));
        List<URL> urls = new ArrayList<>();
        if (modsDir != null && Files.isDirectory(modsDir)) {
            List<Path> found;
            try (Stream<Path> s = Files.list(modsDir)) {
                found = s.sorted(Comparator.comparing(p -> p.getFileName().toString())).toList();
            }
            for (Path p : found) {
                String name = p.getFileName().toString();
                Path root = Files.isDirectory(p) ? p
                        : name.endsWith(".jar") || name.endsWith(".zip") ? FileSystems.newFileSystem(p).getPath("/") : null;
                if (root != null && add(root)) urls.add(p.toUri().toURL());
            }
        }
        classLoader = urls.isEmpty() ? cl : new URLClassLoader(urls.toArray(URL[]::new), cl);
    }

    public static FabricLoader getInstance() {
        if (instance == null) throw new IllegalStateException("FabricLoader.setup(modsDir, gameDir) has not run");
        return instance;
    }

    /** Stand-in: loads the mods; a missing mods folder (or null) adds none. */
    public static void setup(Path modsDir, Path gameDir) {
        try {
            Files.createDirectories(gameDir.resolve("config"));
            instance = new FabricLoader(modsDir, gameDir) {};
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("Could not load mods", e);
        }
    }

    /** The folder or jar root that holds the found file (a jar root is a zip file system's root). */
    private static Path rootOf(URL url) throws Exception {
        String s = url.toString();
        if (!s.startsWith("jar:")) return Path.of(url.toURI()).getParent();
        int bang = s.indexOf("!/");
        String entry = s.substring(bang + 2);
        Path jar = Path.of(URI.create(s.substring(4, bang)));
        return FileSystems.newFileSystem(jar).getPath("/" + entry.substring(0, entry.lastIndexOf('/') + 1));
    }

    private boolean add(Path root) {
        Path file = root.resolve("fabric.mod.json");
        if (!Files.isRegularFile(file)) return false;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            String id = json.get("id").getAsString();
            // This stub skips a duplicate mod id with a printed message and keeps loading. Fabric
            // Loader instead refuses to start when two mods share an id.
            if (isModLoaded(id)) {
                System.err.println("[Loader] Skipping " + root + ": mod " + id + " is already loaded");
                return false;
            }
            mods.add(new Mod(id, root, json));
            return true;
        } catch (Exception e) {
            System.err.println("[Loader] Skipping " + root + ": bad fabric.mod.json: " + e);
            return false;
        }
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }

    public boolean isModLoaded(String modId) {
        return mods.stream().anyMatch(m -> m.id().equals(modId));
    }

    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    /** Stand-in: the class names listed under entrypoints.KIND, over all mods in load order. */
    public List<String> entrypoints(String kind) {
        List<String> out = new ArrayList<>();
        for (Mod mod : mods) {
            JsonElement all = mod.json().get("entrypoints");
            JsonElement list = all != null && all.isJsonObject() ? all.getAsJsonObject().get(kind) : null;
            if (list == null || !list.isJsonArray()) continue;
            for (JsonElement e : list.getAsJsonArray()) {
                // An entrypoint written as an object keeps only its value here. Any adapter key is
                // ignored, unlike Fabric Loader, which uses it to pick the language adapter.
                out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
            }
        }
        return out;
    }

    /** Stand-in: loads classes of the class path and of the mods folder's mods. */
    public ClassLoader classLoader() {
        return classLoader;
    }

    /**
     * The mod acts as its own metadata and offers only the id. Fabric's ModMetadata also gives the
     * version, name, description and more.
     */
    public record Mod(String id, Path root, JsonObject json) implements ModContainer, ModMetadata {
        @Override
        public List<Path> getRootPaths() {
            return List.of(root);
        }

        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public String getId() {
            return id;
        }
    }
}
