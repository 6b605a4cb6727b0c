/*
 * Computes a level monthly loan payment from an amount, a term in years and an annual percent
 * rate, and shows it to two decimals. The click handler parses the three fields and rejects
 * non-positive values with a toast. It then converts the term to months and the rate to a monthly
 * rate, and divides the amount by the sum of discount factors. The options menu offers login or
 * logout items depending on the user session.
 */
package com.mellelio.ogledai.calculators;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.members.LoginActivity;
import com.mellelio.ogledai.settings.AppSettingsActivity;
import com.mellelio.ogledai.utils.AppUtils;

import java.util.Locale;

public class CreditCalculatorActivity extends BaseActivity {

	/**
	 * Fixed English name returned by getScreenName, kept apart from the localized action-bar
	 * title.
	 */
	private static String TITLE = "Credit Calculator";
	
	@Override
	protected String getScreenName() {
		return TITLE;
	}

    EditText creditField;
    EditText periodField;
    EditText percentField;
    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_calculator);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
        	actionBar.setTitle(getString(R.string.calc_credit_title));
        }

        creditField = (EditText) findViewById(R.id.editText_credit);
        periodField = (EditText) findViewById(R.id.editText_period);
        percentField = (EditText) findViewById(R.id.editText_percent);
        resultView = (TextView) findViewById(R.id.textView_result);

        Button button = (Button) findViewById(R.id.button_calculate);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field that fails to parse leaves its value at 0, which the positivity check
                // below rejects if the assertion helper returns.
                int period = 0;
                try {
                    period = Integer.parseInt(periodField.getText().toString());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    logger.error("Could not parse: " + ex);
                    AppUtils.assertCondition(false);
                }

                double percent = 0;
                try {
                    percent = Double.parseDouble(percentField.getText().toString());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    logger.error("Could not parse: " + ex);
                    AppUtils.assertCondition(false);
                }
                // Turns a percent such as 6 into the fraction 0.06.
                percent = percent/100;

                double credit = 0;
                try {
                    credit = Double.parseDouble(creditField.getText().toString());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    logger.error("Could not parse: " + ex);
                    AppUtils.assertCondition(false);
                }

                // Stops on zero or negative input, including fields that failed to parse. This
                // also keeps d above zero for the division below.
                if (period <= 0 || percent <= 0.0 || credit <= 0.0) {
                	Toast.makeText(CreditCalculatorActivity.this, getString(R.string.enter_all_fields), Toast.LENGTH_SHORT).show();
                	return;
                }
                
                // The fields hold years and an annual rate. For example, 2 years at 6% becomes 24
                // months at 0.005 per month.
                period = period * 12; // months in year
                percent = percent/12;

                // d is the sum of 1/(1+r)^i over every month, so credit/d is the payment whose
                // discounted total equals the loan. For example, 1000 over 1 year at 12% gives
                // r=0.01, d≈11.2551 and a payment of ≈88.85.
                double d = 0.0;
                for (int i = 1; i <= period; i++) {
                    d = d + 1.0 / Math.pow(1.0 + percent, i);
                }

                double result = credit / d;
                // Locale.ENGLISH forces a dot as the decimal separator on every device locale.
                String c = String.format(Locale.ENGLISH, "%.2f", result);
                resultView.setText(c);
            }
        });
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (getUserSession().isLoggedIn()) {
			getMenuInflater().inflate(R.menu.menu_settings_logout, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_settings_login, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ok stays true for the handled items, and unknown ids return whatever the base class
		// decides.
		boolean ok = true; 
		switch (item.getItemId()) {
			case R.id.action_login:
				Intent intent1 = new Intent(CreditCalculatorActivity.this, LoginActivity.class);
				startActivity(intent1);
				break;

			case R.id.action_settings:
				Intent intent = new Intent(CreditCalculatorActivity.this, AppSettingsActivity.class);
				startActivity(intent);
				break;
				
			case R.id.action_logout:
				getUserSession().logout();
				break;
				
			default:
				ok = super.onOptionsItemSelected(item);
		}
		return ok;
	}
}
