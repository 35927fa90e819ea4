package fr.bradavia.worldchooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.bradavia.worldchooser.client.ChooserScreen;

import org.junit.jupiter.api.Test;

class CommandsTest extends HostTest {
    @Test
    void loginOpensTheScreenAndProtects() {
        assertTrue(run("/ovcrchooser login Dev").contains("Chooser screen sent to Dev"));
        assertInstanceOf(ChooserScreen.class, mc.screen);
        assertTrue(Protection.isShielded(player("Dev")));
    }

    @Test
    void openErreurShowsTheErrorWithTheWildChosenAndNoProtection() throws InterruptedException {
        run("/ovcrchooser open Dev erreur");
        Thread.sleep(200);
        run("tick");
        assertTrue(frame().contains("No safe ground was found in the wild world. Try again\n"));
        assertTrue(frame().contains("Go to Wild\n"));
        assertFalse(Protection.isShielded(player("Dev")));
    }

    @Test
    void infoGivesThePlayersState() {
        run("/ovcrchooser open Dev");
        assertEquals("Dev : mod=true, ovcrWorldChosen=false, ovcrHome='', écran ouvert=true, protégé=false",
                run("/ovcrchooser info Dev").strip());
    }

    @Test
    void refusals() {
        run("join Bob nomod");
        assertTrue(run("/ovcrchooser login Bob").contains("Bob n'a pas le mod OVCR World Chooser / does not have the mod"));
        // A player's own source has no permission: the command is unknown to it.
        server.getCommands().performPrefixedCommand(player("Dev").createCommandSourceStack(), "/ovcrchooser open Dev");
        assertNull(mc.screen);
        server.getCommands().performPrefixedCommand(player("Dev").createCommandSourceStack(), "/ovcrmonde villes");
        assertTrue(run("/ovcrchooser login Dev").contains("Dev a déjà choisi / has already chosen"));
        assertNull(mc.screen);
        assertFalse(Protection.isShielded(player("Dev")));
    }
}
