package fr.bradavia.worldchooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.bradavia.worldchooser.net.ChoicePayload;
import fr.bradavia.worldchooser.net.OpenScreenPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

class LoadingTest extends HostTest {
    @Test
    void theLoadedModRegistersItsPayloadsAndCommand() {
        var payloads = NetworkRegistry.payloads();
        assertTrue(payloads.get(WorldChooser.id("open_screen")).toClient());
        assertFalse(payloads.get(WorldChooser.id("choice")).toClient());
        assertTrue(payloads.values().stream().allMatch(NetworkRegistry.Payload::optional));
        assertTrue(run("/ovcrchooser info Dev").startsWith("Dev : mod=true"));
    }

    @Test
    void eachPayloadCrossesAsOneByte() {
        ByteBuf buffer = Unpooled.buffer();
        OpenScreenPayload.CODEC.encode(buffer, new OpenScreenPayload(OpenScreenPayload.NO_GROUND));
        assertEquals(1, buffer.readableBytes());
        assertEquals(new OpenScreenPayload(OpenScreenPayload.NO_GROUND), OpenScreenPayload.CODEC.decode(buffer));
        ChoicePayload.CODEC.encode(buffer, new ChoicePayload((byte) ChoicePayload.LATER));
        assertEquals(1, buffer.readableBytes());
        assertEquals(new ChoicePayload((byte) ChoicePayload.LATER), ChoicePayload.CODEC.decode(buffer));
    }
}
