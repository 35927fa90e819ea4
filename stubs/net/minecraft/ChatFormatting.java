// Stand-in for the game's text formats: the one the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BOLD
}
