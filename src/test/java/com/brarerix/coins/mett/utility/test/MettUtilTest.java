/*
 * Checks that only null and the empty string count as empty, even a single space or a plain object
 * does not, and that isNumeric accepts a signed number but rejects letters and null.
 */
package com.brarerix.coins.mett.utility.test;

import com.brarerix.coins.mett.utility.MettUtil;

import junit.framework.TestCase;

public class MettUtilTest extends TestCase {

	public void testIsNullOrEmptyAndIsNumeric() {
		assertTrue(MettUtil.isNullOrEmpty(null));
		assertTrue(MettUtil.isNullOrEmpty(""));
		assertFalse(MettUtil.isNullOrEmpty(" "));
		assertFalse(MettUtil.isNullOrEmpty(new Object()));

		assertTrue(MettUtil.isNumeric("-42"));
		assertFalse(MettUtil.isNumeric("4a"));
		assertFalse(MettUtil.isNumeric(null));
	}
}
