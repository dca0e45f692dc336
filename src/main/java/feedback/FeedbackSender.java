package feedback;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import audioplayer.free.music.player.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.ads2.FeedbackData;
import util.MusicChecker;

/**
 * Sends a feedback by e-mail to the address in the string resource feedback_email: the text, the
 * chosen tags and facts about the app and device make the body, the picked images are attached.
 * Picking an image and sending both come back through the host activity's onActivityResult.
 */
public class FeedbackSender extends FeedbackData {

    private static final int REQUEST_PICK = 0x4601;
    private static final int REQUEST_SEND = 0x4602;

    private final Activity activity;
    private String appName = "";
    private String versionName = "";
    private String fileProviderAuthority;
    private String extraInfo;

    public FeedbackSender(Activity activity) {
        this.activity = activity;
    }

    public FeedbackSender setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackSender setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    /** The FileProvider through which the attached copies are shared with the mail app. */
    public FeedbackSender setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    /** A line of app state added to the body. */
    public FeedbackSender setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /** Opens the system picker for an image; the result comes back through handlePickResult. */
    public void pickAttachment() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * True when the result is the picker's; a picked image's Uri is handed to the callback,
     * a cancelled pick hands nothing.
     */
    public boolean handlePickResult(int requestCode, int resultCode, Intent data, MusicChecker.Callback callback) {
        if (requestCode != REQUEST_PICK) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            callback.onResult(data.getData());
        }
        return true;
    }

    /**
     * True when the result is the mail app's. Mail apps don't tell whether the mail went out,
     * so their return counts as sent.
     */
    public boolean handleSendResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_SEND;
    }

    /** Opens the user's choice of mail app with the feedback filled in. */
    public void submit() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.feedback_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " " + versionName);
        intent.putExtra(Intent.EXTRA_TEXT, buildBody());
        ArrayList<Uri> streams = copyAttachments();
        if (!streams.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
            // The chooser passes the read grant on only for Uris in the ClipData.
            ClipData clipData = ClipData.newRawUri(null, streams.get(0));
            for (int i = 1; i < streams.size(); i++) {
                clipData.addItem(new ClipData.Item(streams.get(i)));
            }
            intent.setClipData(clipData);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SEND);
    }

    private String buildBody() {
        StringBuilder body = new StringBuilder(getMessage()).append("\n\n");
        if (!getTags().isEmpty()) {
            body.append("Tags: ").append(TextUtils.join(", ", getTags())).append('\n');
        }
        body.append("App: ").append(appName).append(' ').append(versionName).append('\n');
        body.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        if (!TextUtils.isEmpty(extraInfo)) {
            body.append(extraInfo).append('\n');
        }
        return body.toString();
    }

    /**
     * Copies each attachment into the cache and returns the copies' FileProvider Uris, as the
     * picker's own grants may not reach the mail app. An attachment that can't be read is left out.
     */
    private ArrayList<Uri> copyAttachments() {
        ArrayList<Uri> uris = new ArrayList<>();
        File dir = new File(activity.getCacheDir(), "feedback");
        dir.mkdirs();
        ContentResolver resolver = activity.getContentResolver();
        List<Uri> attachments = getAttachments();
        for (int i = 0; i < attachments.size(); i++) {
            Uri attachment = attachments.get(i);
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(attachment));
            File copy = new File(dir, "attachment" + (i + 1) + "." + (extension != null ? extension : "jpg"));
            try (InputStream in = resolver.openInputStream(attachment);
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) {
                    continue;
                }
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                continue;
            }
            uris.add(FileProvider.getUriForFile(activity, fileProviderAuthority, copy));
        }
        return uris;
    }
}
