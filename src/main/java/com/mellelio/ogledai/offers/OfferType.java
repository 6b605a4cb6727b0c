/*
 * The two kinds of offer: sales and rentals.
 */
package com.mellelio.ogledai.offers;

enum OfferType
{
	Sales,
	Rentals
};
