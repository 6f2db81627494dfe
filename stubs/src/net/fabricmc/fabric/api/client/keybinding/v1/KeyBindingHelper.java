// Stand-in for Fabric API's class of the same name (see README: stubs/), not the real library.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /** The stand-in's key mappings take clicks from the moment they are made. */
    public static KeyMapping registerKeyBinding(KeyMapping keyMapping) {
        return keyMapping;
    }
}
