/* Plain stand-in of Minecraft's block state property, for the example host; not the real game. */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named value that a block state holds; the first of its values is the default. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getName() {
        return name;
    }

    public abstract List<T> getPossibleValues();
}
