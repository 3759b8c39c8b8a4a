/*
 * Tests MemoryTools: one verifyMemory call puts the formatted percentage on the label and the same
 * value in the log's average, getBestDimensionImageSquare has a floor of 20, and
 * memoryCalculateFormat pads its output.
 */
package teltano.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class MemoryToolsTest {

    @Test
    void aCheckIsShownOnTheLabelAndAveragedInTheLog() {
        JLabel label = new JLabel();
        MemoryTools tools = new MemoryTools(label);
        tools.verifyMemory();

        // Stripping the % sign and the padding reads the number back, so it can be re-formatted
        // and compared with the label.
        int used = Integer.parseInt(label.getText().replace("%", "").trim());
        assertTrue(used > 0);
        assertEquals(MemoryTools.memoryCalculateFormat(used) + "%", label.getText());
        assertTrue(tools.getLog().contains("Average: " + used + "% use"), tools.getLog());
    }

    @Test
    void squareSideNeverGoesBelowTwenty() {
        assertEquals(20, MemoryTools.getBestDimensionImageSquare(Integer.MAX_VALUE, 64));
    }

    @Test
    void formatPadsToThreeAndOneMoreBelowTen() {
        // Values below 10 get one extra space, four characters in all, while 42 and 100 fill
        // three.
        assertEquals("   5", MemoryTools.memoryCalculateFormat(5));
        assertEquals(" 42", MemoryTools.memoryCalculateFormat(42));
        assertEquals("100", MemoryTools.memoryCalculateFormat(100));
    }
}
