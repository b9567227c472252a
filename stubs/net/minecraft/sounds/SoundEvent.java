/* Plain stand-in of Minecraft's sound event, for the example host; not the real game. */
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {}
