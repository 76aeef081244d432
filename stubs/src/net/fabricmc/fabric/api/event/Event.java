// Part of the stand-in game (stubs/): the listeners of an event; the game calls each when it happens.
package net.fabricmc.fabric.api.event;

import java.util.*;

public abstract class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public static <T> Event<T> create() { return new Event<>() {}; }

    public void register(T listener) { listeners.add(Objects.requireNonNull(listener)); }

    /** Stand-in: the listeners in registration order. */
    public List<T> listeners() { return List.copyOf(listeners); }
}
