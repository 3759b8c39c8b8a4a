/*
 * Groups the matrix rows three at a time, one group for each instance, and places the instances on
 * a spiral around the centre of a 500x500 canvas. It draws them once with TeltaNo through a
 * TeltaNoParams that holds the row groups, the instances, the images, the matrix and one
 * PolygonList. It then moves the ID cursor of the cell under the first instance, redraws onto a
 * new canvas and writes that cell's group image with a label. The PolygonList is read only after
 * the first draw, so its lookups by x, y come last.
 */
import graph.model.GraphInstance;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import labeledprojection.util.ImageCollection;
import matrix.AbstractMatrix;
import matrix.MatrixFactory;
import projection.model.Scalar;
import teltano.technique.TeltaNo;
import teltano.util.MedoidObject;
import teltano.util.PolygonList;
import teltano.util.TeltaNoParams;
import visualizationbasics.color.ColorTable;
import visualizationbasics.model.AbstractInstance;

/**
 * Plays the host's part: one instance per three consecutive matrix rows, laid out on a spiral,
 * drawn with TeltaNo, then the first cell moved to its next row.
 * Usage: java -cp target/classes examples/TeltaNoExample.java IMAGES.zip MATRIX.data OUTDIR
 */
public class TeltaNoExample {

    public static void main(String[] args) throws Exception {
        ImageCollection images = new ImageCollection(args[0]);
        AbstractMatrix matrix = MatrixFactory.getInstance(args[1]);
        File out = new File(args[2]);
        out.mkdirs();

        ArrayList<AbstractInstance> instances = new ArrayList<>();
        ArrayList<ArrayList<MedoidObject>> listIDs = new ArrayList<>();
        Scalar scalar = new Scalar();
        // The division rounds up, so a short last group still gets an instance: 7 rows give (7 +
        // 2) / 3 = 3 instances, and the last holds only row 6.
        int count = (matrix.getRowCount() + 2) / 3;
        for (int k = 0; k < count; k++) {
            GraphInstance inst = new GraphInstance(k);
            // The radius grows with the square root of k, which spreads the points evenly over the
            // disc, and the 0.5 keeps instance 0 off the exact centre. With count 3, instance 0
            // gets 220 * sqrt(0.5 / 3) ≈ 89.8. The largest radius stays below 220, so every point
            // lies within 30..470 on the 500 canvas.
            double radius = 220 * Math.sqrt((k + 0.5) / count);
            // Each step turns the angle by 2.4 radians around the centre 250, 250, so consecutive
            // instances do not line up.
            inst.setX((float) (250 + radius * Math.cos(2.4 * k)));
            inst.setY((float) (250 + radius * Math.sin(2.4 * k)));
            ArrayList<MedoidObject> rows = new ArrayList<>();
            // Math.min cuts the last group off at the row count.
            for (int row = 3 * k; row < Math.min(3 * k + 3, matrix.getRowCount()); row++) {
                rows.add(new MedoidObject(row, k));
            }
            // The scalar's range becomes 0..count-1, one value for each instance index.
            scalar.store(k);
            instances.add(inst);
            listIDs.add(rows);
        }

        PolygonList polygons = new PolygonList();
        TeltaNoParams params = new TeltaNoParams(listIDs, instances,
                new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB), true, false, images, matrix,
                new ColorTable(), polygons, 0, 7, 0.4f, scalar);
        draw(params, new File(out, "teltano.png"));

        // The lookups take int pixels, so the first instance's float position is rounded to the
        // pixel inside its own cell.
        int x = Math.round(((GraphInstance) instances.get(0)).getX());
        int y = Math.round(((GraphInstance) instances.get(0)).getY());
        polygons.nextID(x, y);
        // The redraw goes onto a new canvas so that it does not blend over the pixels of the first
        // drawing.
        params.setImage(new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB));
        draw(params, new File(out, "teltano-next.png"));

        polygons.setPosList(x, y);
        // The label takes the cell's current ID, which is the one nextID has just moved to.
        String label = "Row " + polygons.getActualID(x, y);
        ImageIO.write(polygons.getActualImageGroupIDWithLabel(matrix, images, label), "png",
                new File(out, "group.png"));
    }

    /**
     * Draws params, writes the PNG, then prints one line for each cell: its position j and the id
     * of the object that getActualMedoidID returns for the instance at that position.
     */
    private static void draw(TeltaNoParams params, File file) throws Exception {
        TeltaNo.draw(params);
        ImageIO.write(params.getImage(), "png", file);
        PolygonList polygons = params.getPolygonList();
        System.out.println(file.getName() + ": " + polygons.size() + " cells");
        for (int j = 0; j < polygons.size(); j++) {
            System.out.println("  cell " + j + " shows row "
                    + polygons.getActualMedoidID(polygons.getInstanceByPos(j)).getId());
        }
    }
}
