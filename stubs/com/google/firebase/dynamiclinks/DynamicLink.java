// Stand-in for com.google.firebase.dynamiclinks.DynamicLink (Firebase Dynamic Links client): the
// builder makes the long form of a Dynamic Link from its parameters,
//   <domainUriPrefix>/?link=<link>&apn=<package>&amv=<min version>&st=<title>&sd=<description>&si=<image>
// (query values URI-encoded, unset ones left out), and hands that out as the "short" link, since
// no shortening service is reached.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the real client, buildShortDynamicLink reaches no service: its Task already holds the
 * long link, with the query parameters in the order each key was first set, and it fails at once
 * with IllegalArgumentException when setDomainUriPrefix or setLink was never called.
 */
public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {

        private final Map<String, String> parameters = new LinkedHashMap<>();
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            parameters.put("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            parameters.putAll(socialMetaTagParameters.parameters);
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (domainUriPrefix == null || !parameters.containsKey("link")) {
                return Tasks.forException(new IllegalArgumentException("Dynamic link needs a domain URI prefix and a link"));
            }
            Uri.Builder uri = Uri.parse(domainUriPrefix).buildUpon().path("/");
            for (Map.Entry<String, String> e : parameters.entrySet()) {
                if (e.getValue() != null) uri.appendQueryParameter(e.getKey(), e.getValue());
            }
            Uri link = uri.build();
            return Tasks.forResult(() -> link);
        }
    }

    public static final class AndroidParameters {

        final Map<String, String> parameters;

        AndroidParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {

            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder(String packageName) {
                parameters.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(parameters);
            }
        }
    }

    public static final class SocialMetaTagParameters {

        final Map<String, String> parameters;

        SocialMetaTagParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {

            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder setTitle(String title) {
                parameters.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                parameters.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                parameters.put("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(parameters);
            }
        }
    }
}
