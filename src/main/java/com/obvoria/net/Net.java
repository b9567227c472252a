/*
 * Registers three client-to-server payloads and one server-to-client snapshot payload with the
 * Fabric payload registry, and attaches a receiver to each client payload. Every receiver passes
 * the payload's position to withComputer, which checks the sender's distance and that a
 * ComputerBlockEntity is at that position before running the action on it. sendSync packs a
 * computer's state into a Sync and sends it to one player. Payload types must be registered before
 * they can be sent or received, so init has to run before any of this traffic.
 */
package com.obvoria.net;

import com.obvoria.ObvoRia;
import com.obvoria.block.ComputerBlockEntity;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Networking. Deliberately thin: the server keeps all state and ships one {@link Sync}
 * snapshot to the client.
 *
 * <p>Contract: every client packet names the {@code pos} of the computer it affects, and the
 * handler only acts when the sender is close to that block.</p>
 */
public final class Net {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private Net() {}

    public static void init() {
        PayloadTypeRegistry.serverboundPlay().register(RunCommand.TYPE, RunCommand.CODEC);
        // The size cap is raised above the default so that a full 64K-character file still fits,
        // since UTF-8 can take up to three bytes per character.
        PayloadTypeRegistry.serverboundPlay().registerLarge(SaveFile.TYPE, SaveFile.CODEC, 256 * 1024);
        PayloadTypeRegistry.serverboundPlay().register(Close.TYPE, Close.CODEC);
        // The snapshot's string fields together allow 196,800 characters, which is why this
        // payload gets the largest cap.
        PayloadTypeRegistry.clientboundPlay().registerLarge(Sync.TYPE, Sync.CODEC, 384 * 1024);

        // The command line is run against the player's own level, and the player is passed along
        // as the sender.
        ServerPlayNetworking.registerGlobalReceiver(RunCommand.TYPE, (payload, ctx) ->
                withComputer(ctx.player(), payload.pos(),
                        blockEntity -> blockEntity.runCommand(ctx.player().level(), ctx.player(), payload.line())));

        ServerPlayNetworking.registerGlobalReceiver(SaveFile.TYPE, (payload, ctx) ->
                withComputer(ctx.player(), payload.pos(), blockEntity -> {
                    // A delete ignores the content field entirely.
                    if (payload.delete()) {
                        blockEntity.deleteFile(payload.path());
                    } else {
                        // A non-null result from writeFile is an error message. It is shown on the
                        // computer's terminal through print and not sent back to the sender.
                        String err = blockEntity.writeFile(payload.path(), payload.content());
                        if (err != null) blockEntity.print(err);
                    }
                }));

        // Closing goes through the same distance and block checks as the other packets.
        ServerPlayNetworking.registerGlobalReceiver(Close.TYPE, (payload, ctx) ->
                withComputer(ctx.player(), payload.pos(), blockEntity -> blockEntity.closeFor(ctx.player())));
    }

    /** Run an action only when the sender stands within 8 blocks of the named computer. */
    private static void withComputer(ServerPlayer player, BlockPos pos,
                                     Consumer<ComputerBlockEntity> action) {
        // The 64 is compared against squared distance to the block centre. A player 7 blocks away
        // gives 49 and the action runs; 9 blocks away gives 81 and the packet is ignored.
        if (player.distanceToSqr(Vec3.atCenterOf(pos)) > 64) return;
        // If the block was removed or replaced by something else, the packet is dropped without
        // any reply.
        if (player.level().getBlockEntity(pos) instanceof ComputerBlockEntity blockEntity) {
            action.accept(blockEntity);
        }
    }

    // ---- Server -> client ----

    public static void sendSync(ServerPlayer player, BlockPos pos, String label, String filesJson,
                                String terminalJson, String running, int channel, boolean open) {
        // The caller supplies the files and terminal already serialized as JSON text.
        ServerPlayNetworking.send(player, new Sync(pos, label, filesJson, terminalJson, running, channel, open));
    }

    // ---- Client -> server ----

    /** A shell line typed into the terminal. */
    public record RunCommand(BlockPos pos, String line) implements CustomPacketPayload {
        public static final Type<RunCommand> TYPE = new Type<>(ObvoRia.id("run_command"));
        /**
         * The line is capped at 1024 characters, so a longer line fails to decode.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RunCommand> CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, RunCommand::pos,
                ByteBufCodecs.stringUtf8(1024), RunCommand::line, RunCommand::new);
        @Override public Type<RunCommand> type() { return TYPE; }
    }

    /** A file edit or delete from the editor, sent whole. */
    public record SaveFile(BlockPos pos, String path, String content, boolean delete)
            implements CustomPacketPayload {
        public static final Type<SaveFile> TYPE = new Type<>(ObvoRia.id("save_file"));
        /**
         * Fields are encoded in this order, so both sides must use the same codec. The path is
         * capped at 128 characters and the content at 64K.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SaveFile> CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, SaveFile::pos,
                ByteBufCodecs.stringUtf8(128), SaveFile::path,
                ByteBufCodecs.stringUtf8(64 * 1024), SaveFile::content,
                ByteBufCodecs.BOOL, SaveFile::delete, SaveFile::new);
        @Override public Type<SaveFile> type() { return TYPE; }
    }

    /** The player closed the computer's screen. */
    public record Close(BlockPos pos) implements CustomPacketPayload {
        public static final Type<Close> TYPE = new Type<>(ObvoRia.id("close"));
        /**
         * Only the position is sent, which is enough for the receiver to find the computer.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Close> CODEC =
                StreamCodec.composite(BlockPos.STREAM_CODEC, Close::pos, Close::new);
        @Override public Type<Close> type() { return TYPE; }
    }

    // ---- The snapshot ----

    public record Sync(BlockPos pos, String label,
                       String filesJson, String terminalJson, String running,
                       int channel, boolean open) implements CustomPacketPayload {
        public static final Type<Sync> TYPE = new Type<>(ObvoRia.id("sync"));
        /**
         * Channel is written as a VarInt, so small values take a single byte. The field order here
         * fixes the wire layout.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, Sync::pos,
                ByteBufCodecs.stringUtf8(64), Sync::label,
                ByteBufCodecs.stringUtf8(128 * 1024), Sync::filesJson,
                ByteBufCodecs.stringUtf8(64 * 1024), Sync::terminalJson,
                ByteBufCodecs.stringUtf8(128), Sync::running,
                ByteBufCodecs.VAR_INT, Sync::channel,
                ByteBufCodecs.BOOL, Sync::open, Sync::new);
        @Override public Type<Sync> type() { return TYPE; }
    }
}
