/*
 * Drives single watchdog checks by hand and checks their effects: folders older than yesterday are
 * removed, a missing app.js is logged, conf.txt lines get posters, and a monitor time 310 seconds
 * back restarts the poster while 290 seconds back keeps it.
 */
package raltedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import org.junit.Test;

public class TaskTest {

	/** One watchdog check, as the timer runs it, without leaving the next check scheduled. */
	private static void check() {
		// The run gets a fresh timer, cancelled right after, so the check it schedules never
		// fires.
		JS.taskTimer = new Timer();
		new Task().run();
		JS.taskTimer.cancel();
	}

	@Test
	public void watchdogCleansOldLogsAndStartsOrRestartsThePosters() throws Exception {
		File dir = Jobs.workDir();
		new File(dir, "logs/" + Jobs.day(-2) + "/10").mkdirs();
		new File(dir, "logs/" + Jobs.day(-1)).mkdirs();
		JS.list = new ArrayList<Thread>();

		check();
		assertFalse(new File(dir, "logs/" + Jobs.day(-2)).exists());
		assertTrue(new File(dir, "logs/" + Jobs.day(-1)).exists());
		assertTrue(Jobs.read(dir, "logs/root.txt").contains("配置文件不存在:" + dir.getPath() + "/../app.js"));
		assertEquals(0, JS.list.size());

		Jobs.write(dir, "conf.txt", "w,http://127.0.0.1:" + Jobs.serve() + "/w,3600,k\n");
		check();
		assertEquals(1, JS.list.size());
		Thread first = JS.list.get(0);
		Jobs.waitFor(dir, Jobs.hourDir() + "/w.txt", "【ok /w】");
		Jobs.waitFor(dir, "logs/monitor.txt", "\\d\n");
		assertTrue(Global.getMonitor() > Global.getTime() + 300);
		check();
		Jobs.write(dir, "logs/monitor.txt", Global.getTime() - 290 + "\n");
		check();
		assertSame(first, JS.list.get(0));
		// Three pieces mean one restart log entry from each of the two checks above, although the
		// poster is kept.
		assertEquals(3, Jobs.read(dir, "logs/monitor_restart.txt").split("监听异常").length);

		Jobs.write(dir, "logs/monitor.txt", Global.getTime() - 310 + "\n");
		check();
		assertEquals(1, JS.list.size());
		assertNotSame(first, JS.list.get(0));
		assertEquals(4, Jobs.read(dir, "logs/monitor_restart.txt").split("监听异常").length);
		// The replaced poster must end within five seconds.
		first.join(5000);
		assertFalse(first.isAlive());
	}
}
