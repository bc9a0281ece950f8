// Stand-in for com.google.firebase.dynamiclinks.ShortDynamicLink (Firebase Dynamic Links client):
// holds the link the DynamicLink.Builder stand-in built.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
