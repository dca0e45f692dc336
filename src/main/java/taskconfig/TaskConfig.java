package taskconfig;

/**
 * Settings of a load task: the id that names the kind of load in the log.
 */
public class TaskConfig {
    private final int id;

    public TaskConfig(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
