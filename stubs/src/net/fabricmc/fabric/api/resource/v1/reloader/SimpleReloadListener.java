// Part of the stand-in game (stubs/): a reload listener that prepares a value, then applies it.
package net.fabricmc.fabric.api.resource.v1.reloader;

import net.minecraft.server.packs.resources.PreparableReloadListener;

public abstract class SimpleReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(PreparableReloadListener.SharedState state);

    protected abstract void apply(T prepared, PreparableReloadListener.SharedState state);

    @Override
    public final void reload(PreparableReloadListener.SharedState state) {
        apply(prepare(state), state);
    }
}
