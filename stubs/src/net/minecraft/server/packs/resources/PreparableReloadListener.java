// Part of the stand-in game (stubs/): something that runs on a resource reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Stand-in: runs the whole reload of this listener. */
    void reload(SharedState state);

    final class SharedState {
    }
}
