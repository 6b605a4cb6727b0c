/*
 * Stand-in for Google+ of Google Play Services (com.google.android.gms.plus.Plus), a sign-in
 * service that can't be had here. AccountApi.getAccountName answers the account of the test
 * identity: "local.user@example.com" unless a test sets another with setAccountName.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public interface Account {
        String getAccountName(GoogleApiClient client);
    }

    public static final String DEFAULT_ACCOUNT_NAME = "local.user@example.com";

    private static volatile String accountName = DEFAULT_ACCOUNT_NAME;

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient must be connected.");
            }
            return accountName;
        }
    };

    private Plus() {
    }

    /** Test hook: the Google account the user signs in with. */
    public static void setAccountName(String name) {
        accountName = name;
    }
}
