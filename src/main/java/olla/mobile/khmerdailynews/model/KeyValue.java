/*
 * Pairs a string key with an untyped value; both are fixed at construction and can only be read
 * afterwards.
 */
package olla.mobile.khmerdailynews.model;

public class KeyValue {
	private String key;
	private Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
