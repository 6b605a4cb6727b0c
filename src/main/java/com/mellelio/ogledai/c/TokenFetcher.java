package com.mellelio.ogledai.c;

import com.mellelio.ogledai.members.LoginActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

/**
 * Base of the Google token fetchers of the login screen: the account and the OAuth scope to ask a
 * token for; each subclass fetches it its own way.
 */
public abstract class TokenFetcher {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	protected final LoginActivity activity;
	protected final String accountName;
	protected final String scope;

	public TokenFetcher(LoginActivity activity, String accountName, String scope) {
		this.activity = activity;
		this.accountName = accountName;
		this.scope = scope;
	}

	/**
	 * The token, or null when none could be had.
	 */
	protected abstract String fetchToken() throws IOException;
}
