/*
 * Fetches the language list with a parameterless GET to /content/get_languages and maps each
 * object of the "languages" array to a Language, available from getLanguages once parseResponse
 * has returned true. Parsing needs a JSON object holding that key as an array; otherwise the
 * JSONException is caught and the result is false.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Language;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguagesCall extends ApiCallBase {

    private ArrayList<Language> languages;

    public LanguagesCall(Context context, ApiCallListener apiCallListener) {
        super(context, apiCallListener);
    }

    @Override
    protected boolean prepare() {
        return true;
    }

    @Override
    protected boolean isPostRequest() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "/content/get_languages";
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    @Override
    protected boolean parseResponse(String result) {
        if (result != null) {
            try {
                JSONObject resultJsonObject = new JSONObject(result);

                JSONArray languagesJsonAr = resultJsonObject.getJSONArray("languages");

                // For an empty array the method still returns true but languages is not
                // reassigned, so a caller must allow for null after a first call.
                if (languagesJsonAr != null && languagesJsonAr.length() > 0) {
                    ArrayList<Language> parsedLanguages = new ArrayList<>();

                    JSONObject c = null;

                    for (int i = 0; i < languagesJsonAr.length(); i++) {
                        // A failing record is caught, logged with its JSON text and skipped, so
                        // three entries with one bad one yield a list of two.
                        try {
                            c = languagesJsonAr.optJSONObject(i);

                            if (c != null) {
                                parsedLanguages.add(Language.fromJson(c));
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                            AppUtils.assertCondition(false);
                            logger.error("Could not parse record (" + c + "): " + x);
                        }
                    }

                    languages = parsedLanguages;
                }

                return true;
            } catch (JSONException je) {
                je.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }

        return false;
    }
}
