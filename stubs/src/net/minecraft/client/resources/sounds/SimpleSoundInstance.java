// Part of the stand-in game (stubs/): a plain sound instance (sound id, pitch).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final float pitch;

    public SimpleSoundInstance(Identifier location, float pitch) {
        this.location = location;
        this.pitch = pitch;
    }

    /** A user-interface sound, not placed in the world. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.location(), pitch);
    }

    @Override
    public Identifier getLocation() {
        return location;
    }

    @Override
    public float getPitch() {
        return pitch;
    }
}
