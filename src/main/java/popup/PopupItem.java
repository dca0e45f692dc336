package popup;

/**
 * One row of a BaseMenuPopup. Its title string resource is also its id. A row may carry a
 * subtitle, a check mark, or a dot that draws the eye to it; a header row only names the rows
 * below it and takes no clicks.
 */
public class PopupItem {

    private final int id;
    private String subtitle;
    private boolean badge;
    private boolean header;
    private boolean checkable;
    private boolean checked;

    private PopupItem(int id) {
        this.id = id;
    }

    public static PopupItem of(int titleRes) {
        return new PopupItem(titleRes);
    }

    public static PopupItem ofBadge(int titleRes) {
        PopupItem item = new PopupItem(titleRes);
        item.badge = true;
        return item;
    }

    public static PopupItem header(int titleRes) {
        PopupItem item = new PopupItem(titleRes);
        item.header = true;
        return item;
    }

    public static PopupItem ofChecked(int titleRes, boolean checked) {
        PopupItem item = new PopupItem(titleRes);
        item.checkable = true;
        item.checked = checked;
        return item;
    }

    public PopupItem withSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public int getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean hasBadge() {
        return badge;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }
}
