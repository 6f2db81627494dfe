// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public Component getHoverName() {
        return Component.translatable(item.getDescriptionId());
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : "1 " + item;
    }
}
