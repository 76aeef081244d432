// Part of the stand-in game (stubs/): a registered value together with its id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Holder<T> {
    T value();

    record Reference<T>(Identifier id, T value) implements Holder<T> {
    }
}
