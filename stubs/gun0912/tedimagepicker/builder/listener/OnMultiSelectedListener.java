// Stand-in for TedImagePicker's gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener:
// receives the images picked with TedImagePicker.Builder.startMultiImage.
package gun0912.tedimagepicker.builder.listener;

import android.net.Uri;

import java.util.List;

public interface OnMultiSelectedListener {
    void onSelected(List<? extends Uri> uriList);
}
