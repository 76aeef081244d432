// Part of the stand-in game (stubs/): reads and writes values through a data format (JSON underneath).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.*;

/**
 * Unlike DataFixerUpper's Codec, which decodes and encodes directly in any DynamicOps format,
 * codecs in this stub work only on JSON trees. They reach other formats only through the ops'
 * toJson and fromJson.
 */
public interface Codec<A> {
    /** ops carry the context, e.g. the registries of RegistryOps. */
    DataResult<A> read(DynamicOps<?> ops, JsonElement json);

    DataResult<JsonElement> write(DynamicOps<?> ops, A value);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return read(ops, ops.toJson(input)); }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return write(ops, value).map(ops::fromJson); }

    /** Anything the functions throw becomes an error result. */
    static <A> Codec<A> of(BiFunction<DynamicOps<?>, JsonElement, A> decode, BiFunction<DynamicOps<?>, A, JsonElement> encode) {
        return new Codec<>() {
            public DataResult<A> read(DynamicOps<?> ops, JsonElement json) { return guard(() -> decode.apply(ops, json)); }

            public DataResult<JsonElement> write(DynamicOps<?> ops, A value) { return guard(() -> encode.apply(ops, value)); }
        };
    }

    private static <R> DataResult<R> guard(Supplier<R> work) {
        try {
            return DataResult.success(work.get());
        } catch (RuntimeException e) {
            return DataResult.error(String.valueOf(e.getMessage()));
        }
    }

    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of((ops, json) -> to.apply(read(ops, json).getOrThrow()), (ops, value) -> write(ops, from.apply(value)).getOrThrow());
    }

    Codec<String> STRING = primitive("a string", JsonPrimitive::isString, JsonElement::getAsString, JsonPrimitive::new);

    private static <A> Codec<A> primitive(String what, Predicate<JsonPrimitive> is, Function<JsonElement, A> get, Function<A, JsonElement> make) {
        return of((ops, j) -> {
            if (!j.isJsonPrimitive() || !is.test(j.getAsJsonPrimitive())) throw new IllegalArgumentException("Not " + what + ": " + j);
            return get.apply(j);
        }, (ops, v) -> make.apply(v));
    }
}
