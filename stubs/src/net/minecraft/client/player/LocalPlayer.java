// Part of the stand-in game (stubs/): the player on the client, with its connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(String name, ClientPacketListener connection) {
        super(name);
        this.connection = connection;
    }
}
