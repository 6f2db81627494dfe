// Stand-in for Minecraft's interface of the same name (see README: stubs/), not the real game.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    float getPitch();
}
