/*
 * Tests Voronoi.draw on a 200x200 ARGB canvas. Each instance's position should fall in a cell of
 * that instance's colour. An instance 5 pixels from another should share the other's cell, and an
 * invalid instance should get no cell, so its neighbour's colour covers its spot. Two cells whose
 * bisector passes through an image corner should still fill their own sides.
 */
package teltano.technique;

import static teltano.TestData.assertPixel;
import static teltano.TestData.instance;

import graph.model.GraphInstance;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import visualizationbasics.model.AbstractInstance;

class VoronoiTest {

    /**
     * valuegroupcells is passed on unchanged; every test here uses 7.
     */
    private static BufferedImage draw(int valuegroupcells, GraphInstance... insts) {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        Voronoi.draw(new ArrayList<AbstractInstance>(List.of(insts)), image, false, true, valuegroupcells);
        return image;
    }

    @Test
    void eachPointLiesInACellOfItsOwnColour() {
        BufferedImage image = draw(7, instance(1, 40, 50, Color.RED), instance(2, 150, 60, Color.GREEN),
                instance(3, 90, 150, Color.BLUE));
        assertPixel(Color.RED, image, 40, 50);
        assertPixel(Color.GREEN, image, 150, 60);
        assertPixel(Color.BLUE, image, 90, 150);
    }

    @Test
    void closePointsShareOneCellAndInvalidPointsGetNone() {
        BufferedImage image = draw(7, instance(1, 50, 50, Color.RED), instance(2, 55, 50, Color.GREEN),
                instance(3, 150, 150, Color.BLUE));
        // The green instance's own position shows red, so it has joined the red instance's cell.
        assertPixel(Color.RED, image, 55, 50);

        GraphInstance invalid = instance(2, 150, 150, Color.GREEN);
        invalid.setValid(false);
        image = draw(7, instance(1, 50, 50, Color.RED), invalid);
        // The invalid green instance's spot at 150, 150 shows red.
        assertPixel(Color.RED, image, 150, 150);
    }

    @Test
    void aBisectorThroughAnImageCornerStillSplitsTheCells() {
        // the bisector of these two points runs through the corner 199,0
        BufferedImage image = draw(7, instance(1, 103, 28, Color.RED), instance(2, 119, 60, Color.GREEN));
        assertPixel(Color.RED, image, 10, 10);
        assertPixel(Color.GREEN, image, 150, 150);
    }
}
