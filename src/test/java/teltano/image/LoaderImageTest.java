/*
 * Tests LoaderImage on a zip of two images and a three-row matrix. It covers per-row loading and
 * caching, the placeholder for a row that has no entry in the zip, which cached ids are picked for
 * removal, and resizing that keeps the aspect ratio. The last two tests pass a null collection and
 * matrix and hand in images directly.
 */
package teltano.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static teltano.TestData.assertPixel;
import static teltano.TestData.color;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import labeledprojection.util.ImageCollection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltano.TestData;

class LoaderImageTest {

    @TempDir
    Path dir;

    /** Rows 0 and 1 have an image in the zip, row 2 has none. */
    private LoaderImage loader(int policy) throws IOException {
        // Each call rewrites images.zip and matrix.data in the same temporary directory. The
        // policy argument is the only one that varies between tests.
        return new LoaderImage(TestData.images(dir, 2), TestData.matrix(dir, 3), policy, 1);
    }

    @Test
    void loadImageCachesARowAndFallsBackToThePlaceholder() throws IOException {
        LoaderImage loader = loader(0);
        Image first = loader.loadImage(1);
        assertPixel(color(1), (BufferedImage) first, 5, 5);
        // assertSame checks that the second call returns the cached object rather than a new load.
        assertSame(first, loader.loadImage(1));

        Image missing = loader.loadImage(2);
        assertEquals(100, missing.getWidth(null)); // image_not_found.png, not a 40x30 test image

        loader.insertListImage(new ArrayList<>(List.of(2, 0)));
        assertNotNull(loader.removeImage(0));
    }

    @Test
    void policyOneCachesTheFirstImage() throws IOException {
        LoaderImage loader = loader(1);
        Image first = loader.loadImage(0);
        assertNotNull(first);
        assertSame(first, loader.loadImage(0));
    }

    @Test
    void removalTakesTheOldestOfTheLeastShown() throws InterruptedException {
        // The cast picks the ImageCollection constructor overload for a null argument.
        LoaderImage loader = new LoaderImage((ImageCollection) null, null, 0, 1);
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int id = 0; id < 4; id++) {
            loader.insertImage(id, image);
            // The 5 ms pause gives each insertion a distinct time, so "older" is well defined when
            // counts tie.
            Thread.sleep(5);
        }
        for (int id : new int[] {0, 0, 1, 3}) {
            loader.insertImage(id, image);
        }
        // Shown 2, 1, 0 and 1 times: the two least shown are 2 and 1, and 1 is the older.
        assertEquals(List.of(1), loader.getRemoveIds());
    }

    @Test
    void resizedImageKeepsTheAspectOfAWideImage() {
        // Scaling 150x100 to a height of 50 gives a width of 150 * 50 / 100 = 75.
        Image wide = new LoaderImage((ImageCollection) null, null, 0, 1)
                .resizedImage(new BufferedImage(150, 100, BufferedImage.TYPE_INT_RGB), 50);
        assertEquals(75, wide.getWidth(null));
        assertEquals(50, wide.getHeight(null));
    }
}
