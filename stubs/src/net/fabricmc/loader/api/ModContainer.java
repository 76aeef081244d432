// Part of the stand-in game (stubs/): one loaded mod: its metadata and root paths.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    List<Path> getRootPaths();

    ModMetadata getMetadata();
}
