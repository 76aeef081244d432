// Part of the stand-in game (stubs/): a kind of data an item stack carries; persistent ones have a codec.
// Stream codecs are taken and dropped: payloads travel between the sides as objects.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    private final Codec<T> codec;

    private DataComponentType(Codec<T> codec) { this.codec = codec; }

    public static <T> Builder<T> builder() { return new Builder<>(null); }

    /** Null for a component that is never saved. */
    public Codec<T> codec() { return codec; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this)); }

    public static final class Builder<T> {
        private final Codec<T> codec;

        private Builder(Codec<T> codec) { this.codec = codec; }

        public <U> Builder<U> persistent(Codec<U> codec) { return new Builder<>(codec); }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { return this; }

        public DataComponentType<T> build() { return new DataComponentType<>(codec); }
    }
}
