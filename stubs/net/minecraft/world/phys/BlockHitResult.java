/* Plain stand-in of Minecraft's block hit result, for the example host; not the real game. */
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** The block that a player's look met. */
public record BlockHitResult(BlockPos blockPos) {}
