/* Plain stand-in of Minecraft's server level, for the example host; not the real game. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** A level on the server: its players, clock and random; sounds and particles print one line. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private long clockTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** The stand-in's skies stay clear. */
    public boolean isRaining() {
        return false;
    }

    public boolean isThundering() {
        return false;
    }

    public long getOverworldClockTime() {
        return clockTime;
    }

    @Override
    public void tick() {
        clockTime++;
        super.tick();
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.printf("[sound] %s at %s, %s, volume %.1f, pitch %.3f%n", sound.location(), pos.toShortString(),
                source.name().toLowerCase(), volume, pitch);
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        System.out.printf("[particles] %s at %.1f, %.1f, %.1f, count %d, offset %.3f %.3f %.3f%n", particle.id(),
                x, y, z, count, xDist, yDist, zDist);
        // The count is every player in this level, whereas the game counts only the players the
        // particles were actually sent to, leaving out those out of range.
        return players.size();
    }
}
