/*
 * Builds test fixtures on disk and checks pixels. Row i, zip entry img{i}.png and color(i) all
 * share the same index, so a test can tell which row a cell shows by reading one pixel. It
 * compares that pixel with color(i) through assertPixel, and blend predicts the colour of
 * translucent layers.
 */
package teltano;

import graph.model.GraphInstance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import labeledprojection.util.ImageCollection;
import matrix.AbstractMatrix;
import matrix.MatrixFactory;

/**
 * Test data: solid-colour 40x30 images img0.png, img1.png, ... in a zip, and a matrix whose row i
 * names img{i}.png.
 */
public class TestData {

    /**
     * Hue i / 10 at full saturation and brightness gives ten distinct hues for 0..9. HSB uses only
     * the fraction of the hue, so color(10) repeats color(0).
     */
    public static Color color(int i) {
        return Color.getHSBColor(i / 10f, 1, 1);
    }

    public static ImageCollection images(Path dir, int count) throws IOException {
        Path zip = dir.resolve("images.zip");
        // The zip's central directory is written only when try-with-resources closes the stream,
        // so ImageCollection is built after the block.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            for (int i = 0; i < count; i++) {
                BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                g.setColor(color(i));
                g.fillRect(0, 0, 40, 30);
                out.putNextEntry(new ZipEntry("img" + i + ".png"));
                // ImageIO.write does not close the stream it is given, so the next putNextEntry
                // can follow on the same zip.
                ImageIO.write(image, "png", (OutputStream) out);
            }
        }
        return new ImageCollection(zip.toString());
    }

    public static AbstractMatrix matrix(Path dir, int rows) throws IOException {
        Path file = dir.resolve("matrix.data");
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file))) {
            // The header lines are the type DY, the row count, a column count of 1 and one
            // attribute name, in the order MatrixFactory reads them.
            out.println("DY\n" + rows + "\n1\nx");
            for (int i = 0; i < rows; i++) {
                // Each row is label;value;class, with value i and class 0. MatrixFactory keeps
                // only the label.
                out.println("img" + i + ".png;" + i + ";0");
            }
        }
        return MatrixFactory.getInstance(file.toString());
    }

    public static GraphInstance instance(int id, float x, float y, Color color) {
        GraphInstance inst = new GraphInstance(id);
        inst.setX(x);
        inst.setY(y);
        inst.setColor(color);
        return inst;
    }

    /** The colour of over drawn with alpha onto under. */
    public static Color blend(Color over, float alpha, Color under) {
        // Each channel is over * alpha + under * (1 - alpha), rounded. For example, BLUE at 0.2
        // over BLACK gives (0, 0, 51).
        return new Color(Math.round(over.getRed() * alpha + under.getRed() * (1 - alpha)),
                Math.round(over.getGreen() * alpha + under.getGreen() * (1 - alpha)),
                Math.round(over.getBlue() * alpha + under.getBlue() * (1 - alpha)));
    }

    /** Asserts that the pixel at x, y is expected, each channel within 2. */
    public static void assertPixel(Color expected, BufferedImage image, int x, int y) {
        // Color(int) ignores the alpha byte of getRGB, so only red, green and blue are compared.
        // The tolerance of 2 absorbs rounding in the blends.
        Color actual = new Color(image.getRGB(x, y));
        if (Math.abs(actual.getRed() - expected.getRed()) > 2
                || Math.abs(actual.getGreen() - expected.getGreen()) > 2
                || Math.abs(actual.getBlue() - expected.getBlue()) > 2) {
            throw new AssertionError("pixel " + x + "," + y + ": expected " + expected + ", was " + actual);
        }
    }
}
