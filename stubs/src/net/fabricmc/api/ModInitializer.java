// Part of the stand-in game (stubs/): the common entrypoint a mod lists under "main" in fabric.mod.json.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
