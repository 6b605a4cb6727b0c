/*
 * Each test builds the screen, types into its fields, clicks the calculate button and reads the
 * result fields as text. The expected strings therefore also fix the two-decimal formatting.
 */
package com.mellelio.ogledai.calculators;

import static org.junit.Assert.assertEquals;

import com.mellelio.ogledai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The credit calculator's monthly payment and the tax calculator's purchase costs, as the screens
 * compute them on their button.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    @Test
    public void theCreditCalculatorGivesTheMonthlyPaymentAndAsksForEmptyFields() {
        CreditCalculatorActivity screen = Robolectric.buildActivity(CreditCalculatorActivity.class).setup().get();
        screen.creditField.setText("100000");
        screen.periodField.setText("20");
        screen.percentField.setText("6");
        screen.findViewById(R.id.button_calculate).performClick();
        // 716.43 matches the annuity payment with the period in years and the rate yearly: 0.5% a
        // month over 240 months, 100000 × 0.005 / (1 − 1.005^−240).
        assertEquals("716.43", screen.resultView.getText().toString());

        screen.percentField.setText("");
        screen.creditField.setText("1000");
        screen.findViewById(R.id.button_calculate).performClick();
        // An empty field gives this toast instead of a result.
        assertEquals(screen.getString(R.string.enter_all_fields), ShadowToast.getTextOfLatestToast());
        // The earlier result stays shown.
        assertEquals("716.43", screen.resultView.getText().toString());
    }

    @Test
    public void theTaxCalculatorAddsTheFeesOfAPrice() {
        TaxCalculatorActivity screen = Robolectric.buildActivity(TaxCalculatorActivity.class).setup().get();
        screen.priceField.setText("20000");
        screen.findViewById(R.id.button_tax_calculate).performClick();

        // 20.00 and 400.00 are 0.1% and 2% of 20000.
        assertEquals("20.00", screen.registrationField.getText().toString());
        assertEquals("400.00", screen.municipalityField.getText().toString());
        assertEquals("168.50", screen.notarialTaxField.getText().toString());
        // The total is the three fees added: 20.00 + 400.00 + 168.50.
        assertEquals("599.50", screen.totalField.getText().toString());

        // a cheap property pays the minimum registration fee of 5
        screen.priceField.setText("3000");
        screen.findViewById(R.id.button_tax_calculate).performClick();
        // 0.1% of 3000 would be 3.00, which is below the minimum.
        assertEquals("5.00", screen.registrationField.getText().toString());

        // just above the minimum: 15 and 1.5% of the part above 100
        screen.priceField.setText("500");
        screen.findViewById(R.id.button_tax_calculate).performClick();
        // 15 + 1.5% × 400 = 21.00.
        assertEquals("21.00", screen.notarialTaxField.getText().toString());

        // cents just above a bracket's bound: 10000.40 is charged as the next bracket starts
        screen.priceField.setText("10000.40");
        screen.findViewById(R.id.button_tax_calculate).performClick();
        assertEquals("118.50", screen.notarialTaxField.getText().toString());
        assertEquals("339.51", screen.totalField.getText().toString());
    }
}
