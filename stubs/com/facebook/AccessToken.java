/**
 * Stand-in for the Facebook SDK: AccessToken, the logged-in user's granted permissions and expiry.
 * The current token is null until LoginManager logs in; each change is reported to the live
 * trackers.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken current;

    private final Set<String> permissions;
    private final Date expires;

    /**
     * Unlike the SDK's token, this one has no token string, app id or user id.
     */
    public AccessToken(Collection<String> permissions, Date expires) {
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<String>(permissions));
        this.expires = new Date(expires.getTime());
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        if (old != token) {
            AccessTokenTracker.report(old, token);
        }
    }
}
