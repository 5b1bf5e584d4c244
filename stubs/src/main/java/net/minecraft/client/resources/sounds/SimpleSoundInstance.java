// Stand-in for Minecraft 1.20.1's SimpleSoundInstance (the game can't be had here): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** A sound for the client to play. */
public record SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch) {
    /** forUI: an interface sound, on the master channel at volume 0.25. */
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound.m_203334_(), SoundSource.MASTER, 0.25F, pitch);
    }
}
