/* Plain stand-in of Minecraft's state definition, for the example host; not the real game. */
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private StateDefinition() {}

    /** Collects the properties a block's states hold; each starts at its first value. */
    public static final class Builder<O, S> {
        private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();

        public Builder<O, S> add(Property<?>... properties) {
            for (Property<?> p : properties) defaults.put(p, p.getPossibleValues().get(0));
            return this;
        }

        Map<Property<?>, Comparable<?>> defaults() {
            return defaults;
        }
    }
}
