// Stand-in for the game's narration output: what a screen gives the narrator.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
