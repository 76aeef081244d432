// Part of the stand-in game (stubs/): a player as the server sees it.
package net.minecraft.server.level;

import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel level;
    private final PlayerAdvancements advancements;

    public ServerPlayer(String name, ServerLevel level) {
        super(name);
        this.level = level;
        this.advancements = new PlayerAdvancements(level.getServer().getAdvancements());
    }

    public ServerLevel level() {
        return level;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }
}
