// Part of the stand-in game (stubs/): the client's connection; commands go to the server.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> commands;
    private final ClientAdvancements advancements;

    public ClientPacketListener(Consumer<String> commands, ClientAdvancements advancements) {
        this.commands = commands;
        this.advancements = advancements;
    }

    public void sendCommand(String command) {
        commands.accept(command);
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }
}
