/* Plain stand-in of Minecraft's custom payload, for the example host; not the real game. */
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A packet of a mod's own, named by its type. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {}
}
