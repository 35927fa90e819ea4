// Stand-in for NeoForge's payload registrar: records each payload's direction, codec and handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Keeps no version or thread choice and has only play-phase methods, unlike NeoForge's registrar.
 */
public class PayloadRegistrar {
    private final boolean optional;

    public PayloadRegistrar(boolean optional) {
        this.optional = optional;
    }

    /** The connection is kept when the other side lacks these payloads. */
    public PayloadRegistrar optional() {
        return new PayloadRegistrar(true);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(new NetworkRegistry.Payload<>(type, codec, handler, true, optional));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(new NetworkRegistry.Payload<>(type, codec, handler, false, optional));
        return this;
    }
}
