// Part of the stand-in game (stubs/): ids to values and back, in registration order, with tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    /** Stand-in: adds a value; a taken id or value fails. */
    void add(Identifier id, T value);

    /** Null when not registered. */
    Identifier getKey(T value);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    /** Null for an unknown id. */
    T getValue(Identifier id);

    Optional<Holder<T>> get(Identifier id);

    /** Empty for an unknown tag. */
    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key.identifier(), value);
        return value;
    }
}
