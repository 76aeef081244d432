// Part of the stand-in game (stubs/): the registries of a world (here: the built-in ones).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            @SuppressWarnings("unchecked")
            public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<?> found = registries.getValue(key.identifier());
                if (found == null) throw new IllegalStateException("Missing registry: " + key.identifier());
                return (Registry<T>) found;
            }
        };
    }
}
