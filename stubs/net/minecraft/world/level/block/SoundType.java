/* Plain stand-in of Minecraft's block sound types, for the example host; not the real game. */
package net.minecraft.world.level.block;

public record SoundType() {
    public static final SoundType METAL = new SoundType();
}
