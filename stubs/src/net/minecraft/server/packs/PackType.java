// Part of the stand-in game (stubs/): which kind of pack resources come from.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES
}
