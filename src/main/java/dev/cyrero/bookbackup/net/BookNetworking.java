/*
 * Defines the three payloads a book uses on the network and sets up the server side of them.
 * register installs the codec for each direction and the server handler that answers a
 * StateRequest. That handler resolves the requested recipe ids and advancements against the
 * server's recipe manager and the player's progress, then sends a StateReply back to the same
 * player. open is the server's call for showing a book to a player. Every id list on the network
 * is capped at MAX_IDS entries.
 */
package dev.cyrero.bookbackup.net;

import dev.cyrero.bookbackup.BookBackup;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

/**
 * The networking both sides share.
 *
 * - Server -> client, OpenBook: opens a book, optionally at an entry and page.
 * - Client -> server, StateRequest: the recipe ids and advancements a book references.
 * - Server -> client, StateReply: the recipe displays found on the server and the advancements
 *   the player has completed.
 */
public final class BookNetworking {
    /** Upper bound on the ids in each list of a request or reply. */
    private static final int MAX_IDS = 4096;
    
    private BookNetworking() {
    }

    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(OpenBook.TYPE, OpenBook.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(StateRequest.TYPE, StateRequest.CODEC);
        // The reply is registered as a large payload with a size limit of 1 << 23 = 8,388,608
        // bytes.
        PayloadTypeRegistry.clientboundPlay().registerLarge(StateReply.TYPE, StateReply.CODEC, 1 << 23);
        // execute queues the lookup and the reply as a task on the server's main thread, and the
        // reply goes to the player who sent the request.
        ServerPlayNetworking.registerGlobalReceiver(StateRequest.TYPE, (payload, context) ->
                context.player().level().getServer().execute(() ->
                        ServerPlayNetworking.send(context.player(), answer(context.player(), payload))));
    }

    public static void open(ServerPlayer player, Identifier book, Identifier entry, int page) {
        // A null entry becomes an empty Optional, so it is encoded as absent.
        ServerPlayNetworking.send(player, new OpenBook(book, Optional.ofNullable(entry), page));
    }

    /** Resolves the requested recipe ids and advancements against the server's data. */
    private static StateReply answer(ServerPlayer player, StateRequest request) {
        MinecraftServer server = player.level().getServer();
        List<RecipeDisplays> recipes = new ArrayList<>();
        for (Identifier id : request.recipes()) {
            // Ids the recipe manager does not know are skipped, so the reply can list fewer
            // recipes than were asked for. Each known recipe contributes all of its displays.
            server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id)).ifPresent(recipe ->
                    recipes.add(new RecipeDisplays(id, recipe.value().display())));
        }
        List<Identifier> done = new ArrayList<>();
        for (Identifier id : request.advancements()) {
            AdvancementHolder holder = server.getAdvancements().get(id);
            // Unknown advancements and ones the player has not finished are both left out, so the
            // reply lists only completed ids.
            if (holder != null && player.getAdvancements().getOrStartProgress(holder).isDone()) {
                done.add(id);
            }
        }
        // Echoing the book id lets the receiver tie the reply to the book the request named.
        return new StateReply(request.book(), recipes, done);
    }

    // -- Payloads ----------------------------------------------------------------------------------

    /** {@code entry} is optional; {@code page} is the page to open at. */
    public record OpenBook(Identifier book, Optional<Identifier> entry, int page) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OpenBook> TYPE =
                new CustomPacketPayload.Type<>(BookBackup.id("open_book"));
        /**
         * Field order here is the order on the network, and both sides use this one codec. page is
         * sent as a VAR_INT.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenBook> CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, OpenBook::book,
                ByteBufCodecs.optional(Identifier.STREAM_CODEC), OpenBook::entry,
                ByteBufCodecs.VAR_INT, OpenBook::page,
                OpenBook::new);

        @Override
        public CustomPacketPayload.Type<OpenBook> type() {
            return TYPE;
        }
    }

    /** A book's referenced recipe ids and advancements. */
    public record StateRequest(
            Identifier book,
            List<Identifier> recipes,
            List<Identifier> advancements) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<StateRequest> TYPE =
                new CustomPacketPayload.Type<>(BookBackup.id("state_request"));
        /**
         * Each list is bounded by MAX_IDS, so a list longer than 4096 fails to encode or decode
         * rather than being truncated.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, StateRequest> CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, StateRequest::book,
                Identifier.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_IDS)), StateRequest::recipes,
                Identifier.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_IDS)), StateRequest::advancements,
                StateRequest::new);

        @Override
        public CustomPacketPayload.Type<StateRequest> type() {
            return TYPE;
        }
    }

    /** The answer: the server's recipe displays for each requested id it knows, plus the
     * advancements the player has completed. */
    public record StateReply(
            Identifier book,
            List<RecipeDisplays> recipes,
            List<Identifier> doneAdvancements) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<StateReply> TYPE =
                new CustomPacketPayload.Type<>(BookBackup.id("state_reply"));
        /**
         * The recipe list is capped at MAX_IDS entries, but each entry's list of displays has no
         * count bound beyond the payload size limit.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, StateReply> CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, StateReply::book,
                RecipeDisplays.CODEC.apply(ByteBufCodecs.list(MAX_IDS)), StateReply::recipes,
                Identifier.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_IDS)), StateReply::doneAdvancements,
                StateReply::new);

        @Override
        public CustomPacketPayload.Type<StateReply> type() {
            return TYPE;
        }
    }

    /**
     * Pairs a requested recipe id with every display that the server's recipe for it reports.
     */
    public record RecipeDisplays(Identifier id, List<RecipeDisplay> displays) {
        public static final StreamCodec<RegistryFriendlyByteBuf, RecipeDisplays> CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, RecipeDisplays::id,
                RecipeDisplay.STREAM_CODEC.apply(ByteBufCodecs.list()), RecipeDisplays::displays,
                RecipeDisplays::new);
    }
}
