// Part of the stand-in game (stubs/): the sound manager; it logs what it plays and keeps the ids.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOG = LoggerFactory.getLogger("Sound");
    private final List<String> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound.getLocation().toString());
        LOG.info("Playing sound {} (pitch {})", sound.getLocation(), sound.getPitch());
    }

    /** Stand-in: the ids played so far, oldest first. */
    public List<String> played() {
        return played;
    }
}
