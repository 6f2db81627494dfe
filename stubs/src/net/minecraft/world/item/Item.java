// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// every item is the item of one block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class Item {
    private final Block block;

    public Item(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
    }
}
