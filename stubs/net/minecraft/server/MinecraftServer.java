// Stand-in for the game's server: its worlds, players, commands and tick count; the host ticks and stops it.
package net.minecraft.server;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(Level.OVERWORLD, new BlockPos(0, 64, 0));
    private final ServerLevel nether = new ServerLevel(Level.NETHER, new BlockPos(0, 64, 0));
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Any key but the Nether gives the overworld, while the game returns null for a dimension
        // it has no level for.
        return dimension == Level.NETHER ? nether : overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** The console: permission level 4, feedback printed. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    public void tickServer() {
        tickCount++;
        // Only ServerTickEvent.Post is posted, while NeoForge also posts ServerTickEvent.Pre
        // before the server tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Logs every player out, then the server is stopped. */
    public void stopServer() {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
