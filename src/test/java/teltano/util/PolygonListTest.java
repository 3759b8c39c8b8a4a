/*
 * Tests PolygonList on two fixed square cells. It covers lookups by point, by instance and by ID,
 * and cursor browsing over members and IDs that stops at both ends. It also covers removing
 * members and then the emptied cell, grouping that skips placed instances and a duplicate label,
 * and the group image of nine thumbnails under a label strip. JUnit runs the constructor again for
 * every test, so each test starts from the same two cells.
 */
package teltano.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static teltano.TestData.assertPixel;
import static teltano.TestData.color;

import graph.model.GraphInstance;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltano.TestData;
import visualizationbasics.model.AbstractInstance;

class PolygonListTest {

    private final GraphInstance a = new GraphInstance(1);
    private final GraphInstance a2 = new GraphInstance(2);
    private final GraphInstance a3 = new GraphInstance(3);
    private final GraphInstance b = new GraphInstance(4);
    private final Polygon left = square(0);
    private final PolygonList polygons = new PolygonList(left, a);

    /** Cell 0 is the square 0..100 holding a, a2 and a3; cell 1 the square 100..200 holding b. */
    PolygonListTest() {
        polygons.addInstanceByPos(0, a2);
        polygons.addInstanceByPos(0, a3);
        polygons.addPolygon(square(100), b);
    }

    private static Polygon square(int x) {
        return new Polygon(new int[] {x, x + 100, x + 100, x}, new int[] {0, 0, 100, 100}, 4);
    }

    @Test
    void looksUpCellsByPointAndByInstance() {
        assertSame(a, polygons.getInstance(50, 50));
        assertSame(b, polygons.getInstance(150, 50));
        // The point 250, 50 lies in neither square, so the search gives -1.
        assertEquals(-1, polygons.searchListByPoint(250, 50));
        assertEquals(0, polygons.searchListByInstance(a3));
        assertSame(left, polygons.getPolygon(a2));
        assertEquals(List.of(a, a2, a3), polygons.getGroupInstances(a));

        // cell 0 has no IDs yet
        polygons.addIDByPos(1, 7);
        // ID 7 was added only to cell 1, so the search finds position 1.
        assertEquals(1, polygons.searchListByID(7));
    }

    @Test
    void browsingStopsAtBothEnds() {
        polygons.addIDsByPos(0, new ArrayList<>(List.of(10, 11)));
        // previous on the first member leaves the cursor on a.
        polygons.previous(50, 50);
        assertSame(a, polygons.getActualInstance(50, 50));
        // Three steps from a reach a2, then a3, and the third step stays on a3.
        for (int i = 0; i < 3; i++) {
            polygons.next(50, 50);
        }
        assertSame(a3, polygons.getActualInstance(50, 50));
        polygons.previous(50, 50);
        assertSame(a2, polygons.getActualInstance(50, 50));

        // previousID at the first ID keeps 10. Of the two nextID calls, the first reaches 11 and
        // the second stays there.
        polygons.previousID(50, 50);
        assertEquals(10, polygons.getActualID(50, 50));
        polygons.nextID(50, 50);
        polygons.nextID(50, 50);
        assertEquals(11, polygons.getActualID(50, 50));
    }

    @Test
    void removeInstanceDropsTheMemberThenTheCell() {
        // An instance that lies in no cell returns null.
        assertNull(polygons.removeInstance(new GraphInstance(9)));
        // the cursor on a3, the last member
        polygons.next(50, 50);
        polygons.next(50, 50);

        // Removing a returns its polygon, a2 moves up to position 0, and the cursor stays on a3.
        assertSame(left, polygons.removeInstance(a));
        assertSame(a2, polygons.getInstanceByPos(0));
        assertSame(a3, polygons.getActualInstance(50, 50));
        assertEquals(2, polygons.size());

        assertSame(left, polygons.removeInstance(a2));
        assertSame(left, polygons.removeInstance(a3));
        // Removing the last member drops the whole cell, so b moves to position 0.
        assertEquals(1, polygons.size());
        assertSame(b, polygons.getInstanceByPos(0));
    }

    @Test
    void addInstancesToOneGroupSkipsPlacedInstancesAndTheOriginalsLabel() {
        GraphInstance sameLabel = new GraphInstance(5);
        GraphInstance other = new GraphInstance(6);
        HashMap<Integer, String> labels = new HashMap<>();
        for (int id = 1; id <= 6; id++) {
            // Instance 5 gets img4.png, the same label as b, whose id is 4.
            labels.put(id, id == 5 ? "img4.png" : "img" + id + ".png");
        }
        // a2 is skipped because it already sits in cell 0, and sameLabel is skipped for repeating
        // b's label, so only other joins b.
        polygons.addInstancesToOneGroup(b, new ArrayList<AbstractInstance>(List.of(a2, sameLabel, other)), labels);
        assertEquals(List.of(b, other), polygons.getGroupInstances(b));
    }

    @Test
    void groupImageHasNineThumbnailsUnderALabelStrip(@TempDir Path dir) throws IOException {
        ArrayList<Integer> rows = new ArrayList<>();
        for (int row = 0; row < 10; row++) {
            rows.add(row);
        }
        polygons.addIDsByPos(0, rows);
        BufferedImage image = polygons.getActualImageGroupIDWithLabel(TestData.matrix(dir, 10),
                TestData.images(dir, 10), "cell 0");

        // Ten rows are given, but only nine thumbnails are checked. Thumbnail k is sampled at 70 +
        // 110 * (k % 3), 90 + 110 * (k / 3), so k = 4 is read at 180, 200.
        assertEquals(350, image.getWidth());
        assertEquals(370, image.getHeight());
        assertPixel(Color.WHITE, image, 300, 10);
        for (int k = 0; k < 9; k++) {
            assertPixel(color(k), image, 70 + 110 * (k % 3), 90 + 110 * (k / 3));
        }
    }
}
