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

    private final ArrayList<AbstractInstance> insts = new ArrayList<>(List.of(instance(0, 40, 50, Color.BLUE),
            instance(1, 150, 60, Color.BLUE), instance(2, 90, 150, Color.BLUE)));
    private final PolygonList polygons = new PolygonList();

    /** Draws insts, instance i showing img{i}.png, onto a new 200x200 image. */
    private BufferedImage draw(int flagchoose) throws IOException {
        HashMap<Integer, String> labels = new HashMap<>();
        for (AbstractInstance inst : insts) {
            labels.put(inst.getId(), "img" + inst.getId() + ".png");
        }
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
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
    void nextShowsTheGroupsNextMemberOnTheSecondDraw() throws IOException {
        insts.add(instance(3, 43, 50, Color.BLUE));
        assertPixel(color(0), draw(2), 40, 50);
        assertEquals(3, polygons.size());

        polygons.next(40, 50);
        assertPixel(color(3), draw(2), 40, 50);
    }

    @Test
    void flagchooseOneDrawsTheClassAreas() throws IOException {
        BufferedImage image = draw(1);
        assertPixel(blend(Color.BLUE, 0.2f, color(1)), image, 150, 60);
    }

    @Test
    void paramsDrawShowsTheMedoidRowsImageTintedByItsClass() throws IOException {
        ArrayList<ArrayList<MedoidObject>> listIDs = new ArrayList<>();
        Scalar scalar = new Scalar();
        for (int i = 0; i < insts.size(); i++) {
            listIDs.add(new ArrayList<>(List.of(new MedoidObject(3 - i, i))));
            scalar.store(i);
        }
        ColorTable table = new ColorTable();
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        TeltaNo.draw(new TeltaNoParams(listIDs, insts, image, false, true, TestData.images(dir, 4),
                TestData.matrix(dir, 4), table, polygons, 0, 7, 0.5f, scalar));

        // flagchoose 0 with alphacells 0.5: the class colour at 0.35, then the image at 0.5; classes
        // 0..2 are rescaled, so class 2 takes the colour at 1
        assertPixel(blend(color(3), 0.5f, blend(table.getColor(0), 0.35f, Color.BLACK)), image, 40, 50);
        assertPixel(blend(color(1), 0.5f, blend(table.getColor(1), 0.35f, Color.BLACK)), image, 90, 150);
    }

    @Test
    void getColorRescalesOnlyARangeOutsideZeroToOne() {
        ColorTable table = new ColorTable();
        Scalar scalar = new Scalar();
        scalar.store(2);
        scalar.store(6);
        assertEquals(table.getColor(0.5f), TeltaNo.getColor(4, scalar, table));

        Scalar unit = new Scalar();
        unit.store(0);
        unit.store(1);
        assertEquals(table.getColor(0.25f), TeltaNo.getColor(0.25f, unit, table));
    }
}
