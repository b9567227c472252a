/* Plain stand-in of the Fabric API's creative tab events, for the example host; not the real API. */
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

/** One event per tab; the host fires it when it builds the tab's contents. */
public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, ModifyOutput> EVENTS = new HashMap<>();

    private CreativeModeTabEvents() {}

    public interface ModifyOutput {
        void register(ModifyOutputCallback callback);
    }

    public interface ModifyOutputCallback {
        void modifyOutput(CreativeModeTab.Output output);
    }

    public static ModifyOutput modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
        return EVENTS.computeIfAbsent(tab, k -> new Listeners());
    }

    /** Host side: the items every registered callback puts into the tab. */
    public static List<Item> contents(ResourceKey<CreativeModeTab> tab) {
        List<Item> items = new ArrayList<>();
        if (EVENTS.get(tab) instanceof Listeners l) for (ModifyOutputCallback c : l.callbacks) c.modifyOutput(items::add);
        return items;
    }

    private static final class Listeners implements ModifyOutput {
        private final List<ModifyOutputCallback> callbacks = new ArrayList<>();

        @Override
        public void register(ModifyOutputCallback callback) {
            callbacks.add(callback);
        }
    }
}
