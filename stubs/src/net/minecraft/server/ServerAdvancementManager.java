// Part of the stand-in game (stubs/): the server's advancements: the ids under every mod root's
// data/<ns>/advancement/.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        for (Identifier id : MinecraftServer.listData("advancement").keySet()) advancements.put(id, new AdvancementHolder(id));
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    /** Stand-in: every known id. */
    public Set<Identifier> ids() {
        return advancements.keySet();
    }
}
