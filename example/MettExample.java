import com.brarerix.coins.mett.application.MonitorAccessor;

/**
 * Shows how an application embeds mett: start the Monitor from a mett-server.xml,
 * record events, and stop it again.
 * Usage: java -cp ... example/MettExample.java monitor_server/mett-server.xml 300
 */
public class MettExample {

	public static void main(String[] args) throws Exception {
		String config = args[0];
		int numberOfEvents = Integer.parseInt(args[1]);

		MonitorAccessor.start(config);
		for (int i = 1; i <= numberOfEvents; i++) {
			MonitorAccessor.eventOccurred(i);
			Thread.sleep(10);
		}
		// Give the Monitor thread time to hand the last packets to the pumps.
		Thread.sleep(1000);
		MonitorAccessor.stop();
	}
}
