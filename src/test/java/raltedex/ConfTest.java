/*
 * Writes a conf.txt of comma-separated name, URL, interval and key lines, starts the program and
 * checks which lines post, what form body each sends, and how answers and the monitor file are
 * logged.
 */
package raltedex;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ConfTest {

	@Test
	public void confLinesStartOnePosterEachAndLogTheirAnswers() throws Exception {
		File dir = Jobs.workDir();
		int port = Jobs.serve();
		Jobs.write(dir, "conf.txt", "a,http://127.0.0.1:" + port + "/a,1,key-a\n"
				+ "c,http://127.0.0.1:" + port + "/c,1\n"
				+ "d,http://127.0.0.1:" + port + "/d,1,\n"
				+ "b,http://127.0.0.1:" + port + "/b, 1 ,key b\n");
		JS.main(new String[0]);

		String stamp = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
		Jobs.waitFor(dir, Jobs.hourDir() + "/a.txt", "\\d+:" + stamp + "_" + stamp + "【ok /a】:t:0\n");
		Jobs.waitFor(dir, Jobs.hourDir() + "/b.txt", "【ok /b】:t:0\n");
		Jobs.waitFor(dir, Jobs.hourDir() + "/a.txt", "(【ok /a】.*){3}");
		Jobs.waitFor(dir, "logs/monitor.txt", "\\A\\d+\n\\z");
		Jobs.waitFor(dir, Jobs.hourDir() + "/d.txt", "【ok /d】");
		assertEquals("auth=key-a", Jobs.posted.get("POST /a"));
		// The space in the trimmed line's key arrives form-encoded as a plus.
		assertEquals("auth=key+b", Jobs.posted.get("POST /b"));
		// No POST arrives for a line lacking a fourth field, while an empty fourth field sends an
		// empty body; three posters are expected.
		assertEquals(null, Jobs.posted.get("POST /c"));
		assertEquals("", Jobs.posted.get("POST /d"));
		assertEquals(3, JS.list.size());
	}
}
