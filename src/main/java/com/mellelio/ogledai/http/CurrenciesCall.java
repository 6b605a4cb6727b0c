/*
 * Fetches the currency list with a GET to /content/get_currencies, no query string needed, and
 * maps each object of the reply's "currencies" array to a Currency through Currency.fromJson.
 * parseResponse reports success whenever the reply parses as a JSON object holding that array,
 * even an empty one; in the empty case currencies is not replaced, so getCurrencies returns the
 * previous list or null.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Currency;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Контекст: извиква web api-то, което връща списъка с валутите
 */

public class CurrenciesCall extends ApiCallBase {

    private ArrayList<Currency> currencies;

    public CurrenciesCall(Context context, ApiCallListener apiCallListener) {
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
        return "/content/get_currencies";
    }

    public ArrayList<Currency> getCurrencies() {
        return currencies;
    }

    @Override
    protected boolean parseResponse(String result) {
        if (result != null) {
            try {
                JSONObject resultJsonObject = new JSONObject(result);

                // getJSONArray, unlike optJSONArray, throws on a missing or non-array value, which
                // routes such replies to the catch and a false result.
                JSONArray currenciesJsonAr = resultJsonObject.getJSONArray("currencies");

                if (currenciesJsonAr != null && currenciesJsonAr.length() > 0) {
                    ArrayList<Currency> parsedCurrencies = new ArrayList<>();

                    JSONObject c = null;

                    for (int i = 0; i < currenciesJsonAr.length(); i++) {
                        try {
                            // optJSONObject yields null for a slot that is not an object, so for
                            // an array like [{...}, 5] only the first entry is parsed.
                            c = currenciesJsonAr.optJSONObject(i);

                            if (c != null) {
                                parsedCurrencies.add(Currency.fromJson(c));
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                            AppUtils.assertCondition(false);
                            logger.error("Could not parse record (" + c + "): " + x);
                        }
                    }

                    currencies = parsedCurrencies;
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
