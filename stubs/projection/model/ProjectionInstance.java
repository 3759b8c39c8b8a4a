package projection.model;

import java.awt.Color;

import visualizationbasics.model.AbstractInstance;

/**
 * Stand-in for the host program's class of the same name: an instance with a 2-D position and a
 * colour.
 */
public class ProjectionInstance extends AbstractInstance {

    private float x;
    private float y;
    private Color color = Color.BLACK;

    public ProjectionInstance(int id) {
        super(id);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
