/* Plain stand-in of Minecraft's saved-data writer, for the example host; not the real game. */
package net.minecraft.world.level.storage;

import java.util.Map;

/** Writes named values into a map that stands for the saved world. */
public final class ValueOutput {
    private final Map<String, Object> values;

    public ValueOutput(Map<String, Object> values) {
        this.values = values;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putIntArray(String key, int[] value) {
        values.put(key, value.clone());
    }
}
