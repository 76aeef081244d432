// Part of the stand-in game (stubs/): a data format codecs read and write; the stand-in's codecs work on JSON trees.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T value);

    T fromJson(JsonElement json);
}
