/*
 * Sends the player's chooser selection from client to server as a single-byte custom payload,
 * identified by the TYPE key that type() returns.
 */
package fr.bradavia.worldchooser.net;

import fr.bradavia.worldchooser.WorldChooser;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client-to-server: the player's choice in the chooser screen.
 */
public record ChoicePayload(byte choice) implements CustomPacketPayload {

    /** Defer the decision. */
    public static final int LATER = 2;

    public static final Type<ChoicePayload> TYPE = new Type<>(WorldChooser.id("choice"));

    /**
     * The wire form is exactly one byte: decoding wraps it in a new record, and encoding reads
     * choice() back out.
     */
    public static final StreamCodec<ByteBuf, ChoicePayload> CODEC = ByteBufCodecs.BYTE
            .map(ChoicePayload::new, ChoicePayload::choice);

    @Override
    public Type<ChoicePayload> type() {
        return TYPE;
    }
}
