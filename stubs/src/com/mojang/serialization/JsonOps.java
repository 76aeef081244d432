// Part of the stand-in game (stubs/): the JSON data format (Gson trees).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    public JsonElement toJson(JsonElement value) { return value; }

    public JsonElement fromJson(JsonElement json) { return json; }
}
