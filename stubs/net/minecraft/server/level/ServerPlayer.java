/* Plain stand-in of Minecraft's server player, for the example host; not the real game. */
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** A player on the server; a chat message to them prints one line. */
public class ServerPlayer extends Player {
    private final ServerLevel level;

    public ServerPlayer(ServerLevel level, String name, Vec3 position) {
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), position);
        this.level = level;
    }

    @Override
    public ServerLevel level() {
        return level;
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[chat to " + getName().getString() + "] " + message.getString());
    }
}
