// Stand-in for the game's message screen, shown while the game works.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class GenericMessageScreen extends Screen {
    public GenericMessageScreen(Component message) {
        super(message);
    }
}
