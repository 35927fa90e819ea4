package fr.bradavia.worldchooser.client;

import fr.bradavia.worldchooser.net.ChoicePayload;
import fr.bradavia.worldchooser.net.OpenScreenPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-only payload handling and screen opening.
 */
public final class ClientHooks {

    /** Reason of the pending screen-open request, waiting for the player to be in a world. */
    private static int pendingReason = -1;

    private ClientHooks() {
    }

    public static void init(final IEventBus bus) {
        bus.addListener(ClientTickEvent.Post.class, e -> openIfReady());
        bus.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> pendingReason = -1);
    }

    /**
     * Handles the server's open-screen order: the screen is only shown once a level and a player
     * exist and no other screen is in the way. Until then the request is kept pending and retried
     * every client tick.
     */
    public static void openScreen(final OpenScreenPayload payload, final IPayloadContext ctx) {
        pendingReason = payload.reason();
        openIfReady();
    }

    private static void openIfReady() {
        if (pendingReason < 0) return;
        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (mc.screen != null && !(mc.screen instanceof ChooserScreen)) return;
        final byte reason = (byte) pendingReason;
        pendingReason = -1;
        mc.setScreen(new ChooserScreen(reason));
    }

    /** Sends the player's choice to the server. */
    static void sendChoice(final int choice) {
        PacketDistributor.sendToServer(new ChoicePayload((byte) choice));
    }
}
