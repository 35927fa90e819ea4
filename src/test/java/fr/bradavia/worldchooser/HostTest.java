package fr.bradavia.worldchooser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;

/** Each test: the mod loaded by the host, a new integrated server, Dev in its world; lines run unpaced. */
abstract class HostTest {
    static final Minecraft mc = Minecraft.getInstance();
    MinecraftServer server;

    @BeforeEach
    void startServer() {
        Main.load();
        server = Main.startServer(true);
    }

    /** Runs console lines and returns what they printed. */
    static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) Main.run(line, false);
        });
    }

    static String capture(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        console.print(out.toString(StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /** The last frame's texts, one a line. */
    static String frame() {
        StringBuilder text = new StringBuilder();
        for (GuiGraphics.Text t : Main.frameTexts()) text.append(t.text()).append('\n');
        return text.toString();
    }

    /** Clicks on a text of the last frame. */
    static String click(String text) {
        GuiGraphics.Text t = Main.frameTexts().stream().filter(x -> x.text().equals(text)).findFirst().orElseThrow();
        return run("click " + (t.x() + 2) + " " + (t.y() + 2));
    }
}
