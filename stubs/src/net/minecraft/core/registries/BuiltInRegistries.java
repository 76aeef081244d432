// Part of the stand-in game (stubs/): the game's registries, filled from its content data (stubs/minecraft).
package net.minecraft.core.registries;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import standin.Content;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(Registries.ROOT, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "block");
    public static final Registry<Item> ITEM = create(Registries.ITEM, "item");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, "entity_type");

    static {
        DataComponents.bootstrap();
        // Contents come from a JSON table here, unlike the game, which registers its blocks,
        // items, tabs and entity types in Java code with their own classes and settings.
        JsonObject data = Content.data();
        data.getAsJsonObject("blocks").asMap().forEach((name, value) -> {
            JsonObject b = value.getAsJsonObject();
            Map<String, List<String>> properties = new LinkedHashMap<>();
            if (b.has("properties")) b.getAsJsonObject("properties").asMap().forEach((p, values) -> properties.put(p, strings(values)));
            Identifier id = Identifier.parse(name);
            Block block = Registry.register(BLOCK, id, new Block(id, properties, b.has("air")));
            // In this stub, each non-air block gets an item with the same id, unlike the game,
            // where only the blocks its code lists get one.
            if (!block.isAir()) item(id, block);
        });
        strings(data.get("items")).forEach(id -> item(Identifier.parse(id), null));
        data.getAsJsonObject("tabs").asMap().forEach((name, items) -> Registry.register(CREATIVE_MODE_TAB, Identifier.parse(name),
                new CreativeModeTab(Identifier.parse(name), strings(items).stream().map(Identifier::parse).toList())));
        data.getAsJsonObject("entities").asMap().forEach((name, value) -> {
            JsonObject o = value.getAsJsonObject();
            Registry.register(ENTITY_TYPE, Identifier.parse(name), new EntityType<>(Identifier.parse(name), o.get("width").getAsFloat(),
                    o.get("height").getAsFloat(), o.get("living").getAsBoolean(), !o.has("summon") || o.get("summon").getAsBoolean()));
        });
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String tagDir) {
        return Registry.register(REGISTRY, key.identifier(), new MappedRegistry<>(key, tagDir));
    }

    private static List<String> strings(JsonElement array) {
        return array.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList();
    }

    private static void item(Identifier id, Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        Registry.register(ITEM, key, new Item(new Item.Properties().setId(key).block(block)));
    }
}
