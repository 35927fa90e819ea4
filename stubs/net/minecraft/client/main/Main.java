// Stand-in for the game's launcher, the host: loads the mod as the game would, runs the integrated server and the
// local client (player Dev), and takes console lines from standard input until they end.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kubejs.server_scripts.OvcrMonde;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class Main {
    /** The mod's @Mod class, which the game would find by scanning the mod's jar. */
    private static final String MOD_CLASS = "fr.bradavia.worldchooser.WorldChooser";
    private static final String LOCAL_PLAYER = "Dev";
    private static final Map<String, Integer> KEYS = Map.of("ESCAPE", InputConstants.KEY_ESCAPE, "TAB", InputConstants.KEY_TAB,
            "LEFT", InputConstants.KEY_LEFT, "RIGHT", InputConstants.KEY_RIGHT, "UP", InputConstants.KEY_UP,
            "DOWN", InputConstants.KEY_DOWN, "ENTER", InputConstants.KEY_RETURN, "SPACE", InputConstants.KEY_SPACE);
    private static final DamageType GENERIC = new DamageType("generic", Set.of());
    private static final DamageType OUT_OF_WORLD = new DamageType("outOfWorld", Set.of(DamageTypeTags.BYPASSES_INVULNERABILITY));

    private static boolean loaded;
    private static GuiGraphics lastFrame;
    private static Screen lastFrameScreen;
    private static int mouseX, mouseY;

    private Main() {}

    /** Argument: the GUI size, WIDTHxHEIGHT. */
    public static void main(String[] args) throws IOException {
        // Only a WIDTHxHEIGHT GUI size is read from the first argument, while the game's launcher
        // takes named options such as --width and --height, given in window pixels.
        if (args.length > 0) {
            String[] size = args[0].split("x");
            Minecraft.getInstance().getWindow().resize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        }
        load();
        startServer(true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) run(line, true);
        stopServer();
    }

    /** Loads the mod, once per JVM: its @Mod class is built with the mod bus, then it registers its payloads. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        FMLEnvironment.dist = Dist.CLIENT;
        String toml;
        try (InputStream in = Main.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String modId = tomlValue(toml, "modId");
        try {
            Class<?> modClass = Class.forName(MOD_CLASS);
            if (!modId.equals(modClass.getAnnotation(Mod.class).value())) throw new IllegalStateException("No @Mod class for " + modId);
            IEventBus modBus = BusBuilder.builder().build();
            modClass.getConstructor(IEventBus.class).newInstance(modBus);
            modBus.post(new RegisterPayloadHandlersEvent());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't load " + modId, e);
        }
        System.out.println("Loaded mod " + modId + " (" + tomlValue(toml, "displayName") + ")");
    }

    private static String tomlValue(String toml, String key) {
        Matcher m = Pattern.compile(key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!m.find()) throw new IllegalStateException("neoforge.mods.toml has no " + key);
        return m.group(1);
    }

    /** Starts a new integrated server (with the modpack's scripts or not) and lets Dev join it at the world spawn. */
    public static MinecraftServer startServer(boolean withScripts) {
        stopServer();
        MinecraftServer server = new MinecraftServer();
        if (withScripts) OvcrMonde.register(server.getCommands().getDispatcher());
        server.getPlayerList().placeNewPlayer(LOCAL_PLAYER, NetworkRegistry.payloads().keySet());
        Minecraft.getInstance().joinLocalWorld(server, LOCAL_PLAYER);
        System.out.println("Server started, " + LOCAL_PLAYER + " joined the world");
        return server;
    }

    public static void stopServer() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.isLocalServer()) {
            mc.disconnect(new TitleScreen());
            System.out.println("Server stopped");
        }
    }

    /** Runs a console line; paced, ticks take the game's 50 ms each. */
    public static void run(String line, boolean paced) {
        String[] w = line.trim().split(" +");
        Minecraft mc = Minecraft.getInstance();
        MinecraftServer server = mc.getSingleplayerServer();
        try {
            switch (w[0]) {
                case "" -> {}
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1, paced);
                case "click" -> {
                    mouseX = Integer.parseInt(w[1]);
                    mouseY = Integer.parseInt(w[2]);
                    // Only the press is sent, with button 0, while the game follows it with
                    // mouseReleased when the button is let go.
                    if (mc.screen != null) mc.screen.mouseClicked(mouseX, mouseY, 0);
                }
                case "key" -> key(KEYS.get(w[1].toUpperCase()), w.length > 2 && w[2].equals("shift"));
                case "screen" -> {
                    System.out.println("Screen: " + (mc.screen == null ? "none" : mc.screen.getClass().getSimpleName()));
                    for (GuiGraphics.Text t : frameTexts()) System.out.println("  " + t.x() + " " + t.y() + "  " + t.text());
                }
                default -> {
                    if (server == null) System.out.println("No world is open");
                    else if (w[0].startsWith("/")) server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
                    else playerLine(server, w);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("Can't run '" + line.trim() + "' (" + e.getMessage() + "): see the README for the console lines");
        }
    }

    private static void playerLine(MinecraftServer server, String[] w) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(w[1]);
        if (w[0].equals("join")) {
            if (player != null) System.out.println(w[1] + " is already online");
            else server.getPlayerList().placeNewPlayer(w[1], w.length > 2 && w[2].equals("nomod") ? Set.of() : NetworkRegistry.payloads().keySet());
            return;
        }
        if (player == null) {
            System.out.println("No player " + w[1] + " online");
            return;
        }
        String name = player.getScoreboardName();
        switch (w[0]) {
            case "leave" -> server.getPlayerList().remove(player);
            case "move" -> player.moveTo(server.getLevel(w.length > 4 && w[4].equals("nether") ? Level.NETHER : Level.OVERWORLD),
                    Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "hurt" -> System.out.println("hurt " + name + ": " + (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(player,
                    new DamageSource(w.length > 2 && w[2].equals("bypass") ? OUT_OF_WORLD : GENERIC))).isCanceled() ? "cancelled" : "taken"));
            case "target" -> System.out.println("target " + name + ": "
                    + (NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(player)).isCanceled() ? "cancelled" : "targeted"));
            case "attack" -> NeoForge.EVENT_BUS.post(new AttackEntityEvent(player));
            default -> System.out.println("Unknown line: " + String.join(" ", w));
        }
    }

    /** Each tick: one server tick, one client tick (the screen's, then ClientTickEvent.Post) and one frame. */
    public static void tick(int count, boolean paced) {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < count; i++) {
            if (paced) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // The integrated server ticks here, on the same thread and in step with the client,
            // while in the game it runs its own thread and tick loop.
            if (mc.getSingleplayerServer() != null) mc.getSingleplayerServer().tickServer();
            if (mc.screen != null) mc.screen.tick();
            // Only ClientTickEvent.Post is posted, while NeoForge also posts ClientTickEvent.Pre
            // at the start of each client tick.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // One frame is drawn per tick, with partial tick 0, while the game renders frames
            // apart from ticks, often several per tick, with a partial tick between 0 and 1.
            if (mc.screen != null) {
                lastFrame = new GuiGraphics();
                lastFrameScreen = mc.screen;
                mc.screen.render(lastFrame, mouseX, mouseY, 0f);
            }
        }
    }

    private static void key(int key, boolean shift) {
        Screen screen = Minecraft.getInstance().screen;
        if (shift) InputConstants.HELD.add(InputConstants.KEY_LSHIFT);
        if (screen != null) screen.keyPressed(key, 0, shift ? 1 : 0);
        InputConstants.HELD.remove(InputConstants.KEY_LSHIFT);
    }

    /** The text of the open screen's last frame. */
    public static List<GuiGraphics.Text> frameTexts() {
        Screen screen = Minecraft.getInstance().screen;
        return screen != null && screen == lastFrameScreen ? lastFrame.texts() : List.of();
    }
}
