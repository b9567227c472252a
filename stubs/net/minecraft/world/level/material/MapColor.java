/* Plain stand-in of Minecraft's map colours, for the example host; not the real game. */
package net.minecraft.world.level.material;

public record MapColor() {
    public static final MapColor COLOR_GRAY = new MapColor();
}
