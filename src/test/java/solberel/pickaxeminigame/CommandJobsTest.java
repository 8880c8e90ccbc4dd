/*
 * Drives the operator commands through TestHost.run, which takes command and input lines and
 * returns the log they produced, then checks the feedback, error and screen lines in it. reset
 * gives each test a fresh host. The permission test restores level 4 in a finally block so that
 * later tests keep operator access.
 */
package solberel.pickaxeminigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solberel.pickaxeminigame.TestHost.run;

import net.minecraft.class_1799;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandJobsTest {
    @BeforeEach
    void reset() {
        TestHost.reset();
    }

    @Test
    void simulationPrintsTheTotalOfEachItemOverTheGrids() {
        String log = run("/miningsimulation stone 5 20");
        assertTrue(log.contains("[feedback] Simulation results for 20 rounds at Y=5:"));
        // Sums the trailing number of every "- " result line; the assertion expects at least 3
        // items per round, so at least 60 for 20 rounds.
        int total = log.lines().filter(l -> l.startsWith("[feedback] - ")).mapToInt(l -> Integer.parseInt(l.substring(l.lastIndexOf(' ') + 1))).sum();
        assertTrue(total >= 20 * 3);
        // 101 rounds exceeds the argument bound of 100, as the error line shows.
        assertTrue(run("/miningsimulation stone 5 101").contains("[error] Integer must not be more than 100, found 101"));
    }

    @Test
    void openForcesTheSizeAndStabilityOnThePlayersClient() {
        String log = run("/mining open Steve stone huge true", "render");
        assertTrue(log.contains("[feedback] Opened HUGE SUPER STABLE grid for Steve"));
        assertTrue(log.contains("[screen] Huge Deposit! | Pickaxe [1x1] | Items remaining: "));
        assertTrue(log.contains("| SUPER STABLE! | Close"));

        // Key 256 (Escape) closes the huge grid first, before the large one is opened.
        log = run("key 256", "/mining open Steve dirt large", "render");
        assertTrue(log.contains("[feedback] Opened LARGE grid for Steve"));
        assertTrue(log.contains("[screen] Large Deposit!"));
    }

    @Test
    void anUnknownPlayerOrTypeIsAnErrorAndOpensNothing() {
        assertTrue(run("/mining open Alex stone").contains("[error] No player was found"));
        // An unknown type name shows up as the generic unexpected-error message, not as a parse
        // error, and the null check confirms that no screen was left open.
        assertTrue(run("/mining open Steve granite").contains("[error] An unexpected error occurred trying to execute that command"));
        assertNull(TestHost.HOST.client.field_1755);
    }

    @Test
    void bookGivesAnEnchantedBookWithOneEnchantment() {
        assertTrue(run("/mining book").contains("[feedback] Gave random enchanted book"));
        // get(0) relies on the book landing in the first slot of an empty inventory.
        class_1799 book = TestHost.HOST.steve.method_31548().stacks.get(0);
        assertEquals("enchanted_book", book.method_7909().toString());
        assertTrue(book.method_7942());
    }

    @Test
    void typesAndGridSizesAreSuggested() {
        // The trailing newline makes sure that only stone and sand are offered for the prefix "s".
        assertTrue(run("complete /mining transform s").contains("[completions] stone sand\n"));
        assertTrue(run("complete /miningsimulation d").contains("[completions] deepslate dirt"));
        // The trailing space asks for completions of the next argument, which is the grid size.
        assertTrue(run("complete /mining open Steve end ").contains("[completions] normal large very_large huge"));
    }

    @Test
    void onlyOperatorsHaveTheMiningCommands() {
        // At level 0 the commands are hidden entirely, so they report as unknown, and the
        // inventory stays empty.
        TestHost.HOST.steve.permissionLevel = 0;
        try {
            assertTrue(run("/mining book").contains("[error] Unknown or incomplete command"));
            assertTrue(run("/miningsimulation stone 5 1").contains("[error] Unknown or incomplete command"));
            assertTrue(TestHost.HOST.steve.method_31548().stacks.isEmpty());
        } finally {
            TestHost.HOST.steve.permissionLevel = 4;
        }
    }
}
