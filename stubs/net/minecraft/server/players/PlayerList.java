/* Plain stand-in of Minecraft's player list, for the example host; not the real game. */
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/** The players online. */
public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public void add(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    public @Nullable ServerPlayer getPlayer(UUID id) {
        return players.get(id);
    }
}
