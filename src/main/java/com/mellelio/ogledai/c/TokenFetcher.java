package com.mellelio.ogledai.c;

import android.app.Activity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

/**
 * Base of the Google token fetchers: the screen that asks, the Google account and the OAuth scope
 * the token is for. Subclasses get the token in fetchToken.
 */
public abstract class TokenFetcher {

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	protected final Activity activity;
	protected final String accountName;
	protected final String scope;

	public TokenFetcher(Activity activity, String accountName, String scope) {
		this.activity = activity;
		this.accountName = accountName;
		this.scope = scope;
	}

	/**
	 * The token, or null when none could be had.
	 */
	protected abstract String fetchToken() throws IOException;
}
