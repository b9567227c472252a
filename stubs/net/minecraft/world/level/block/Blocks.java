/* Plain stand-in of Minecraft's block list, for the example host; not the real game. */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The stand-in's one block of its own: the empty space of every position that holds nothing else. */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace("air"),
            new Block(BlockBehaviour.Properties.of()));
}
