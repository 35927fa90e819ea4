// Stand-in for the game's window: its size in GUI units and the GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    private int guiScaledWidth = 640, guiScaledHeight = 360;

    public double getGuiScale() {
        return 2;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    /** Sets the GUI size (the start command's arguments). */
    public void resize(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }
}
