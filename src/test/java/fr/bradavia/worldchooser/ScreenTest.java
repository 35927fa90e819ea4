package fr.bradavia.worldchooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.bradavia.worldchooser.client.ChooserScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;

import org.junit.jupiter.api.Test;

class ScreenTest extends HostTest {
    /** Opens the chooser and lets its opening pass, then draws a frame. */
    static void open() throws InterruptedException {
        run("/ovcrchooser login Dev");
        Thread.sleep(300);
        run("tick");
    }

    String home() {
        return player("Dev").kjs$getPersistentData().getString("ovcrHome");
    }

    @Test
    void theOpenOrderWaitsForAWorldAndNoOtherScreen() {
        mc.setScreen(new TitleScreen());
        run("/ovcrchooser open Dev", "tick");
        assertInstanceOf(TitleScreen.class, mc.screen);
        ClientLevel level = mc.level;
        mc.level = null;
        mc.setScreen(null);
        run("tick");
        assertNull(mc.screen);
        mc.level = level;
        run("tick");
        assertInstanceOf(ChooserScreen.class, mc.screen);
    }

    @Test
    void theChosenCardIsSentOnceTheExitAnimationEnds() throws InterruptedException {
        open();
        click("Towns");
        run("tick");
        click("Go to Towns");
        run("tick");
        assertEquals("", home());
        Thread.sleep(250);
        run("tick");
        assertEquals("villes", home());
        assertNull(mc.screen);
    }

    @Test
    void escapeOpensTheLaterDialog() throws InterruptedException {
        open();
        assertTrue(run("key ESCAPE", "tick").contains("Choose later?"));
        assertFalse(click("Back").contains("Choose later?"));
        run("key ESCAPE", "tick");
        click("Later");
        Thread.sleep(250);
        assertTrue(run("tick").contains("[Dev chat] You will choose your world later."));
        assertNull(mc.screen);
    }

    @Test
    void theKeyboardSelectsMovesTheFocusAndConfirms() throws InterruptedException {
        open();
        assertEquals("[Narrator] Choose your world. Where do you want to start? You choose only once. Wild, card 2 of 2. "
                + "Start alone, far out in the wild. Untouched land. Far from the others. Build from nothing. Selected. "
                + "Arrows, Enter, Esc: later", run("key RIGHT").strip());
        assertTrue(run("key TAB").contains("Go to Wild. Arrows"));
        assertTrue(run("key TAB shift").contains("Wild, card 2 of 2"));
        run("key ENTER");
        Thread.sleep(250);
        run("tick");
        assertEquals("sauvages", home());
    }

    @Test
    void inputInTheFirst250msDoesNothing() throws InterruptedException {
        run("/ovcrchooser open Dev", "key RIGHT", "click 85 226", "key ESCAPE"); // 85 226: the towns card
        Thread.sleep(300);
        run("tick");
        assertTrue(frame().contains("Choose a world\n"));
        assertFalse(frame().contains("Choose later?"));
    }

    @Test
    void disconnectFromALocalWorldLeadsToTheTitleScreen() throws InterruptedException {
        open();
        click("Disconnect");
        assertInstanceOf(TitleScreen.class, mc.screen);
        assertNull(mc.getSingleplayerServer());
    }

    @Test
    void aSmallGuiStacksTheCardsAndUpDownSelect() throws InterruptedException {
        mc.getWindow().resize(300, 240);
        try {
            open();
            GuiGraphics.Text towns = Main.frameTexts().stream().filter(t -> t.text().equals("Towns")).findFirst().orElseThrow();
            GuiGraphics.Text wild = Main.frameTexts().stream().filter(t -> t.text().equals("Wild")).findFirst().orElseThrow();
            assertEquals(towns.x(), wild.x());
            assertNotEquals(towns.y(), wild.y());
            assertTrue(run("key DOWN").contains("Wild, card 2 of 2"));
            assertTrue(run("key UP").contains("Towns, card 1 of 2"));
        } finally {
            mc.getWindow().resize(640, 360);
        }
    }
}
