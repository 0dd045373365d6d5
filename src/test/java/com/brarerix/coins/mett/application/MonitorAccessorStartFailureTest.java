/*
 * Checks that MonitorAccessor.start throws MonitorStartFailedException for each of four bad
 * configurations, one after another in the same JVM.
 */
package com.brarerix.coins.mett.application;

import com.brarerix.coins.mett.application.exceptions.MonitorStartFailedException;

import junit.framework.TestCase;

/**
 * Each way start() can fail. Runs in a JVM of its own, where no start has succeeded.
 */
public class MonitorAccessorStartFailureTest extends TestCase {

	public void testStartFailures() throws Exception {
		String recorder = RecordingPump.class.getName();
		// The cases are a file that does not exist, two pumps sharing one unique-id, a pump class
		// that cannot be found, and a FilePump given no attributes.
		String[] files = {
			"monitor_server/missing-mett-server.xml",
			ConfigFiles.write(ConfigFiles.mettServer(ConfigFiles.pump(recorder, "same")
					+ ConfigFiles.pump(recorder, "same"))),
			ConfigFiles.write(ConfigFiles.mettServer(ConfigFiles.pump(
				"com.brarerix.coins.mett.application.NoSuchPump", "unknown"))),
			ConfigFiles.write(ConfigFiles.mettServer(ConfigFiles.pump(FilePump.class.getName(),
				"file-without-category"))) };
		// A start that succeeds for any case fails the test with that case's index.
		for (int i = 0; i < files.length; i++) {
			try {
				MonitorAccessor.start(files[i]);
				fail("start should have failed for case " + i);
			} catch (MonitorStartFailedException e) {
				// expected
			}
		}
	}
}
