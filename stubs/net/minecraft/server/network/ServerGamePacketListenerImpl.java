// Stand-in for the game's server-side connection of a player: the payload channels that its client registered.
package net.minecraft.server.network;

import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public class ServerGamePacketListenerImpl {
    private final Set<ResourceLocation> channels;

    public ServerGamePacketListenerImpl(Set<ResourceLocation> channels) {
        this.channels = channels;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type.id());
    }
}
