/* Plain stand-in of Minecraft's basic stream codecs, for the example host; not the real game. */
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL =
            StreamCodec.of(RegistryFriendlyByteBuf::writeBoolean, RegistryFriendlyByteBuf::readBoolean);

    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.of(RegistryFriendlyByteBuf::writeVarInt, RegistryFriendlyByteBuf::readVarInt);

    /** UTF-8 bytes behind their VarInt count; a string of more than max characters fails to decode. */
    public static StreamCodec<RegistryFriendlyByteBuf, String> stringUtf8(int max) {
        return StreamCodec.of((buf, s) -> {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            buf.writeVarInt(bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int n = buf.readVarInt();
            if (n > max * 3) throw new IllegalArgumentException("String of " + n + " bytes is over " + max * 3);
            String s = new String(buf.readBytes(n), StandardCharsets.UTF_8);
            if (s.length() > max) throw new IllegalArgumentException("String of " + s.length() + " chars is over " + max);
            return s;
        });
    }
}
