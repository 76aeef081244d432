// Part of the stand-in game (stubs/): the outcome of a codec: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public record DataResult<R>(R value, String message) {
    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(String message) { return new DataResult<>(null, message); }

    public Optional<R> result() { return message == null ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<String> error() { return Optional.ofNullable(message); }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return message == null ? success(f.apply(value)) : error(message);
    }

    public R getOrThrow() {
        if (message != null) throw new IllegalStateException(message);
        return value;
    }
}
