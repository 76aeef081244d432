// Part of the stand-in game (stubs/): basic payload codecs (shapes only, see StreamCodec).
package net.minecraft.network.codec;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {};

    static <B, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return new StreamCodec<>() {};
    }

    static <B, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> new StreamCodec<>() {};
    }

    static <B, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return list();
    }
}
