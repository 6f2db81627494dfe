// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// it prints the sounds that it is asked to play.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.println("[sound] " + sound.getLocation() + " pitch " + sound.getPitch());
    }
}
