// Part of the stand-in game (stubs/): the advancements the server says this player has done.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public class ClientAdvancements {
    private final Supplier<Collection<Identifier>> done;

    public ClientAdvancements(Supplier<Collection<Identifier>> done) {
        this.done = done;
    }

    public Collection<Identifier> done() {
        return done.get();
    }
}
