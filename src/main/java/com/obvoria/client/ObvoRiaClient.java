/*
 * Listens for computer sync packets on the client and runs each one on the client thread. If the
 * ComputerScreen already shown has the same position, it takes the update in place. Otherwise a
 * new screen opens only when the packet asks for it.
 */
package com.obvoria.client;

import com.obvoria.client.screen.ComputerScreen;
import com.obvoria.net.Net;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ObvoRiaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(Net.Sync.TYPE, (sync, ctx) -> ctx.client().execute(() -> {
            Minecraft mc = ctx.client();
            Screen current = mc.gui.screen();
            if (current instanceof ComputerScreen screen && screen.pos.equals(sync.pos())) {
                screen.apply(sync);
            } else if (sync.open()) {
                mc.gui.setScreen(new ComputerScreen(sync));
            }
        }));
    }
}
