/* Plain stand-in of Minecraft's client, for the example host; not the real game. */
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * The one client: its screen slot and font. The stand-in has no connection of its own, so its
 * level and player are the server's level and player that the host plays as.
 */
public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public @Nullable ServerLevel level;
    public @Nullable ServerPlayer player;

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The host runs client work on its own single thread, so it runs at once. */
    public void execute(Runnable task) {
        task.run();
    }
}
