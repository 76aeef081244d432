// Part of the stand-in game (stubs/): client-side payload receivers and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.Network;

public final class ClientPlayNetworking {
    private static final Context CONTEXT = new Context() {};

    private ClientPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return Network.receiver(false, type, (player, payload) -> handler.receive((T) payload, CONTEXT));
    }

    /** True while connected and the server has a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Network.connected() && Network.SERVERBOUND.has(type) && Network.serverReceives(type);
    }

    public static void send(CustomPacketPayload payload) {
        Network.toServer(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
    }
}
