/* Plain stand-in of the Fabric API's payload type registry, for the example host; not the real API. */
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Keeps each payload type's codec and size cap for one direction, and carries payloads through them. */
public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
    /** The cap of a payload registered without a size. */
    public static final int DEFAULT_MAX_SIZE = 32767;

    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();

    private record Entry(StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec, int maxSize) {}

    private final Map<CustomPacketPayload.Type<?>, Entry> types = new HashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        registerLarge(type, codec, DEFAULT_MAX_SIZE);
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void registerLarge(CustomPacketPayload.Type<T> type,
                                                            StreamCodec<? super B, T> codec, int maxSize) {
        if (types.containsKey(type)) throw new IllegalArgumentException("Payload type already registered: " + type.id());
        types.put(type, new Entry((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec, maxSize));
    }

    /** Host side: the ids of the registered types. */
    public List<String> ids() {
        return types.keySet().stream().map(t -> t.id().toString()).sorted().toList();
    }

    /**
     * Host side: encodes the payload with its registered codec, refuses it when the bytes pass the
     * type's cap, and decodes it again as the other side would.
     */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> T carry(T payload) {
        Entry e = types.get(payload.type());
        if (e == null) throw new IllegalStateException("Payload type not registered: " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        e.codec().encode(buf, payload);
        if (buf.readableBytes() > e.maxSize()) {
            throw new IllegalArgumentException("Payload " + payload.type().id() + " is " + buf.readableBytes()
                    + " bytes, over its cap of " + e.maxSize());
        }
        T decoded = (T) e.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " left bytes unread");
        return decoded;
    }
}
