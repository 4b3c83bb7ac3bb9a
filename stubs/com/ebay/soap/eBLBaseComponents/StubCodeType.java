// Stand-in for the eBay SDK's code types: the common part of the *CodeType classes, a named value.
package com.ebay.soap.eBLBaseComponents;

public abstract class StubCodeType {
	private final String value;

	protected StubCodeType(String value) {
		if (value == null) {
			throw new IllegalArgumentException("no code given");
		}
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && value.equals(((StubCodeType) o).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
}
