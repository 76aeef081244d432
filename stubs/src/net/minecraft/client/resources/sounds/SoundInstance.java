// Part of the stand-in game (stubs/): a sound to be played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getLocation();

    float getPitch();
}
