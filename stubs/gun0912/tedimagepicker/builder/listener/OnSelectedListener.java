// Stand-in for TedImagePicker's gun0912.tedimagepicker.builder.listener.OnSelectedListener:
// receives the one image picked with TedImagePicker.Builder.start.
package gun0912.tedimagepicker.builder.listener;

import android.net.Uri;

public interface OnSelectedListener {
    void onSelected(Uri uri);
}
