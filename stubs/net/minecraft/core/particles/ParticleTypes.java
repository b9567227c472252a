/* Plain stand-in of Minecraft's particle types, for the example host; not the real game. */
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleOptions NOTE = new ParticleOptions(Identifier.withDefaultNamespace("note"));
}
