package select;

/**
 * A row of a picker list that can be ticked.
 */
public abstract class SelectItem {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
