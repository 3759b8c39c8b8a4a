package matrix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the host program's class of the same name. Reads a dense text matrix: a type line
 * (DY), the row count, the column count, a line of attribute names, then one row a line as
 * label;v1;...;vn;class.
 */
public class MatrixFactory {

    public static AbstractMatrix getInstance(String file) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            if (!"DY".equals(in.readLine())) {
                throw new IOException(file + ": not a dense matrix (DY)");
            }
            int rows = Integer.parseInt(in.readLine().trim());
            in.readLine(); // column count
            in.readLine(); // attribute names
            AbstractMatrix matrix = new AbstractMatrix();
            for (int i = 0; i < rows; i++) {
                String line = in.readLine();
                if (line == null) {
                    throw new IOException(file + ": " + rows + " rows announced, " + i + " found");
                }
                matrix.addRow(line.split(";")[0].trim());
            }
            return matrix;
        }
    }
}
