// Stand-in for the game's server-side player: its connection, server, chat, and the persistent data that KubeJS adds.
package net.minecraft.server.level;

import dev.latvian.mods.kubejs.core.WithPersistentData;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements WithPersistentData {
    public final ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private final CompoundTag persistentData;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, String name, ServerGamePacketListenerImpl connection, CompoundTag persistentData) {
        super(name, server.overworld(), server.overworld().getSharedSpawnPos().getX() + 0.5,
                server.overworld().getSharedSpawnPos().getZ() + 0.5);
        this.server = server;
        this.connection = connection;
        this.persistentData = persistentData;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** A player's commands run with permission level 0. */
    public CommandSourceStack createCommandSourceStack() {
        // Always level 0 here, while the game gives a player's commands that player's operator
        // permission level.
        return new CommandSourceStack(server, this, 0);
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    /** Shows the message in this player's chat. */
    public void sendSystemMessage(Component message) {
        System.out.println("[" + getScoreboardName() + " chat] " + message.getString());
    }

    @Override
    public CompoundTag kjs$getPersistentData() {
        return persistentData;
    }
}
