// Part of the stand-in game (stubs/): one file found under a mod root's assets/.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Resource {
    private final Path path;

    public Resource(Path path) {
        this.path = path;
    }

    public BufferedReader openAsReader() throws IOException {
        return Files.newBufferedReader(path, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return path.toUri().toString();
    }
}
