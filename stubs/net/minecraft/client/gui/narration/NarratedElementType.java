// Stand-in for the game's narration parts, in the order that the narrator reads them.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE, POSITION, HINT, USAGE
}
