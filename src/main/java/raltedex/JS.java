/*
 * Starts the program and rebuilds the set of polling threads. main creates the shared thread list
 * and timer and schedules the first Task a second later; startTask and startRefreshThread rely on
 * both having been set, and Task reads list to decide on a restart. startRefreshThread interrupts
 * and drops any old threads, then starts one RefreshThread per config entry, taken from conf.txt
 * if it exists, or else from start_cron lines in app.js in the working directory or its parent.
 */
package raltedex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class JS {
	public static Timer taskTimer;
	public static List<Thread> list;

	public static void main(String[] args) {
		list = new ArrayList<Thread>();
		// 初始化定时器
		taskTimer = new Timer();
		// The list is still empty here, so the first Task run starts the threads.
		startTask(1000);
	}
	public static void startRefreshThread() {
		try {
			// Interrupt only signals the old threads and does not wait for them to end.
			for (Thread old : list) {
				old.interrupt();
			}
			list.clear();			
			String dir = System.getProperty("user.dir") + "/logs";
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			Thread t = null;
			String conf = System.getProperty("user.dir") + "/conf.txt";
			//本地配置文件
			file = new File(conf);
			if(file.exists()){
				BufferedReader bf = new BufferedReader(new FileReader(conf));
				String s = null;
				while ((s = bf.readLine()) != null) {
					System.out.println(s);
					// The -1 limit keeps trailing empty fields, so "t,url,5," yields four fields
					// with an empty auth; lines with any other count are skipped.
					String[] arStr = s.split(",", -1);
					if(arStr.length == 4){
						t = new Thread(new RefreshThread(arStr[0],arStr[1],Integer.valueOf(arStr[2].trim()),arStr[3]));
						list.add(t);
						t.start();
					}
				}
				bf.close();
				// Returning here means app.js is never read while conf.txt exists, even if no line
				// was valid.
				return;
			}
			//读取 app.js 中的 start_cron 配置
			boolean found = false;			
			conf = System.getProperty("user.dir") + "/app.js";
			file = new File(conf);
			if(file.exists()){
				found = true;
			}
			if(!found){
				conf = System.getProperty("user.dir") + "/../app.js";
				file = new File(conf);
				if(file.exists()){
					found = true;
				}
			}
			if(found){
				BufferedReader bf = new BufferedReader(new FileReader(conf));
				String s = null;
				while ((s = bf.readLine()) != null) {
					System.out.println(s);
					//格式: start_cron("type",host,port,"path",interval,{"auth":"..."});
					if(s.indexOf("start_cron(") ==0){
						s = s.replace("start_cron(", "").replace(");", "");
						// A comma inside any value changes the field count and the line is
						// skipped.
						String[] arStr = s.split(",");
						if(arStr.length == 6){
							String type = arStr[0].replace("\"", "").trim();
							String url = arStr[1].replace("\"", "").trim() + ":" +arStr[2].trim() + arStr[3].replace("\"", "").trim();
							if(url.indexOf("http") == -1){
								url = "http://"+url;
							}
							String strval = arStr[4].trim();
							int interval = 60;
							if(strval.indexOf("*") !=-1){
								String[] arInt = strval.split("\\*");
								// Milliseconds become seconds: 60*1000 gives 60000/1000 = 60, and
								// only two factors are read.
								interval = Integer.valueOf(arInt[0].trim())*Integer.valueOf(arInt[1].trim())/1000;
							}else{
								interval = Integer.valueOf(strval) / 1000;
							}
							String auth = arStr[5].trim();
							auth = auth.substring(auth.indexOf(":")+2, auth.indexOf("\"}"));
							t = new Thread(new RefreshThread(type, url, interval, auth));
							list.add(t);
							t.start();
						}
					}
				}
				bf.close();
				return;
			}			
			//文件不存在
			System.out.println("配置文件不存在:"+conf);
			Global.logPrint("配置文件不存在:"+conf, "", false, false);
		} catch (Exception e) {
			// A parse failure stops reading the remaining lines, while threads already started
			// keep running.
			Global.logPrint(e);
			System.out.println(e);
		}
	}

	public static void startTask(long time) {
		// A one-shot schedule; each Task run queues the next one.
		taskTimer.schedule(new Task(), time);
	}
}
