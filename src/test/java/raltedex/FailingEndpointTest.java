/*
 * Points two jobs at a closed port and checks that each failure is logged, a zero interval keeps
 * retrying while a one-hour one fails once, and the dated trace file keeps 49 traces.
 */
package raltedex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;

public class FailingEndpointTest {

	@Test
	public void aClosedPortIsLoggedAndRetriedAfterTheIntervalWithTracesForTheFirst49Failures() throws Exception {
		File dir = Jobs.workDir();
		int port;
		// Binding port 0 and closing the socket yields a port with no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Jobs.write(dir, "conf.txt", "down,http://127.0.0.1:" + port + "/cron,0,k\n"
				+ "slow,http://127.0.0.1:" + port + "/cron,3600,k\n");
		JS.main(new String[0]);

		Jobs.waitFor(dir, "logs/down.txt", "(错误,终止执行\n[^\n]*Connection refused\n){100}");
		Jobs.waitFor(dir, "logs/slow.txt", "\\A错误,终止执行\n[^\n]*Connection refused\n\\z");
		String traces = Jobs.read(dir, "logs/" + Jobs.day(0) + "/down.txt");
		assertEquals(50, traces.split("HttpHostConnectException").length);
		assertEquals(50, traces.split("======================").length);
	}
}
