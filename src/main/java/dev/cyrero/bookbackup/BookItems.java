package dev.cyrero.bookbackup;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * "Book" data component plus one generic guide book item standing in for
 * every book that generates one. Books with {@code dont_generate_book} or a
 * {@code custom_book_item} get no guide book stack.
 */
public final class BookItems {

    /**
     * The component is persistent so the book id survives saving. It is network-synchronized so
     * clients can read it to name and open the book.
     */
    public static final DataComponentType<Identifier> BOOK = DataComponentType.builder()
            .persistent(Identifier.CODEC)
            .networkSynchronized(Identifier.STREAM_CODEC)
            .build();

    /** The generic guide book item. */
    public static Item GUIDE_BOOK;

    private BookItems() {
    }

    static void register() {
        // The component is registered before the item so that stacks built later can carry it.
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                BookBackup.id("book"), BOOK);

        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, BookBackup.id("guide_book"));
        GUIDE_BOOK = Registry.register(BuiltInRegistries.ITEM, key,
                new GuideBookItem(new Item.Properties().setId(key).stacksTo(1)));
    }

    /** A guide book carrying {@code book}, or empty when it generates no item. */
    public static ItemStack stackFor(Identifier book) {
        BookDefinition def = Books.get(book);
        if (def == null || !def.usesGuideBookItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = new ItemStack(GUIDE_BOOK);
        stack.set(BOOK, book);
        if (def.model != null) {
            // Only this stack's model changes. Every book is still the same registered item.
            stack.set(DataComponents.ITEM_MODEL, def.model);
        }
        return stack;
    }

    /** Lists each book's guide item in its {@code creative_tab} (resolved leniently). */
    static void addToCreativeTabs() {
        // This runs for every tab, and each book is matched against the tab being built.
        CreativeModeTabEvents.MODIFY_OUTPUT_ALL.register((tab, output) -> {
            Identifier tabId = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            // Tabs without a registry key are skipped.
            if (tabId == null) {
                return;
            }
            for (BookDefinition def : Books.all()) {
                if (def.creativeTab.isEmpty() || !def.usesGuideBookItem()
                        || !tabId.equals(resolveTab(def.creativeTab))) {
                    continue;
                }
                ItemStack stack = stackFor(def.id);
                // A stack with the same item and components that is already shown is not added
                // again.
                if (output.getDisplayStacks().stream()
                        .noneMatch(s -> ItemStack.isSameItemSameComponents(s, stack))) {
                    output.accept(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                }
            }
        });
    }

    /**
     * Namespaced id as is; a bare name → the vanilla tab of that name, else
     * {@code name:name}, else the namespace's only tab. {@code null} when
     * unresolved: the item then stays out of the tabs rather than landing in
     * a wrong one.
     */
    static Identifier resolveTab(String name) {
        if (name.contains(":")) {
            // An invalid namespaced id gives null, so the book stays unlisted.
            return Identifier.tryParse(name);
        }
        // A name that is no valid id (capitals, spaces) gives null at each step, not a throw.
        Identifier vanilla = Identifier.tryBuild("minecraft", name);
        if (vanilla != null && BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(vanilla)) {
            return vanilla;
        }
        // For example, "create" tries create:create.
        Identifier same = Identifier.tryBuild(name, name);
        if (same != null && BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(same)) {
            return same;
        }
        List<Identifier> inNamespace = new ArrayList<>();
        for (Identifier id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            if (id.getNamespace().equals(name)) {
                inNamespace.add(id);
            }
        }
        // If the namespace has zero tabs or more than one, the name is ambiguous and resolves to
        // null.
        return inNamespace.size() == 1 ? inNamespace.getFirst() : null;
    }
}
