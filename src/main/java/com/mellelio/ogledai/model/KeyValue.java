/*
 * Plain string key/value pair; toString shows both, including null values.
 */
package com.mellelio.ogledai.model;

public class KeyValue {
	public String key;
	public String value;

	@Override
	public String toString() {
		return "Key: " + this.key + ", Value: " + this.value;
	}
}
