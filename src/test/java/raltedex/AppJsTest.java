/*
 * Writes start_cron calls into an app.js beside the fresh working folder, starts the program and
 * checks that each counted call posts its auth to a local endpoint and logs the answer.
 */
package raltedex;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class AppJsTest {

	@Test
	public void startCronLinesOfTheParentAppJsGiveUrlIntervalAndAuth() throws Exception {
		File dir = Jobs.workDir();
		int port = Jobs.serve();
		Jobs.write(dir.getParentFile(), "app.js", "function start_cron(type,host,port,path,interval,body){}\n"
				+ "start_cron(\"one\",\"127.0.0.1\"," + port + ",\"/cron/one\",2*1000,{\"auth\":\"k1\"});\n"
				+ "start_cron(\"two\", \"http://127.0.0.1\", " + port + ", \"/cron/two\", 2000, {\"auth\":\"\"});\n"
				+ "  start_cron(\"three\",\"127.0.0.1\"," + port + ",\"/cron/three\",2000,{\"auth\":\"k3\"});\n");
		JS.main(new String[0]);

		Jobs.waitFor(dir, Jobs.hourDir() + "/one.txt", "【ok /cron/one】:t:1\n");
		Jobs.waitFor(dir, Jobs.hourDir() + "/two.txt", "【ok /cron/two】:t:1\n");
		assertEquals("auth=k1", Jobs.posted.get("POST /cron/one"));
		assertEquals("", Jobs.posted.get("POST /cron/two"));
		assertEquals(2, JS.list.size());
	}
}
