package labeledprojection.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/**
 * Stand-in for the host program's class of the same name: the images of a zip file, each known
 * by its entry name.
 */
public class ImageCollection {

    private final String zipPath;

    public ImageCollection(String zipPath) {
        this.zipPath = zipPath;
    }

    public BufferedImage getImage(String name) throws IOException {
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                throw new IOException(zipPath + " holds no image " + name);
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return ImageIO.read(in);
            }
        }
    }
}
