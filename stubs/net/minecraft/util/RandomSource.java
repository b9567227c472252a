/* Plain stand-in of Minecraft's random source, for the example host; not the real game. */
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource create() {
        return new RandomSource(new Random());
    }

    /** 0 inclusive to bound exclusive. */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
