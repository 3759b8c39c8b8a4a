package projection.model;

/**
 * Stand-in for the host program's class of the same name: a scalar attribute that keeps the
 * range of the values stored in it.
 */
public class Scalar {

    private float min = Float.POSITIVE_INFINITY;
    private float max = Float.NEGATIVE_INFINITY;

    public void store(float value) {
        min = Math.min(min, value);
        max = Math.max(max, value);
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
