package raltedex;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimerTask;

public class Task extends TimerTask {

	@Override
	public void run() {
		try {
			Calendar nowCalendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Removes only the day folder from exactly two days ago.
			String dir = System.getProperty("user.dir") + "/logs/"+sdf.format(Global.getBeforeDate(nowCalendar.getTime(), -2));
			File file = new File(dir);
			if(file.exists()){
				Global.deleteDir(file);
			}
			//重启
			int monitor_time = Global.getMonitor();
			// Restarts when no threads are listed or the last heartbeat is over 300 seconds past the
			// end of the sleep it was stamped with. A zero heartbeat never triggers the time check.
			if(JS.list.size()==0 || (monitor_time > 0 && monitor_time + 300 < Global.getTime())){
				Global.logPrint("监听异常,结束旧进程，开启新进程:"+Global.getNowTime(),"monitor_restart",false,false);
				JS.startRefreshThread();
			}
		} catch (Exception e) {
			Global.logPrint(e);
		}
		// Placed after the try so the check repeats every ten seconds even when this run fails.
		JS.startTask(1000*10);
	}

}
