/*
 * Holds three consecutive integer identifiers, 2131034112 to 2131034114, as compile-time constants
 * that other code reads.
 */
package com.mellelio.ogledai;

public final class MiscResourceIds
{
    public static final int gtm_analytics = 2131034112;
    public static final int noimage_1000x500 = 2131034113;
    public static final int sound2 = 2131034114;
}
