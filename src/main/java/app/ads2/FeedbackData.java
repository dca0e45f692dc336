package app.ads2;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * What a feedback holds: the user's text, the chosen tags and the attached images.
 */
public class FeedbackData {

    private final List<String> tags = new ArrayList<>();
    private final List<Uri> attachments = new ArrayList<>();
    private String message = "";

    /** The chosen tags, in the order chosen; callers change it directly. */
    public List<String> getTags() {
        return tags;
    }

    /** The attached images; callers change it directly. */
    public List<Uri> getAttachments() {
        return attachments;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }
}
