package com.evsarex.utils;

import java.math.BigDecimal;

/**
 * Decimal arithmetic without binary floating-point noise.
 */
public class Arith {

	/** v1 * v2 computed on the decimal forms, e.g. mul(3, 0.1) is 0.3 rather than 0.30000000000000004. */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
