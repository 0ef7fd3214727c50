package raltedex;

import java.util.HashMap;
import java.util.Map;

public class RefreshThread implements Runnable {

	private String url;
	private long interval;
	private long beginTime;
	private long endTime;
	private long diff_time;
	private String charset = "utf-8";
	private String type;
	private String auth;
	private String logtxt;
	private int err_count;

	public RefreshThread(String type, String url, int interval,String auth) throws Exception {
		this.type = type;
		this.url = url;
		// Stored in milliseconds, while the constructor takes seconds.
		this.interval =interval*1000;
		this.auth = auth;
	}

	@Override
	public void run() {
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		while (true) {
			try {
				// After a failure the next request waits one interval, as after a success.
				if(err_count > 0){
					Thread.sleep(interval);
				}
				beginTime = System.currentTimeMillis();
				Map<String, String> params = new HashMap<String, String>();
				if(!auth.isEmpty()){
					params.put("auth", auth);
				}
				logtxt = Global.getNowTime();
				String result = httpClientUtil.doPost(url, params, charset);
				endTime = System.currentTimeMillis();
				diff_time = endTime-beginTime;
				// Time left in the period. The thread sleeps only when the request took less than
				// the interval, so a slow call is followed at once by the next one.
				long t = interval-diff_time;
				logtxt = diff_time/1000 +":"+logtxt + "_"+Global.getNowTime()+"【"+result+"】:t:"+t/1000;
				System.out.println(logtxt);
				Global.logPrint(logtxt, type,true,true);			
				// The heartbeat is written before the sleep and stamped with its end, so a sleep
				// longer than the watchdog's 300 seconds doesn't look stale.
				Global.setMonitor(Math.max(t, 0)/1000);
				if(diff_time <interval){
					Thread.sleep(t);
				}
				err_count = 0;
			} catch (InterruptedException e) {
				// A restart interrupts the old threads, which end here.
				return;
			} catch (Exception e) {
				Global.logPrint("错误,终止执行", type,false,false);
				err_count++;
				// Full stack traces are written only for the first 49 consecutive failures, and a
				// success resets the count.
				if(err_count<50){
					Global.logPrint(e, type);
				}			
				Global.logPrint(e.getMessage(), type,false,false);
				e.printStackTrace();
				continue;
			}			
		}
	}	
}
