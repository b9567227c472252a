/* Plain stand-in of Minecraft's sound categories, for the example host; not the real game. */
package net.minecraft.sounds;

public enum SoundSource {
    RECORDS
}
