/* Plain stand-in of Minecraft's typed character event, for the example host; not the real game. */
package net.minecraft.client.input;

/** One typed character, as a Unicode code point. */
public record CharacterEvent(int codepoint) {
    public String codepointAsString() {
        return Character.toString(codepoint);
    }

    /** Control characters, delete and the section sign are not allowed in chat. */
    public boolean isAllowedChatCharacter() {
        return codepoint >= ' ' && codepoint != 127 && codepoint != 0xA7;
    }
}
