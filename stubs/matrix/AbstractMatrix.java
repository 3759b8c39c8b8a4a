package matrix;

import java.util.ArrayList;

/**
 * Stand-in for the host program's class of the same name: the rows of a data matrix, of which the
 * library reads only the count and each row's label.
 */
public class AbstractMatrix {

    private final ArrayList<String> labels = new ArrayList<>();

    void addRow(String label) {
        labels.add(label);
    }

    public int getRowCount() {
        return labels.size();
    }

    /** Returns null for a row the matrix does not hold. */
    public String getLabel(int row) {
        return (row >= 0 && row < labels.size()) ? labels.get(row) : null;
    }
}
