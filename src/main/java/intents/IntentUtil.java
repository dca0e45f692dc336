package intents;

import android.content.Intent;
import android.os.Bundle;

/**
 * Intent helpers.
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    /** The intent's extras, or an empty bundle when it has none. */
    public static Bundle getExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras != null ? extras : new Bundle();
    }
}
