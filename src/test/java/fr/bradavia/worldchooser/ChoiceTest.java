package fr.bradavia.worldchooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.bradavia.worldchooser.client.ChooserScreen;
import fr.bradavia.worldchooser.net.ChoicePayload;

import net.minecraft.client.main.Main;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ChoiceTest extends HostTest {
    /** What the screen sends. */
    static String send(int choice) {
        return capture(() -> PacketDistributor.sendToServer(new ChoicePayload((byte) choice)));
    }

    static String info() {
        return run("/ovcrchooser info Dev").strip();
    }

    @Test
    void aChoiceRunsOvcrmondeAndIsChecked10TicksLater() {
        run("/ovcrchooser login Dev");
        send(0);
        run("tick 9");
        assertTrue(info().endsWith("ovcrWorldChosen=true, ovcrHome='villes', écran ouvert=true, protégé=true"));
        run("tick");
        assertTrue(info().endsWith("ovcrWorldChosen=true, ovcrHome='villes', écran ouvert=false, protégé=false"));
    }

    @Test
    void aFailedOvcrmondeReopensTheScreenInErrorMode() throws InterruptedException {
        server = Main.startServer(false);
        run("/ovcrchooser login Dev");
        mc.setScreen(null);
        assertTrue(send(1).contains("[Dev chat] Unknown command: ovcrmonde"));
        run("tick 10");
        assertInstanceOf(ChooserScreen.class, mc.screen);
        Thread.sleep(100);
        run("tick");
        assertTrue(frame().contains("No safe ground was found in the wild world. Try again\n"));
    }

    @Test
    void laterClosesTheScreenEndsTheProtectionAndTellsThePlayer() {
        run("/ovcrchooser login Dev");
        assertTrue(send(ChoicePayload.LATER).contains("[Dev chat] You will choose your world later."));
        assertTrue(info().endsWith("ovcrWorldChosen=false, ovcrHome='', écran ouvert=false, protégé=false"));
    }

    @Test
    void ignoredChoices() throws InterruptedException {
        send(0); // no screen sent
        run("/ovcrchooser open Dev");
        send(3); // out of range
        assertTrue(info().contains("ovcrWorldChosen=false"));
        send(0);
        assertEquals("", send(1)); // within 1 s
        Thread.sleep(1001);
        assertTrue(send(1).contains("[Dev chat] You have already chosen your world."));
        assertTrue(info().contains("ovcrHome='villes', écran ouvert=false"));
    }
}
