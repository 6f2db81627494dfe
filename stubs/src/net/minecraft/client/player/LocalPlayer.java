// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// creative or survival as the host starts it; it prints the messages it is shown.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class LocalPlayer {
    private final boolean creative;
    private final Inventory inventory = new Inventory();

    public LocalPlayer(boolean creative) {
        this.creative = creative;
    }

    public boolean isCreative() {
        return creative;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
