// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
    private final Item item = new Item(this);
    private final BlockState defaultState = new BlockState(this);

    public Item asItem() {
        return item;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public MapColor defaultMapColor() {
        return MapColor.NONE;
    }
}
