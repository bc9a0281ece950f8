// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (Firebase Dynamic Links
// client): links are built locally from their parameters; no shortening service is reached.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
