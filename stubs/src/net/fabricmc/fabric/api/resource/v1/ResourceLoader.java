// Part of the stand-in game (stubs/): where mods register resource reload listeners, per pack type.
package net.fabricmc.fabric.api.resource.v1;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public interface ResourceLoader {
    static ResourceLoader get(PackType type) {
        return Listeners.BY_TYPE.computeIfAbsent(type, t -> new Listeners());
    }

    void registerReloadListener(Identifier id, PreparableReloadListener listener);

    /** Stand-in: the registered listeners, in registration order. */
    Map<Identifier, PreparableReloadListener> listeners();

    final class Listeners implements ResourceLoader {
        private static final Map<PackType, Listeners> BY_TYPE = new EnumMap<>(PackType.class);
        private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

        @Override
        public void registerReloadListener(Identifier id, PreparableReloadListener listener) {
            if (listeners.putIfAbsent(id, listener) != null) {
                throw new IllegalStateException("Reload listener " + id + " registered twice");
            }
        }

        @Override
        public Map<Identifier, PreparableReloadListener> listeners() {
            return Collections.unmodifiableMap(listeners);
        }
    }
}
