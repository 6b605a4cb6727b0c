/*
 * Holds an amount together with the date it applies to.
 */
package com.mellelio.ogledai.model;

import java.util.Date;

public class DatedAmount {
    public double amount;
    public Date date;
}
