// Part of the stand-in game (stubs/): the server's recipes, read from every mod root's
// data/<ns>/recipe/**.json, each giving its displays.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

public class RecipeManager {
    private final Map<Identifier, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /** Stand-in: loads the recipes; problems go to {@code log}. */
    public RecipeManager(Consumer<String> log) {
        for (Map.Entry<Identifier, Path> e : MinecraftServer.listData("recipe").entrySet()) {
            try {
                List<RecipeDisplay> displays = List.copyOf(displays(JsonParser.parseString(Files.readString(e.getValue())).getAsJsonObject()));
                Recipe<?> recipe = () -> displays;
                recipes.put(e.getKey(), new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, e.getKey()), recipe));
            } catch (Exception ex) {
                log.accept("Couldn't parse recipe " + e.getKey() + ": " + ex.getMessage());
            }
        }
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.get(key.identifier()));
    }

    /** Stand-in: how many recipes loaded. */
    public int size() {
        return recipes.size();
    }

    static List<RecipeDisplay> displays(JsonObject json) {
        String type = id(json.get("type")).toString();
        SlotDisplay result = result(json.get("result"));
        return switch (type) {
            case "minecraft:crafting_shaped" -> {
                List<String> rows = new ArrayList<>();
                for (JsonElement row : json.getAsJsonArray("pattern")) rows.add(row.getAsString());
                JsonObject key = json.getAsJsonObject("key");
                // Shorter rows are padded with empty slots, whereas the game rejects a pattern
                // whose rows differ in width; key symbols the pattern never uses also pass here,
                // though the game rejects them.
                int width = rows.stream().mapToInt(String::length).max().orElse(0);
                List<SlotDisplay> slots = new ArrayList<>();
                for (String row : rows) {
                    for (int i = 0; i < width; i++) {
                        String c = i < row.length() ? row.substring(i, i + 1) : " ";
                        if (!c.equals(" ") && !key.has(c)) throw new JsonParseException("Pattern uses undefined symbol '" + c + "'");
                        slots.add(c.equals(" ") ? SlotDisplay.Empty.INSTANCE : ingredient(key.get(c)));
                    }
                }
                yield List.of(new ShapedCraftingRecipeDisplay(width, rows.size(), slots, result, station("crafting_table")));
            }
            case "minecraft:crafting_shapeless" -> {
                List<SlotDisplay> slots = new ArrayList<>();
                for (JsonElement e : json.getAsJsonArray("ingredients")) slots.add(ingredient(e));
                yield List.of(new ShapelessCraftingRecipeDisplay(slots, result, station("crafting_table")));
            }
            case "minecraft:smelting", "minecraft:blasting", "minecraft:smoking", "minecraft:campfire_cooking" -> {
                String station = switch (type) {
                    case "minecraft:smelting" -> "furnace";
                    case "minecraft:blasting" -> "blast_furnace";
                    case "minecraft:smoking" -> "smoker";
                    default -> "campfire";
                };
                int time = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : type.equals("minecraft:smelting") ? 200 : 100;
                float xp = json.has("experience") ? json.get("experience").getAsFloat() : 0;
                yield List.of(new FurnaceRecipeDisplay(ingredient(json.get("ingredient")), result, station(station), time, xp));
            }
            case "minecraft:stonecutting" ->
                    List.of(new StonecutterRecipeDisplay(ingredient(json.get("ingredient")), result, station("stonecutter")));
            case "minecraft:smithing_transform" -> List.of(new SmithingRecipeDisplay(optional(json.get("template")),
                    ingredient(json.get("base")), optional(json.get("addition")), result, station("smithing_table")));
            // Other types the game loads, such as smithing_trim, crafting_transmute and the
            // special crafting recipes, end up here and are logged as parse failures.
            default -> throw new JsonParseException("Unknown recipe type " + type);
        };
    }

    private static Identifier id(JsonElement e) {
        if (e == null) throw new JsonParseException("Missing id");
        return id(e.getAsString());
    }

    private static Identifier id(String s) {
        Identifier id = Identifier.tryParse(s);
        if (id == null) throw new JsonParseException("Invalid id " + s);
        return id;
    }

    private static SlotDisplay station(String item) {
        return new SlotDisplay.ItemSlotDisplay(Identifier.withDefaultNamespace(item));
    }

    private static SlotDisplay optional(JsonElement e) {
        return e == null ? SlotDisplay.Empty.INSTANCE : ingredient(e);
    }

    /** An item id, a "#tag", or a list of those. */
    private static SlotDisplay ingredient(JsonElement e) {
        if (e instanceof JsonArray list) {
            if (list.isEmpty()) throw new JsonParseException("Empty ingredient list");
            if (list.size() == 1) return ingredient(list.get(0));
            List<SlotDisplay> items = new ArrayList<>();
            for (JsonElement item : list) items.add(ingredient(item));
            return new SlotDisplay.Composite(items);
        }
        if (e == null || !e.isJsonPrimitive()) throw new JsonParseException("Ingredient must be an id, a #tag or a list");
        String s = e.getAsString();
        // Ids are only parsed and never checked against the item registry, so an unknown item
        // passes here, whereas the game rejects it.
        return s.startsWith("#") ? new SlotDisplay.TagSlotDisplay(id(s.substring(1))) : new SlotDisplay.ItemSlotDisplay(id(s));
    }

    /** {"id": .., "count": ..} (count 1 when absent). */
    private static SlotDisplay result(JsonElement e) {
        if (e == null || !e.isJsonObject()) throw new JsonParseException("Missing result");
        JsonObject o = e.getAsJsonObject();
        // Result components are ignored here, while the game reads the result as a full item stack
        // with its components.
        return new SlotDisplay.ItemStackSlotDisplay(id(o.get("id")), o.has("count") ? o.get("count").getAsInt() : 1);
    }
}
