/* Plain stand-in of Minecraft's map colours, for the example host; not the real game. */
package net.minecraft.world.level.material;

public record MapColor(int col) {
    public static final MapColor COLOR_GRAY = new MapColor(0x4C4C4C);
}
