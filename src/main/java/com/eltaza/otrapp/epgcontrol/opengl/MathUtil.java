/*
 * Static integer helper. An n of 1 or less gives 1, and an exact power such as 128 gives itself.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

public final class MathUtil {
	private MathUtil() {
	}

	/**
	 * The smallest power of two that is at least n, e.g. 100 gives 128.
	 */
	public static int nextPowerOfTwo(int n) {
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}
}
