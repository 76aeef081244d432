// Part of the stand-in game (stubs/): a data format that also carries the registries codecs look ids up in.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

public record RegistryOps<T>(DynamicOps<T> delegate, HolderLookup.Provider lookup) implements DynamicOps<T> {
    public static <T> RegistryOps<T> create(DynamicOps<T> ops, HolderLookup.Provider registries) {
        return new RegistryOps<>(ops, registries);
    }

    public JsonElement toJson(T value) { return delegate.toJson(value); }

    public T fromJson(JsonElement json) { return delegate.fromJson(json); }
}
