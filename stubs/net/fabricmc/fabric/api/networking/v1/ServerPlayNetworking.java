/* Plain stand-in of the Fabric API's server networking, for the example host; not the real API. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Server side of the play connection: receivers for serverbound payloads, and sending to a player's client. */
public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                               PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Encodes the payload for the client, which decodes it and hands it to its receiver. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ClientPlayNetworking.deliver(PayloadTypeRegistry.clientboundPlay().carry(payload));
    }

    /** Host side: hands a decoded serverbound payload to its receiver, as sent by this player. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(ServerPlayer player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (handler != null) handler.receive(payload, new Context(player));
    }
}
