// Part of the stand-in game (stubs/): the sound manager; it logs what it plays.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOG = LoggerFactory.getLogger("Sound");

    public void play(SoundInstance sound) {
        LOG.info("Playing sound {} (pitch {})", sound.getLocation(), sound.getPitch());
    }
}
