/*
 * Keeps a server-wide table from computer position, dimension plus block, to listening channel and
 * delivers modem messages through it. listen and forget add and remove entries; send walks a copy
 * of the table, hands each message to every other computer on the same channel in a loaded chunk,
 * and removes entries whose block entity is no longer a computer.
 */
package com.obvoria.shell;

import com.obvoria.block.ComputerBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Modem broadcasts. Every computer with a listening channel registers here and
 * receives messages sent on that channel from any dimension.
 */
public final class Wireless {

    /**
     * One channel per position; listening again replaces the previous channel.
     */
    private static final Map<GlobalPos, Integer> LISTENERS = new HashMap<>();

    private Wireless() {}

    public static void listen(ServerLevel level, BlockPos pos, int channel) {
        // An immutable copy is stored so a mutable BlockPos changed later can't corrupt the key.
        LISTENERS.put(GlobalPos.of(level.dimension(), pos.immutable()), channel);
    }

    public static void forget(ServerLevel level, BlockPos pos) {
        LISTENERS.remove(GlobalPos.of(level.dimension(), pos));
    }

    /** @return how many computers received it */
    public static int send(ServerLevel from, BlockPos sender, int channel, String senderName, String message) {
        MinecraftServer server = from.getServer();
        GlobalPos self = GlobalPos.of(from.dimension(), sender);
        int delivered = 0;
        // Iterates a snapshot so stale entries can be removed from the live map inside the loop.
        for (var e : Map.copyOf(LISTENERS).entrySet()) {
            if (e.getValue() != channel || e.getKey().equals(self)) continue;
            ServerLevel level = server.getLevel(e.getKey().dimension());
            // Entries in unloaded chunks or missing levels are skipped but kept for later sends.
            if (level == null || !level.isLoaded(e.getKey().pos())) continue;
            if (!(level.getBlockEntity(e.getKey().pos()) instanceof ComputerBlockEntity c)) {
                // No computer there any more; drop the stale entry.
                LISTENERS.remove(e.getKey());
                continue;
            }
            c.receive(channel, senderName, message);
            delivered++;
        }
        return delivered;
    }
}
