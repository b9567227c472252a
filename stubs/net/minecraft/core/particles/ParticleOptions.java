/* Plain stand-in of Minecraft's particle options, for the example host; not the real game. */
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** A kind of particle, by name. */
public record ParticleOptions(Identifier id) {}
