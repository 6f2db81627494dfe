// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game.
package net.minecraft.world.phys;

public abstract class HitResult {
    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
