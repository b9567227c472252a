/* Plain stand-in of Minecraft's block position, for the example host; not the real game. */
package net.minecraft.core;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A block's whole-number coordinates; this stand-in is never mutable. */
public record BlockPos(int x, int y, int z) {
    public static final StreamCodec<RegistryFriendlyByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeInt(p.x);
                buf.writeInt(p.y);
                buf.writeInt(p.z);
            },
            buf -> new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()));

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos relative(Direction d) {
        return new BlockPos(x + d.getStepX(), y + d.getStepY(), z + d.getStepZ());
    }

    public BlockPos immutable() {
        return this;
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }
}
