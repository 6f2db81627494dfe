// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// it prints what it would send to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    public void handleCreativeModeItemAdd(ItemStack stack, int slotId) {
        System.out.println("[server] creative item add: " + stack + " into slot " + slotId);
    }
}
