// Stand-in for NeoForge's network registry: the registered payloads, by channel.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    /**
     * Keeps one direction flag per payload, while NeoForge also tracks the protocol phase and
     * version.
     */
    public record Payload<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toClient, boolean optional) {}

    private static final Map<ResourceLocation, Payload<?>> payloads = new LinkedHashMap<>();

    private NetworkRegistry() {}

    static void register(Payload<?> payload) {
        if (payloads.putIfAbsent(payload.type().id(), payload) != null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " registered twice");
        }
    }

    /** The channels that a client with the loaded mods registers. */
    public static Map<ResourceLocation, Payload<?>> payloads() {
        return payloads;
    }
}
