// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// the stand-in's blocks carry no map colour, so each has NONE.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
