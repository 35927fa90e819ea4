// Stand-in for NeoForge's payload registration event, posted on the mod bus while mods load.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /** One version for all the payloads here: both sides run the same mod. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(false);
    }
}
