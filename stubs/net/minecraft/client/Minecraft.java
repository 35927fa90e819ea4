// Stand-in for the game's client: the local world and player, the open screen, the window and the integrated server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    private final Window window = new Window();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    /** Opens a screen, laid out for the GUI size; null closes it. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Enters the world of the integrated server as the named player. */
    public void joinLocalWorld(MinecraftServer server, String name) {
        singleplayerServer = server;
        level = new ClientLevel(Level.OVERWORLD);
        player = new LocalPlayer(name, level);
        setScreen(null);
    }

    public void disconnect() {
        disconnect(null);
    }

    /** Leaves the world for the given screen; leaving the integrated server stops it. */
    public void disconnect(Screen next) {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        level = null;
        player = null;
        MinecraftServer server = singleplayerServer;
        singleplayerServer = null;
        if (server != null) server.stopServer();
        setScreen(next);
    }
}
