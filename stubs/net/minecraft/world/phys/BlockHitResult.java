/* Plain stand-in of Minecraft's block hit result, for the example host; not the real game. */
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Where a player's look met a block, and which face. */
public record BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos) {}
