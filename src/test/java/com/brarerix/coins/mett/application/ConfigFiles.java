package com.brarerix.coins.mett.application;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes mett-server.xml files for the tests.
 */
public class ConfigFiles {

	/**
	 * A mett-server that starts on boot, sleeps 50 ms and logs events, with the given pumps.
	 */
	public static String mettServer(String listenerPumps) {
		return "<mett-server><start-on-boot>true</start-on-boot>"
				+ "<sleep-time-thread>50</sleep-time-thread><log-events>true</log-events>"
				+ "<listener-pumps>" + listenerPumps + "</listener-pumps></mett-server>";
	}

	/**
	 * An enabled listener-pump element without attributes.
	 */
	public static String pump(String className, String id) {
		return "<listener-pump><className>" + className + "</className><unique-id>" + id
				+ "</unique-id><enabled>true</enabled></listener-pump>";
	}

	/**
	 * Writes the xml to a new temporary file and returns its path.
	 */
	public static String write(String xml) throws IOException {
		File file = File.createTempFile("mett-server", ".xml");
		file.deleteOnExit();
		Writer writer = new FileWriter(file);
		try {
			writer.write(xml);
		} finally {
			writer.close();
		}
		return file.getPath();
	}
}
