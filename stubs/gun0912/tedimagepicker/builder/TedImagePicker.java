// Stand-in for TedImagePicker's gun0912.tedimagepicker.builder.TedImagePicker: instead of its own
// gallery screen it opens the system's content picker (ACTION_GET_CONTENT, image/*, several items
// for startMultiImage) through the calling activity's ActivityResultRegistry, so no extra activity
// is registered; the picked Uri(s) go to the listener on the main thread. A multi pick outside
// [min, max] shows that bound's message instead, and a cancelled pick calls nothing.
package gun0912.tedimagepicker.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;
import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

public class TedImagePicker {

    private static final AtomicInteger nextKey = new AtomicInteger();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String buttonText;
        private int minCount = 1;
        private String minCountMessage;
        private int maxCount = Integer.MAX_VALUE;
        private String maxCountMessage;

        Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** Label of the gallery's done button; the system picker has its own. */
        public Builder buttonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder min(int count, String message) {
            this.minCount = count;
            this.minCountMessage = message;
            return this;
        }

        public Builder max(int count, String message) {
            this.maxCount = count;
            this.maxCountMessage = message;
            return this;
        }

        public void start(OnSelectedListener listener) {
            launch(false, result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                    listener.onSelected(result.getData().getData());
                }
            });
        }

        public void startMultiImage(OnMultiSelectedListener listener) {
            launch(true, result -> {
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                    return;
                }
                List<Uri> uris = new ArrayList<>();
                ClipData clipData = result.getData().getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                } else if (result.getData().getData() != null) {
                    uris.add(result.getData().getData());
                }
                if (uris.isEmpty()) {
                    return;
                }
                if (uris.size() < minCount) {
                    Toast.makeText(context, minCountMessage, Toast.LENGTH_SHORT).show();
                } else if (uris.size() > maxCount) {
                    Toast.makeText(context, maxCountMessage, Toast.LENGTH_SHORT).show();
                } else {
                    listener.onSelected(uris);
                }
            });
        }

        private void launch(boolean multiple, ActivityResultCallback<ActivityResult> callback) {
            Context base = context;
            while (!(base instanceof ComponentActivity)) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            if (title != null) {
                intent.putExtra(Intent.EXTRA_TITLE, title);
            }
            // Registered without a lifecycle so it can be done at click time; unregistered once
            // the one result has arrived.
            List<ActivityResultLauncher<Intent>> launcher = new ArrayList<>();
            launcher.add(((ComponentActivity) base).getActivityResultRegistry().register(
                    "TedImagePicker#" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        launcher.get(0).unregister();
                        callback.onActivityResult(result);
                    }));
            launcher.get(0).launch(intent);
        }
    }
}
