/*
 * Tells the client to open the chooser screen and carries one reason byte, with NORMAL and
 * NO_GROUND as the named values, sent under the TYPE key that type() returns.
 */
package fr.bradavia.worldchooser.net;

import fr.bradavia.worldchooser.WorldChooser;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server-to-client: opens the chooser screen on the player's screen.
 */
public record OpenScreenPayload(byte reason) implements CustomPacketPayload {

    public static final byte NORMAL = 0;
    public static final byte NO_GROUND = 1;

    public static final Type<OpenScreenPayload> TYPE = new Type<>(WorldChooser.id("open_screen"));

    /**
     * Decoding wraps whatever byte arrives, so any of the 256 byte values can reach the record,
     * not only NORMAL or NO_GROUND.
     */
    public static final StreamCodec<ByteBuf, OpenScreenPayload> CODEC = ByteBufCodecs.BYTE
            .map(OpenScreenPayload::new, OpenScreenPayload::reason);

    @Override
    public Type<OpenScreenPayload> type() {
        return TYPE;
    }
}
