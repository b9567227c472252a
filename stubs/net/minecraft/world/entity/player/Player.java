/* Plain stand-in of Minecraft's player, for the example host; not the real game. */
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A named player standing at a position in a level. */
public abstract class Player {
    private final String name;
    private final UUID uuid;
    private Vec3 position;

    protected Player(String name, UUID uuid, Vec3 position) {
        this.name = name;
        this.uuid = uuid;
        this.position = position;
    }

    public abstract Level level();

    public Component getName() {
        return Component.literal(name);
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    /** The stand-in has no spectators. */
    public boolean isSpectator() {
        return false;
    }
}
