// Stand-in for Minecraft 1.20.1's SoundManager (the game can't be had here): only what the mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** The client's sounds: nothing is heard, each sound played is kept in order. */
public class SoundManager {
    public final List<SimpleSoundInstance> played = new ArrayList<>();

    /** play */
    public void m_120367_(SimpleSoundInstance sound) {
        played.add(sound);
    }
}
