// Part of the stand-in game (stubs/): the registry. Tags are read lazily, once, from every mod root's
// data/<ns>/tags/<tagDir>/**.json: "values" holds ids, "#tag" references and {"id", "required"} objects.
package net.minecraft.core;

import com.google.gson.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.slf4j.LoggerFactory;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String tagDir;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private Map<Identifier, List<Holder<T>>> tags;

    /** tagDir: this registry's folder under data/<ns>/tags/, or null for no tags. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String tagDir) {
        this.key = key;
        this.tagDir = tagDir;
    }

    /**
     * In this stub, add keeps working for the whole run, unlike the game, whose registries are
     * frozen after bootstrap and then throw on any further registration.
     */
    public void add(Identifier id, T value) {
        if (byId.containsKey(id) || byValue.containsKey(value)) throw new IllegalStateException("Registered twice in " + key.identifier() + ": " + id);
        byId.put(id, value);
        byValue.put(value, id);
    }

    public Identifier getKey(T value) { return byValue.get(value); }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    public T getValue(Identifier id) { return byId.get(id); }

    public Optional<Holder<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id)).map(v -> new Holder.Reference<>(id, v));
    }

    public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }

    public synchronized Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        // Tags are read here once, on the first request, from the JSON files in every mod's roots,
        // and kept for the registry's lifetime; in the game they are bound from data packs at each
        // reload, so a tag file changed after the first call is never seen here.
        if (tags == null) tags = tagDir == null ? Map.of() : loadTags();
        return tags.getOrDefault(tag.location(), List.of());
    }

    private Map<Identifier, List<Holder<T>>> loadTags() {
        Map<Identifier, List<JsonElement>> raw = new LinkedHashMap<>();
        try {
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                for (Path root : mod.getRootPaths()) {
                    if (!Files.isDirectory(root.resolve("data"))) continue;
                    for (Path ns : sorted(Files.list(root.resolve("data")))) {
                        Path dir = ns.resolve("tags").resolve(tagDir);
                        if (!Files.isDirectory(dir)) continue;
                        for (Path file : sorted(Files.walk(dir))) {
                            String rel = dir.relativize(file).toString().replace('\\', '/');
                            Identifier id = Identifier.tryBuild(ns.getFileName().toString().replace("/", ""), rel.replaceAll("\\.json$", ""));
                            if (id == null || !rel.endsWith(".json") || !Files.isRegularFile(file)) continue;
                            JsonObject o = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                            List<JsonElement> values = raw.computeIfAbsent(id, k -> new ArrayList<>());
                            if (o.has("replace") && o.get("replace").getAsBoolean()) values.clear();
                            o.getAsJsonArray("values").forEach(values::add);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<Identifier, List<Holder<T>>> out = new HashMap<>();
        for (Identifier id : raw.keySet()) resolve(id, raw, out, new HashSet<>());
        out.values().removeIf(Objects::isNull);
        return out;
    }

    private static List<Path> sorted(Stream<Path> paths) {
        try (paths) {
            return paths.sorted().toList();
        }
    }

    /** The tag's members; null when the tag is unknown, loops, or misses a required entry. */
    private List<Holder<T>> resolve(Identifier tag, Map<Identifier, List<JsonElement>> raw, Map<Identifier, List<Holder<T>>> done, Set<Identifier> seen) {
        if (done.containsKey(tag)) return done.get(tag);
        if (!raw.containsKey(tag) || !seen.add(tag)) return null;
        Set<Holder<T>> members = new LinkedHashSet<>();
        boolean ok = true;
        for (JsonElement e : raw.get(tag)) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
            String s = o != null ? o.get("id").getAsString() : e.getAsString();
            Identifier id = Identifier.tryParse(s.startsWith("#") ? s.substring(1) : s);
            List<Holder<T>> found = id == null ? null : s.startsWith("#") ? resolve(id, raw, done, seen) : get(id).map(List::of).orElse(null);
            if (found != null) members.addAll(found);
            else ok &= o != null && o.has("required") && !o.get("required").getAsBoolean();
        }
        if (!ok) LoggerFactory.getLogger("standin").warn("Tag #{} skipped: a required entry is missing or loops back", tag);
        done.put(tag, ok ? List.copyOf(members) : null);
        return done.get(tag);
    }
}
