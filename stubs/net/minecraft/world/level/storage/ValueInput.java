/* Plain stand-in of Minecraft's saved-data reader, for the example host; not the real game. */
package net.minecraft.world.level.storage;

import java.util.Map;
import java.util.Optional;

/** Reads named values back from a saved map; a missing or mistyped value gives the fallback. */
public final class ValueInput {
    private final Map<String, Object> values;

    public ValueInput(Map<String, Object> values) {
        this.values = values;
    }

    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String s ? s : fallback;
    }

    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Integer i ? i : fallback;
    }

    public Optional<int[]> getIntArray(String key) {
        return values.get(key) instanceof int[] a ? Optional.of(a.clone()) : Optional.empty();
    }
}
