/*
 * Holds a monetary amount with its currency; the amount starts at zero.
 */
package com.mellelio.ogledai.model;

public class Price {
    public String currency;

    public double amount = 0.0;

}
