package visualizationbasics.color;

import java.awt.Color;

/**
 * Stand-in for the host program's class of the same name: a plain colour ramp from blue at 0 to
 * red at 1.
 */
public class ColorTable {

    public Color getColor(float value) {
        float v = Math.max(0, Math.min(1, value));
        return new Color(Math.round(255 * v), 0, Math.round(255 * (1 - v)));
    }
}
