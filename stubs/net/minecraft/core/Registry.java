/* Plain stand-in of Minecraft's registry, for the example host; not the real game. */
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

/** Values stored under identifiers; getKey gives the default key for a value never registered. */
public final class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();
    private final @Nullable Identifier defaultKey;

    public Registry(@Nullable Identifier defaultKey) {
        this.defaultKey = defaultKey;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Already registered: " + id);
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public @Nullable Identifier getKey(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }

    /** Host side: every identifier registered, in order. */
    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    public @Nullable T getValue(Identifier id) {
        return byId.get(id);
    }
}
