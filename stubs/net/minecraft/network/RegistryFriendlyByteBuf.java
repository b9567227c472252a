/* Plain stand-in of Minecraft's packet buffer, for the example host; not the real game. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** A packet's bytes, held in a netty buffer, with the reads and writes the codecs use. */
public class RegistryFriendlyByteBuf {
    private final ByteBuf buf;

    public RegistryFriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public void writeBoolean(boolean b) {
        buf.writeBoolean(b);
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public void writeInt(int i) {
        buf.writeInt(i);
    }

    public int readInt() {
        return buf.readInt();
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public void writeVarInt(int i) {
        while ((i & ~0x7F) != 0) {
            buf.writeByte((i & 0x7F) | 0x80);
            i >>>= 7;
        }
        buf.writeByte(i);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public void writeBytes(byte[] bytes) {
        buf.writeBytes(bytes);
    }

    public byte[] readBytes(int n) {
        byte[] out = new byte[n];
        buf.readBytes(out);
        return out;
    }
}
