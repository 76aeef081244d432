// Part of the stand-in game (stubs/): a namespaced id "namespace:path" (namespace [a-z0-9_.-], path [a-z0-9_./-]).
package net.minecraft.resources;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class Identifier {
    /**
     * An invalid string throws IllegalArgumentException out of this codec here, unlike the game,
     * whose codec gives a DataResult error instead.
     */
    public static final Codec<Identifier> CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString);
    /**
     * This codec encodes nothing here, unlike the game, whose codec sends the id as a UTF-8
     * string.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Identifier> STREAM_CODEC = new StreamCodec<RegistryFriendlyByteBuf, Identifier>() {};

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Null when invalid. */
    public static Identifier tryBuild(String namespace, String path) {
        return valid(namespace, false) && valid(path, true) ? new Identifier(namespace, path) : null;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        Identifier id = tryBuild(namespace, path);
        if (id == null) throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        return id;
    }

    public static Identifier withDefaultNamespace(String path) { return fromNamespaceAndPath("minecraft", path); }

    /** "path" and ":path" take the minecraft namespace; null when invalid. */
    public static Identifier tryParse(String s) {
        if (s == null) return null;
        int colon = s.indexOf(':');
        return colon < 0 ? tryBuild("minecraft", s) : tryBuild(colon == 0 ? "minecraft" : s.substring(0, colon), s.substring(colon + 1));
    }

    public static Identifier parse(String s) {
        Identifier id = tryParse(s);
        if (id == null) throw new IllegalArgumentException("Invalid id: " + s);
        return id;
    }

    /** Reads an id at the cursor; on failure the cursor stays. */
    public static Identifier read(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String s = reader.readWhile(c -> c == ':' || allowed(c, true));
        Identifier id = tryParse(s);
        if (id != null) return id;
        reader.setCursor(start);
        throw new CommandSyntaxException("Invalid id '" + s + "'", reader);
    }

    private static boolean allowed(int c, boolean path) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || c == '/' && path;
    }

    private static boolean valid(String s, boolean path) {
        return s != null && !s.isEmpty() && s.chars().allMatch(c -> allowed(c, path));
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    /** "kind.namespace.path", e.g. item.minecraft.stick. */
    public String toLanguageKey(String kind) { return kind + "." + namespace + "." + path.replace('/', '.'); }

    @Override
    public boolean equals(Object o) { return o instanceof Identifier id && namespace.equals(id.namespace) && path.equals(id.path); }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
