/*
 * Builds a language record from server JSON. country_code, name and locale are required, so a
 * missing one throws. id is read with optInt, which yields 0 when absent, so a missing id ends in
 * the assert and a null result.
 */
package com.mellelio.ogledai.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellelio.ogledai.utils.AppUtils;

public class Language extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public String countryCode;
	public String name;
	public String locale;
	public boolean primary;

	public static Language fromJson(JSONObject json) throws JSONException {
		Language language = new Language();

		language.serverId = json.optInt("id");
		language.countryCode = json.getString("country_code");
		language.name = json.getString("name");
		language.locale = json.getString("locale");
		language.primary = json.optBoolean("is_primary");

		if (language.serverId < 1) {
			AppUtils.assertCondition(false);
			language = null;
		}

		return language;
	}
}
