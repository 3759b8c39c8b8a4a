package graph.model;

import projection.model.ProjectionInstance;

/**
 * Stand-in for the host program's class of the same name: a projection instance that the host
 * can mark invalid (left out of the drawing) or selected.
 */
public class GraphInstance extends ProjectionInstance {

    private boolean valid = true;
    private boolean selected = false;

    public GraphInstance(int id) {
        super(id);
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
