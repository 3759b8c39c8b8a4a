/*
 * Tests TeltaNo's drawing of image cells on a 200x200 canvas, each instance labelled with the
 * image of its own index, and checks pixels against the solid colours from TestData. The tests
 * cover an unlabelled cell, a bisector through an image corner, moving to a group's next member
 * between draws, the class areas of flagchoose 1, the params draw that tints images by class, and
 * getColor's rescaling. JUnit builds new fields for every test, and polygons is the list that draw
 * fills and the assertions then read.
 */
package teltano.technique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static teltano.TestData.assertPixel;
import static teltano.TestData.blend;
import static teltano.TestData.color;
import static teltano.TestData.instance;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import labeledprojection.util.ImageCollection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import projection.model.Scalar;
import teltano.TestData;
import teltano.util.MedoidObject;
import teltano.util.PolygonList;
import teltano.util.TeltaNoParams;
import visualizationbasics.color.ColorTable;
import visualizationbasics.model.AbstractInstance;

class TeltaNoDrawTest {

    @TempDir
    Path dir;

    /**
     * The list is mutable because tests clear it or add to it. The three points lie far apart, so
     * each one gets a cell of its own.
     */
    private final ArrayList<AbstractInstance> insts = new ArrayList<>(List.of(instance(0, 40, 50, Color.BLUE),
            instance(1, 150, 60, Color.BLUE), instance(2, 90, 150, Color.BLUE)));
    private final PolygonList polygons = new PolygonList();
    /**
     * The map is copied into a HashMap because aCellWithoutALabelIsSkipped removes a label.
     */
    private final HashMap<Integer, String> labels = new HashMap<>(
            Map.of(0, "img0.png", 1, "img1.png", 2, "img2.png", 3, "img3.png"));

    /** Draws insts, instance i showing img{i}.png, onto a new 200x200 image. */
    private BufferedImage draw(int flagchoose) throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // With an alpha of 1f, the pixel checks expect the image colour without any blending.
        TeltaNo.draw(insts, image, false, true, TestData.images(dir, 4), labels, polygons, flagchoose, 7, 1f);
        return image;
    }

    @Test
    void eachCellShowsItsOwnImage() throws IOException {
        BufferedImage image = draw(2);
        assertEquals(3, polygons.size());
        assertPixel(color(0), image, 40, 50);
        assertPixel(color(1), image, 150, 60);
        assertPixel(color(2), image, 90, 150);
    }

    @Test
    void aCellWithoutALabelIsSkipped() throws IOException {
        labels.remove(2);
        BufferedImage image = draw(2);
        // The unlabelled cell still counts as a polygon, but its area stays BLACK, the starting
        // colour of a TYPE_INT_RGB image.
        assertEquals(3, polygons.size());
        assertPixel(color(0), image, 40, 50);
        assertPixel(Color.BLACK, image, 90, 150);
    }

    @Test
    void aBisectorThroughAnImageCornerStillSplitsTheCells() throws IOException {
        // the bisector of these two points runs through the corner 199,0
        insts.subList(0, 3).clear();
        insts.addAll(List.of(instance(0, 103, 28, Color.BLUE), instance(1, 119, 60, Color.BLUE)));
        BufferedImage image = draw(2);
        assertPixel(color(0), image, 10, 10);
        assertPixel(color(1), image, 150, 150);
    }

    @Test
    void nextShowsTheGroupsNextMemberOnTheSecondDraw() throws IOException {
        // Instance 3 lies 3 pixels from instance 0, close enough to share its cell, so the count
        // stays at 3.
        insts.add(instance(3, 43, 50, Color.BLUE));
        assertPixel(color(0), draw(2), 40, 50);
        assertEquals(3, polygons.size());

        // Moving the cursor of the cell at 40, 50 makes the next draw show instance 3's image.
        polygons.next(40, 50);
        assertPixel(color(3), draw(2), 40, 50);
    }

    @Test
    void flagchooseOneDrawsTheClassAreas() throws IOException {
        BufferedImage image = draw(1);
        // The expected pixel is the instance colour BLUE at 0.2 over instance 1's image.
        assertPixel(blend(Color.BLUE, 0.2f, color(1)), image, 150, 60);
        // a redraw reuses the cells and draws the areas again
        assertPixel(blend(Color.BLUE, 0.2f, color(1)), draw(1), 150, 60);
    }

    @Test
    void paramsDrawShowsTheMedoidRowsImageTintedByItsClass() throws IOException {
        ArrayList<ArrayList<MedoidObject>> listIDs = new ArrayList<>();
        Scalar scalar = new Scalar();
        for (int i = 0; i < insts.size(); i++) {
            // Instance i's group holds the single row 3 - i with class i, so instance 0 shows
            // img3.png.
            listIDs.add(new ArrayList<>(List.of(new MedoidObject(3 - i, i))));
            // The scalar spans the classes 0..2.
            scalar.store(i);
        }
        ColorTable table = new ColorTable();
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        TeltaNoParams params = new TeltaNoParams(listIDs, insts, image, false, true, TestData.images(dir, 4),
                TestData.matrix(dir, 4), table, polygons, 0, 7, 0.5f, scalar);
        TeltaNo.draw(params);

        // flagchoose 0 with alphacells 0.5: the class colour at 0.35, then the image at 0.5; classes
        // 0..2 are rescaled, so class 2 takes the colour at 1
        assertPixel(blend(color(3), 0.5f, blend(table.getColor(0), 0.35f, Color.BLACK)), image, 40, 50);
        assertPixel(blend(color(1), 0.5f, blend(table.getColor(1), 0.35f, Color.BLACK)), image, 90, 150);

        // a redraw with flagchoose 1 shows the image untinted under the class area
        params.setFlagchoose(1);
        // A new canvas keeps the second draw from blending over the first.
        params.setImage(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB));
        TeltaNo.draw(params);
        assertPixel(blend(Color.BLUE, 0.2f, blend(color(3), 0.5f, Color.BLACK)), params.getImage(), 40, 50);
    }

    @Test
    void getColorRescalesOnlyARangeOutsideZeroToOne() {
        ColorTable table = new ColorTable();
        Scalar scalar = new Scalar();
        scalar.store(2);
        scalar.store(6);
        // The range 2..6 lies outside 0..1, so 4 becomes (4 - 2) / (6 - 2) = 0.5.
        assertEquals(table.getColor(0.5f), TeltaNo.getColor(4, scalar, table));

        Scalar unit = new Scalar();
        unit.store(0);
        unit.store(1);
        // The range 0..1 is kept as it is, so 0.25 maps to table.getColor(0.25f).
        assertEquals(table.getColor(0.25f), TeltaNo.getColor(0.25f, unit, table));
    }
}
