// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
