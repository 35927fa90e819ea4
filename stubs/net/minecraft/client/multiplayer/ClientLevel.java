// Stand-in for the game's client world; disconnecting closes the connection, so the server logs the player out.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public void disconnect() {
        Minecraft mc = Minecraft.getInstance();
        MinecraftServer server = mc.getSingleplayerServer();
        ServerPlayer player = server == null || mc.player == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID());
        if (player != null) server.getPlayerList().remove(player);
    }
}
