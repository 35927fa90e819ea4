// Stand-in for the game's formatted text, ready to draw: the resolved text and whether it is bold.
package net.minecraft.util;

public record FormattedCharSequence(String text, boolean bold) {}
