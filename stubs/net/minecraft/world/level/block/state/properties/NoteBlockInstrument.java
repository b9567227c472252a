/* Plain stand-in of Minecraft's note block instruments, for the example host; not the real game. */
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** The tunable instruments, then the mob head sounds, which play at one pitch. */
public enum NoteBlockInstrument {
    HARP, BASEDRUM, SNARE, HAT, BASS, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE, IRON_XYLOPHONE, COW_BELL,
    DIDGERIDOO, BIT, BANJO, PLING, ZOMBIE(false), SKELETON(false), CREEPER(false), DRAGON(false),
    WITHER_SKELETON(false), PIGLIN(false);

    private final boolean tunable;
    private final Holder<SoundEvent> sound;

    NoteBlockInstrument() {
        this(true);
    }

    NoteBlockInstrument(boolean tunable) {
        this.tunable = tunable;
        this.sound = Holder.direct(new SoundEvent(Identifier.withDefaultNamespace("block.note_block." + getSerializedName())));
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isTunable() {
        return tunable;
    }

    public Holder<SoundEvent> getSoundEvent() {
        return sound;
    }
}
