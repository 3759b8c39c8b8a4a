package visualizationbasics.model;

/**
 * Stand-in for the host program's class of the same name: a projected point known by its id.
 */
public abstract class AbstractInstance {

    private final int id;

    public AbstractInstance(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
