package dev.cyrero.bookbackup.client;

import dev.cyrero.bookbackup.BookBackup;
import dev.cyrero.bookbackup.BookDefinition;
import dev.cyrero.bookbackup.Books;
import dev.cyrero.bookbackup.GuideBookItem;
import dev.cyrero.bookbackup.net.BookNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.fabric.api.resource.v1.reloader.SimpleReloadListener;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

/** Client entry point: network receivers, book loading and the resource reload hook. */
public final class BookBackupClient implements ClientModInitializer {
    // Keyed by book id, built on first open. A resource reload clears the cache.
    private static final Map<Identifier, BookContents> CONTENTS = new HashMap<>();

    @Override
    public void onInitializeClient() {
        // State replies go straight to BookState.
        ClientPlayNetworking.registerGlobalReceiver(BookNetworking.StateReply.TYPE,
                (payload, context) -> BookState.accept(payload));

        ClientPlayNetworking.registerGlobalReceiver(BookNetworking.OpenBook.TYPE,
                (payload, context) -> open(payload.book(), payload.entry().orElse(null), payload.page()));

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Everything here depends on the server: state, icon stacks built from its registries
            // and tags, entity previews, and which books were audited.
            BookState.clear();
            BookIcons.clearCache();
            EntityPreview.clear();
            BookAudit.clear();
        });

        // Using the guide book item opens the book at its start.
        GuideBookItem.clientOpener = book -> open(book, null, 0);

        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(BookBackup.id("books"),
                new SimpleReloadListener<Void>() {
                    @Override
                    protected Void prepare(PreparableReloadListener.SharedState state) {
                        // Nothing to prepare; books are loaded again when next opened.
                        return null;
                    }

                    @Override
                    protected void apply(Void prepared, PreparableReloadListener.SharedState state) {
                        // Dropping the cache makes the next open read the book files again.
                        CONTENTS.clear();
                        // Icons are cleared too, since item strings may name textures or tags the
                        // reload changed.
                        BookIcons.clearCache();
                    }
                });
    }

    /** Loaded on first use and kept until a resource reload; see {@link #CONTENTS}. */
    public static BookContents contents(Identifier book) {
        BookDefinition def = Books.get(book);
        // An unknown book returns null and caches nothing. The language in use at first load stays
        // until the next reload clears the cache.
        return def == null ? null : CONTENTS.computeIfAbsent(book, id -> {
            Minecraft mc = Minecraft.getInstance();
            return BookContents.load(def, mc.getResourceManager(), mc.getLanguageManager().getSelected());
        });
    }

    /** Lets other code add page types. */
    public static void registerPageType(String type, Templates.PageFactory factory) {
        // Registering the same type again replaces the earlier factory.
        Templates.PAGE_TYPES.put(type, factory);
    }

    /** A templates/ file may name a processor by class. */
    public static void registerProcessor(String processorClass, Supplier<TemplateProcessor> processor) {
        // Registering the same class name again replaces the earlier supplier.
        Templates.PROCESSORS.put(processorClass, processor);
    }

    public static void open(Identifier book, Identifier entry, int page) {
        BookContents contents = contents(book);
        // Null means Books has no definition for this id.
        if (contents == null) {
            BookBackup.LOGGER.warn("Book Backup: no book {}", book);
            return;
        }
        BookScreen.open(contents, entry, page);
    }
}
