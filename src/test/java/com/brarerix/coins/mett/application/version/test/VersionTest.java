/*
 * Checks that the full version string matches one exact text.
 */
package com.brarerix.coins.mett.application.version.test;

import com.brarerix.coins.mett.application.version.Version;

import junit.framework.TestCase;

public class VersionTest extends TestCase {

	public void testFullVersion() {
		assertEquals("Version : 1.0.0 (14)", Version.getFullVersion());
	}
}
