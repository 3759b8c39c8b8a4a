/*
 * Captures stdout while verifyListIDs checks one list of IDs against a row maximum of 5. The test
 * then expects 4 to be reported as OK, and 5, equal to the maximum, as an error.
 */
package teltano.test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TeltaNoTestTest {

    @Test
    void verifyListIDsFlagsIdsAtOrAboveTheMaximum() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            TeltaNoTest.verifyListIDs(new ArrayList<>(List.of(new ArrayList<>(List.of(4, 5)))), 5);
        } finally {
            // Restoring System.out in finally keeps a failed call from leaving stdout redirected
            // for later tests.
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("ID0[4] - OK"), out.toString());
        assertTrue(out.toString().contains("ID1[5] >= MaxRows[5] - ERROR"), out.toString());
    }
}
