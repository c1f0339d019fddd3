/*
 * Euro amount held as a BigDecimal. The no-argument constructor starts at zero with the currency's
 * default fraction digits, and the String constructor parses the given value. toString always
 * shows two decimals.
 */
package com.eltaza.otrtvpilot.money;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

public final class Money {
	
	private Currency currency = null;
	private BigDecimal amount = null;
	
	public Money() {
    	initCurrency();
    	StringBuilder initializer = new StringBuilder("0");
    	if (currency.getDefaultFractionDigits() > 0) initializer.append(".");
    	for (int i=0;i<currency.getDefaultFractionDigits();i++) initializer.append("0");
    	// For EUR's two default digits the builder yields "0.00"; a currency with none would give
    	// "0".
    	amount = new BigDecimal(initializer.toString());
	}
	
	public Money(String value) {
		initCurrency();
		// BigDecimal throws NumberFormatException for text that is not a number.
		amount = new BigDecimal(value);
	}

	private void initCurrency() {
		currency = Currency.getInstance("EUR");
	}
	
	@Override
	public final String toString() {
		// 2 decimals
		return "" + amount.setScale(2, RoundingMode.HALF_EVEN).toString();
	}

}
