/* Plain stand-in of Minecraft's block placing context, for the example host; not the real game. */
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;

/** Where a player puts a block and which horizontal way the player looks while doing it. */
public record BlockPlaceContext(Direction horizontalDirection) {
    public Direction getHorizontalDirection() {
        return horizontalDirection;
    }
}
