// Part of the stand-in game (stubs/): the buffer type of play payload codecs (payloads are never encoded here).
package net.minecraft.network;

public final class RegistryFriendlyByteBuf {
    private RegistryFriendlyByteBuf() {
    }
}
