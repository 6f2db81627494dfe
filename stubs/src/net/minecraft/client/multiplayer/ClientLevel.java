// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// a world of the blocks that the host places, air elsewhere.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final BlockState air;

    public ClientLevel(BlockState air) {
        this.air = air;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, air);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }
}
