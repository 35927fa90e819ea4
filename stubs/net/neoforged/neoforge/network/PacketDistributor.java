// Stand-in for NeoForge's packet distributor: a payload crosses the connection through its registered codec,
// then its handler runs on the other side (the local client, or the integrated server).
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Only the local client runs here: a payload for another player is printed as sent. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(player.getUUID())) {
            deliver(payload, true, mc.player);
        } else {
            System.out.println("[network] " + payload.type().id() + " sent to " + player.getScoreboardName());
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        MinecraftServer server = mc.getSingleplayerServer();
        ServerPlayer player = server == null || mc.player == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID());
        if (player != null) deliver(payload, false, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload sent, boolean toClient, Player receiver) {
        NetworkRegistry.Payload<T> payload = (NetworkRegistry.Payload<T>) NetworkRegistry.payloads().get(sent.type().id());
        if (payload == null || payload.toClient() != toClient) {
            throw new IllegalStateException("Payload " + sent.type().id() + " is not registered in that direction");
        }
        ByteBuf buffer = Unpooled.buffer();
        payload.codec().encode(buffer, (T) sent);
        T received = payload.codec().decode(buffer);
        buffer.release();
        payload.handler().handle(received, () -> receiver);
    }
}
