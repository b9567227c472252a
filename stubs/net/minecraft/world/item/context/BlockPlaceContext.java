/* Plain stand-in of Minecraft's block placing context, for the example host; not the real game. */
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Where a player puts a block and which horizontal way the player looks while doing it. */
public record BlockPlaceContext(Level level, Player player, BlockPos clickedPos, Direction horizontalDirection) {
    public BlockPos getClickedPos() {
        return clickedPos;
    }

    public Direction getHorizontalDirection() {
        return horizontalDirection;
    }
}
