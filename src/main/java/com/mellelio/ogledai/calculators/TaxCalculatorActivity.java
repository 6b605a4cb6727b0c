/*
 * Derives fees from a price entered on screen: a registration tax, a municipality tax and a
 * bracketed notarial fee. Copy, dec and bank amounts come from editable fields that are filled
 * with defaults at startup. Each click recomputes everything from the current fields and writes
 * each derived fee and the total back to the screen. The options menu offers login or logout items
 * depending on the user session.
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

import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.members.LoginActivity;
import com.mellelio.ogledai.settings.AppSettingsActivity;
import com.mellelio.ogledai.utils.AppUtils;

public class TaxCalculatorActivity extends BaseActivity {

	private static String TITLE = "Tax Calculator";

	/**
	 * Rounds to dec decimal places by scaling by 10^dec, rounding with Math.round and scaling
	 * back. For example, roundTo(3.14159, 2) goes to 314.159, then 314, then 3.14. Halfway
	 * decimals may not scale to an exact .5 in binary floating point.
	 */
	final double roundTo(double value, double dec) {
		double degree = Math.pow(10.0, dec);
		double val = value * degree;
		double r = Math.round(val);
		return r / degree;
	}

	@Override
	protected String getScreenName() {
		return TITLE;
	}

    EditText priceField;
    EditText registrationField;
    EditText copyField;
    EditText municipalityField;
    EditText decField;
    EditText bankTaxField;
    EditText notarialTaxField;
    EditText totalField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_calculator);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
        	actionBar.setTitle(getString(R.string.calc_taxes_title));
        }

        priceField = (EditText) findViewById(R.id.editText_price);
        registrationField = (EditText) findViewById(R.id.editText_calculator_registration);

        copyField = (EditText) findViewById(R.id.editText_copy);
        // Default amounts the user may overwrite before pressing calculate; they are parsed fresh
        // on each click.
        copyField.setText("3.00");
        
        municipalityField = (EditText) findViewById(R.id.editText_municipality);

        decField = (EditText) findViewById(R.id.editText_dec);
        decField.setText("6.00");
        
        bankTaxField  = (EditText) findViewById(R.id.editText_bank_tax);
        bankTaxField.setText("2.00");
        
        notarialTaxField = (EditText) findViewById(R.id.editText_notarial_tax);
        totalField = (EditText) findViewById(R.id.editText_total);

        Button button = (Button) findViewById(R.id.button_tax_calculate);
        button.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
                // If the price fails to parse it stays 0 and, if the assertion helper returns,
                // every field is still filled: registration takes its minimum and notarial its
                // lowest bracket.
                double price = 0;
                try {
                    price = Double.parseDouble(priceField.getText().toString());
                    price = roundTo(price,2);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    logger.error("Could not parse: " + ex);
                    AppUtils.assertCondition(false);
                }

                // One tenth of a percent of the price. For example, 20000 gives 20.00, while 3000
                // gives 3.00, which is raised to the floor of 5 below.
                double registrationTax = price/10/100;
                registrationTax = roundTo(registrationTax,2);
                
                if(registrationTax<5){
                	//minimum registration tax is 5
                	registrationTax =5;
                }
                // Uses the device's default locale, so the decimal separator follows it.
                String result = String.format("%.2f", registrationTax);
                registrationField.setText(result);

                double copyFee = 0;
                try {
                    copyFee = Double.parseDouble(copyField.getText().toString());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    logger.error("Could not parse: " + ex);
                    AppUtils.assertCondition(false);
                }


                // 2% of the price; it is shown to two decimals but added to the total unrounded.
                double municipalityTax = 2*price/100;
                result = String.format("%.2f", municipalityTax);
                municipalityField.setText(result);

                double dec = 0;
                try {
                    dec = Double.parseDouble(decField.getText().toString());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    logger.error("Could not parse: " + ex);
                    AppUtils.assertCondition(false);
                }
                
                double bankTax = 0;
                try {
                    bankTax = Double.parseDouble(bankTaxField.getText().toString());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    logger.error("Could not parse: " + ex);
                    AppUtils.assertCondition(false);
                }

                // notarial fee by price bracket
                double notarialTax = 0;
                // Each bracket through 100000 adds a marginal rate to the fee at its lower bound:
                // 15 at 100, 28.5 at 1000, 118.5 at 10000 and 318.5 at 50000. For example, a price
                // of 20000 gives 10000×0.005+118.5=168.5. Prices of 100 or less, including zero,
                // get the flat 15.
                if(price<=100) {
                    notarialTax = 15.0;
                } else if (price>100 && price<=1000) {
                    notarialTax = (price-100)*0.015 + 15.0;
                } else if (price>1000 && price<=10000) {
                    notarialTax = (price-1000)*0.01 +28.5;
                } else if(price>10000 && price<=50000) {
                    notarialTax = (price-10000)*0.005 +118.5;
                } else if(price>50000 && price<=100000) {
                    notarialTax = (price-50000)*0.002 +318.5;
                } else if(price>100000) {
                    notarialTax = (price-100000)*0.001 +418.0;
                }
                result = String.format("%.2f", notarialTax);
                notarialTaxField.setText(result);

                // Adds the unrounded municipality and notarial values, so the total can differ by
                // a cent from the sum of the displayed fields.
                double total = registrationTax + copyFee + municipalityTax + dec + bankTax + notarialTax;
                result = String.format("%.2f", total);
                totalField.setText(result);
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
		boolean ok = true; 
		switch (item.getItemId()) {
			case R.id.action_login:
				Intent intent1 = new Intent(TaxCalculatorActivity.this, LoginActivity.class);
				startActivity(intent1);
				break;

			case R.id.action_settings:
				Intent intent = new Intent(TaxCalculatorActivity.this, AppSettingsActivity.class);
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

    
	/**
	 * Both lifecycle overrides only delegate to BaseActivity and add no behavior.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
