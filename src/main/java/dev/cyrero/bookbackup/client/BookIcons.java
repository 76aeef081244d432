package dev.cyrero.bookbackup.client;

import com.mojang.brigadier.StringReader;

import dev.cyrero.bookbackup.BookItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Parses the item strings Patchouli books use for icons, page items and tag ingredients.
 *
 * <p>Vanilla's item parser is the grammar, with an optional trailing {@code #count}. The one
 * exception is Patchouli's own book item,
 * {@code patchouli:guide_book{patchouli:book:'mod:book_id'}}: with Patchouli absent it is
 * recognised here and rebuilt through {@link BookItems}.
 * {@code #namespace:tag} becomes every member of the tag.
 */
public final class BookIcons {
    /**
     * Keyed by the exact spec string. Failed parses are cached as empty lists too, so they are not
     * retried until clearCache.
     */
    private static final Map<String, List<ItemStack>> CACHE = new HashMap<>();

    private BookIcons() {
    }

    /** Cleared on disconnect and on resource reload; item tags and registries may differ. */
    public static void clearCache() {
        CACHE.clear();
    }

    /** All stacks a template can ask for. For a tag, that is the list of everything in it. */
    public static List<ItemStack> stacks(String spec) {
        // A blank spec is never cached.
        if (spec == null || spec.isBlank()) {
            return List.of();
        }
        return CACHE.computeIfAbsent(spec, BookIcons::parseList);
    }

    /** The stack to draw right now: a list of several rotates once a second. */
    public static ItemStack current(List<ItemStack> stacks) {
        if (stacks.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // With 3 stacks at 7 seconds past the epoch, 7 % 3 = 1 picks the second. Lists of the same
        // size all rotate together.
        return stacks.get((int) ((System.currentTimeMillis() / 1000L) % stacks.size()));
    }

    /** Draws whatever an icon spec names: an item, a {@code #tag}, or a texture. */
    public static void draw(GuiGraphicsExtractor g, String icon, int x, int y) {
        if (icon == null || icon.isEmpty()) {
            return;
        }
        if (icon.endsWith(".png")) {
            Identifier tex = Identifier.tryParse(icon);
            if (tex != null) {
                // The whole texture is drawn scaled to 16×16.
                g.blit(RenderPipelines.GUI_TEXTURED, tex, x, y, 0, 0, 16, 16, 16, 16);
            }
            return;
        }
        ItemStack stack = current(stacks(icon));
        if (!stack.isEmpty()) {
            g.item(stack, x, y);
        }
    }

    private static List<ItemStack> parseList(String spec) {
        List<ItemStack> out = new ArrayList<>();
        // Comma ends an alternative at top level only: components can contain commas.
        for (String part : splitTopLevel(spec)) {
            // Empty alternatives, such as from a trailing comma, add nothing.
            out.addAll(parseOne(part.trim()));
        }
        return out;
    }

    /** Commas inside {} or [] do not split. */
    private static List<String> splitTopLevel(String s) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts;
    }

    /** A Patchouli book id carried by the guide_book item's data rather than its identity. */
    private static final Pattern PATCHOULI_BOOK = Pattern.compile(
            "^patchouli:guide_book.*?patchouli:book['\"]?\\s*[=:]\\s*['\"]([a-z0-9_.-]+:[a-z0-9_/.-]+)");
    private static final Identifier PATCHOULI_BOOK_ITEM = Identifier.fromNamespaceAndPath("patchouli", "guide_book");

    private static List<ItemStack> parseOne(String s) {
        if (s.isEmpty()) {
            return List.of();
        }
        // Without Patchouli, its guide_book is replaced by this mod's book item.
        Matcher book = PATCHOULI_BOOK.matcher(s);
        // When Patchouli's item is registered, the string goes through the normal item parser
        // below.
        if (book.find() && !BuiltInRegistries.ITEM.containsKey(PATCHOULI_BOOK_ITEM)) {
            Identifier id = Identifier.tryParse(book.group(1));
            ItemStack stack = id == null ? ItemStack.EMPTY : BookItems.stackFor(id);
            // A book with no stack of its own falls back to the plain guide book.
            return stack.isEmpty() ? List.of(new ItemStack(BookItems.GUIDE_BOOK)) : List.of(stack);
        }
        if (s.startsWith("#")) {
            // An unknown tag gives an empty list.
            Identifier tag = Identifier.tryParse(s.substring(1));
            List<ItemStack> out = new ArrayList<>();
            if (tag != null) {
                for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(TagKey.create(Registries.ITEM, tag))) {
                    out.add(new ItemStack(holder));
                }
            }
            return out;
        }
        // Trailing "#<count>", as in "minecraft:stick#3".
        int count = 1;
        int hash = s.lastIndexOf('#');
        // hash > 0 leaves a leading '#' alone, and being after the last ']' keeps a '#' inside
        // components from being read as a count.
        if (hash > 0 && hash > s.lastIndexOf(']')) {
            try {
                count = Integer.parseInt(s.substring(hash + 1));
                s = s.substring(0, hash);
            } catch (NumberFormatException ignored) {
                // Not a count, so part of the id after all.
            }
        }
        try {
            // The world's registries when there is a world, the built-in ones otherwise.
            var lookup = Minecraft.getInstance().level != null
                    ? Minecraft.getInstance().level.registryAccess()
                    : RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
            return List.of(new ItemParser(lookup).parse(new StringReader(s))
                    .createItemStack(count));
        } catch (Exception bad) {
            // A broken icon string costs the decoration, never the page.
            // This fallback keeps the count but drops any components.
            Identifier id = Identifier.tryParse(s.split("[\\[{]", 2)[0]);
            if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
                return List.of(new ItemStack(BuiltInRegistries.ITEM.getValue(id), count));
            }
            return List.of();
        }
    }
}
