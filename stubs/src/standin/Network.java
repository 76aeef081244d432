// Part of the stand-in game (stubs/): the single-player connection. Payload types per direction,
// receivers per side, and a queue: a payload sent by one side reaches the other side's receiver as the
// same object on the next tick.
package standin;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class Network {
    public static final Types CLIENTBOUND = new Types("clientbound");
    public static final Types SERVERBOUND = new Types("serverbound");
    private static final Map<CustomPacketPayload.Type<?>, BiConsumer<ServerPlayer, CustomPacketPayload>> SERVER = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, BiConsumer<ServerPlayer, CustomPacketPayload>> CLIENT = new HashMap<>();
    private static final ArrayDeque<Runnable> QUEUE = new ArrayDeque<>();
    private static ServerPlayer player;

    private Network() {
    }

    public static final class Types implements PayloadTypeRegistry<RegistryFriendlyByteBuf> {
        private final String name;
        private final Set<CustomPacketPayload.Type<?>> types = new HashSet<>();

        private Types(String name) {
            this.name = name;
        }

        @Override
        public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            // The codec is not kept, since payloads reach the other side as the same object,
            // whereas the game writes and reads them with their registered codec over a network
            // connection.
            if (!types.add(type)) throw new IllegalArgumentException(name + " payload type " + type.id() + " is already registered");
        }

        public boolean has(CustomPacketPayload.Type<?> type) {
            return types.contains(type);
        }
    }

    /** Registers a receiver on one side; false when that type already has one there. */
    public static boolean receiver(boolean server, CustomPacketPayload.Type<?> type, BiConsumer<ServerPlayer, CustomPacketPayload> handler) {
        Types incoming = server ? SERVERBOUND : CLIENTBOUND;
        if (!incoming.has(type)) throw new IllegalArgumentException("Payload type " + type.id() + " is not registered " + incoming.name);
        return (server ? SERVER : CLIENT).putIfAbsent(type, handler) == null;
    }

    public static boolean serverReceives(CustomPacketPayload.Type<?> type) {
        return SERVER.containsKey(type);
    }

    public static void connect(ServerPlayer p) {
        player = p;
    }

    public static void disconnect() {
        player = null;
        QUEUE.clear();
    }

    public static boolean connected() {
        return player != null;
    }

    /** Forgets types, receivers and the connection (a new boot). */
    public static void reset() {
        disconnect();
        CLIENTBOUND.types.clear();
        SERVERBOUND.types.clear();
        SERVER.clear();
        CLIENT.clear();
    }

    public static void toServer(CustomPacketPayload payload) {
        if (player == null) throw new IllegalStateException("Cannot send packets when not in game");
        send(true, player, payload);
    }

    public static void toClient(ServerPlayer to, CustomPacketPayload payload) {
        if (to != player) {
            System.err.println("[Network] " + payload.type().id() + " dropped: " + to.getName().getString() + " is not connected");
            return;
        }
        send(false, to, payload);
    }

    private static void send(boolean server, ServerPlayer p, CustomPacketPayload payload) {
        Types outgoing = server ? SERVERBOUND : CLIENTBOUND;
        if (!outgoing.has(payload.type())) throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered " + outgoing.name);
        QUEUE.add(() -> {
            var handler = (server ? SERVER : CLIENT).get(payload.type());
            if (handler == null) System.err.println("[Network] no " + (server ? "server" : "client") + " receiver for " + payload.type().id());
            else handler.accept(p, payload);
        });
    }

    /** Delivers what was queued before this tick; true when anything was delivered. */
    public static boolean tick() {
        int n = QUEUE.size();
        for (int i = 0; i < n && !QUEUE.isEmpty(); i++) {
            try {
                QUEUE.poll().run();
            } catch (RuntimeException e) {
                System.err.println("[Network] receiver failed: " + e);
                e.printStackTrace();
            }
        }
        return n > 0;
    }
}
