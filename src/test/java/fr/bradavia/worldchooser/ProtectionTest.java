package fr.bradavia.worldchooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.Test;

class ProtectionTest extends HostTest {
    boolean shielded(String name) {
        return Protection.isShielded(player(name));
    }

    @Test
    void grantedNearSpawnOnlyAndOncePerSession() {
        run("join Far", "move Far 49 0", "/ovcrchooser login Far", "/ovcrchooser login Dev");
        assertFalse(shielded("Far"));
        assertTrue(shielded("Dev"));
        run("attack Dev", "/ovcrchooser login Dev");
        assertFalse(shielded("Dev"));
    }

    @Test
    void damageAndTargetingAreCancelledButNotDamageThatBypassesInvulnerability() {
        run("/ovcrchooser login Dev");
        assertEquals("hurt Dev: cancelled\ntarget Dev: cancelled\nhurt Dev: taken",
                run("hurt Dev", "target Dev", "hurt Dev bypass").strip());
    }

    @Test
    void eachGestureEndsIt() {
        List<Function<Player, Event>> gestures = List.of(AttackEntityEvent::new, BlockEvent.BreakEvent::new,
                PlayerInteractEvent.RightClickBlock::new, PlayerInteractEvent.LeftClickBlock::new,
                PlayerInteractEvent.RightClickItem::new, PlayerInteractEvent.EntityInteract::new);
        for (int i = 0; i < gestures.size(); i++) {
            run("join P" + i, "/ovcrchooser login P" + i);
            assertTrue(shielded("P" + i));
            NeoForge.EVENT_BUS.post(gestures.get(i).apply(player("P" + i)));
            assertFalse(shielded("P" + i));
        }
    }

    @Test
    void aMoveADimensionChangeAndThreeMinutesEndIt() {
        run("join Walker", "join Traveller", "join Idle");
        run("/ovcrchooser login Walker", "/ovcrchooser login Traveller", "/ovcrchooser login Idle");
        run("move Walker 1.5 1.5", "move Traveller 0.5 0.5 nether", "tick");
        assertTrue(shielded("Walker"));
        assertFalse(shielded("Traveller"));
        run("move Walker 3 0.5", "tick");
        assertFalse(shielded("Walker"));
        run("tick 3597");
        assertTrue(shielded("Idle"));
        run("tick");
        assertFalse(shielded("Idle"));
    }

    @Test
    void logoutForgetsThePlayerAndAServerStopClearsAll() {
        run("join Bob", "/ovcrchooser login Bob", "leave Bob", "join Bob");
        assertTrue(run("/ovcrchooser info Bob").strip().endsWith("écran ouvert=false, protégé=false"));
        run("/ovcrchooser login Bob");
        assertTrue(shielded("Bob"));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        assertTrue(run("/ovcrchooser info Bob").strip().endsWith("écran ouvert=false, protégé=false"));
    }
}
