// Part of the stand-in game (stubs/): server-side payload receivers and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Network;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return Network.receiver(true, type, (player, payload) -> handler.receive((T) payload, () -> player));
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Network.toClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's context also gives the server and a response sender. This stub's context gives only
     * the player.
     */
    @FunctionalInterface
    public interface Context {
        ServerPlayer player();
    }
}
