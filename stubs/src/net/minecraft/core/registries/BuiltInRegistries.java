// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// the host fills BLOCK with one block for each blockstate file of the pack.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
}
