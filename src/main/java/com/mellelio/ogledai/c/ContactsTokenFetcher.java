/*
 * Fetches an OAuth token for the given account and scope through GoogleAuthUtil, tied to the
 * contacts package so that problems the user can resolve show up as a notification. Auth failures
 * are logged and give a null token.
 */
package com.mellelio.ogledai.c;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableNotifiedException;
import com.mellelio.ogledai.members.LoginActivity;

import java.io.IOException;

public class ContactsTokenFetcher extends TokenFetcher {

	public static final String CONTACTS_PACKAGE = "com.android.contacts";

	public ContactsTokenFetcher(LoginActivity activity, String accountName,
			String scope) {
		super(activity, accountName, scope);
	}

	@Override
	protected String fetchToken() throws IOException {
		try {
			// Shows a notification instead of throwing when user action is needed.
			return GoogleAuthUtil.getTokenWithNotification(
					activity, accountName, scope, null,
					CONTACTS_PACKAGE, null);

		} catch (UserRecoverableNotifiedException userRecoverableException) {
			logger.error("Could not fetch token.");
		} catch (GoogleAuthException fatalException) {
			// Some other type of unrecoverable exception has occurred.
			logger.error("Unrecoverable error " + fatalException.getMessage(), fatalException);
		}
		
		// Reached only after one of the caught auth exceptions. IOException is not caught and goes
		// up to the caller.
		return null;
	}
}
