// Part of the stand-in game (stubs/): one player's done advancements.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
    private final ServerAdvancementManager manager;
    private final Set<Identifier> done = new LinkedHashSet<>();

    public PlayerAdvancements(ServerAdvancementManager manager) {
        this.manager = manager;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return new AdvancementProgress(done.contains(holder.id()));
    }

    /** Stand-in for the launcher's grant command; returns what happened. */
    public String grant(Identifier id) {
        if (manager.get(id) == null) return "Unknown advancement: " + id;
        return done.add(id) ? "Granted " + id : "Already done: " + id;
    }

    /** Stand-in: the ids done, in the order they were granted. */
    public Collection<Identifier> done() {
        return Collections.unmodifiableSet(done);
    }
}
