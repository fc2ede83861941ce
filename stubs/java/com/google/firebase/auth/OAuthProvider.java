// Stand-in for Firebase Authentication, which no registry serves: a sign-in service, not rebuilt.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public class OAuthProvider {
    /**
     * Ignores auth and accepts an empty provider id, which the library rejects.
     */
    public static Builder newBuilder(String providerId, FirebaseAuth auth) {
        return new Builder(providerId);
    }

    /** Collects the provider id and the scopes that a sign-in would ask for. */
    public static class Builder {
        final String providerId;
        final List<String> scopes = new ArrayList<>();

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            this.scopes.clear();
            this.scopes.addAll(scopes);
            return this;
        }
    }
}
