// Stand-in for the game's local player, on the client.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(String name, ClientLevel level) {
        super(name, level, 0, 0);
    }
}
