/*
 * Static helpers for time values, dates and log files, all rooted at the working directory's logs
 * folder. mkdirs builds that folder path, optionally with a day and an hour subfolder, and creates
 * it before each write, so the logPrint overloads and setMonitor never write into a missing
 * folder. Text and stack traces are appended to a file named by the type, while monitor.txt holds
 * a single heartbeat value that getMonitor reads back as an int. I/O failures are printed to the
 * console and never reach the caller.
 */
package raltedex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Global {
	public Global() {
	}

	/**
	 * 删除指定目录
	 */
	public static void doDeleteEmptyDir(String dir) {
		// File.delete removes only a file or an empty directory, so a directory with contents
		// fails here; the result is printed, not returned.
		boolean success = (new File(dir)).delete();
		if (success) {
			System.out.println("Successfully deleted empty directory: " + dir);
		} else {
			System.out.println("Failed to delete empty directory: " + dir);
		}
	}

	/**
	 * Deletes depth-first, children before their parent, because delete needs an empty directory;
	 * the first failing child stops the walk and leaves the rest in place.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			// 递归删除目录中的子目录下
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空，可以删除
		return dir.delete();
	}

	/**
	 * Returns epoch seconds shifted back by the local zone offset. The value is only compared with
	 * others from this method, so the shift cancels out in the monitor check; the DST offset is
	 * left out, since it changes by an hour when DST starts or ends.
	 */
	public static int getTime() {
		Calendar calendar = Calendar.getInstance();
		int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
		calendar.add(Calendar.MILLISECOND, -zoneOffset);
		Date d = calendar.getTime();
		return (int) (d.getTime() / 1000);
	}
	
	/**
	 * Adds days, so a negative days value gives an earlier date; for example, -2 is two days before.
	 */
	public static Date getBeforeDate(Date date,int days){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, days);
		return calendar.getTime();
	}

	public static String getNowTime() {
		Calendar calendar = Calendar.getInstance();
		// HH is the 24-hour clock, so a log line can be ordered by this text within one day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(calendar.getTime());
	}
	
	public static String getTodayTime(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(calendar.getTime());
	}

	public static void logPrint(Exception e) {
		logPrint(e,"");
	}
	
	/**
	 * Both parts come from one Calendar, so the day and hour folders match; with both flags true
	 * the path is logs/yyyy-MM-dd/HH, and with both false it is logs itself.
	 */
	public static String mkdirs(boolean has_hh,boolean has_day){
		Calendar nowCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dir = System.getProperty("user.dir") + "/logs";
		if(has_day){
			dir = dir + "/" + sdf.format(nowCalendar.getTime());
		}
		if(has_hh){
			SimpleDateFormat sdfhh = new SimpleDateFormat("HH");
			dir = dir + "/" + sdfhh.format(nowCalendar.getTime()); 
		}
		File file = new File(dir);
		if (!file.exists()) {
			// The result of mkdirs is ignored; the path is returned even if creation failed, and
			// the later write then raises the IOException handled by the caller.
			file.mkdirs();
		}
		return dir;
	}

	public static void logPrint(String txt, String type,boolean has_hh,boolean has_day) {
		try {
			String dir = mkdirs(has_hh,has_day);
			// An empty type writes to root.txt.
			if(type.isEmpty()){
				type = "root";
			}
			String filePath = dir + "/" + type + ".txt";
			File file = new File(filePath);
			// Append mode keeps earlier lines, and try-with-resources closes both writers.
			try (FileWriter out = new FileWriter(file, true);
					PrintWriter pw = new PrintWriter(out);) {
				pw.println(txt);
				pw.flush();
			}
		} catch (IOException ex) {
			System.out.println("file I/O error");
			System.out.println(ex);
		}
	}
	
	/**
	 * Overwrites monitor.txt with just the getTime value ahead seconds from now, so the file holds
	 * only the latest heartbeat.
	 */
	public static void setMonitor(long ahead){
		try {
			String dir = mkdirs(false,false);
			String filePath = dir + "/monitor.txt";
			File file = new File(filePath);
			// False truncates the file, unlike the appending log writers.
			try (FileWriter out = new FileWriter(file, false);
					PrintWriter pw = new PrintWriter(out);) {
				// The sum is a long and is printed as such; getMonitor parses it back as an int.
				pw.println(getTime() + ahead);
				pw.flush();
			}
		} catch (IOException ex) {
			System.out.println("file I/O error");
			System.out.println(ex);
		}
	}
	
	public static int getMonitor(){
		int monitor_time = 0;
		// Same path as mkdirs(false,false) plus monitor.txt, read without creating the folder.
		String monitor = System.getProperty("user.dir") + "/logs/monitor.txt";
		File file = new File(monitor);
		if(file.exists()){
			try (BufferedReader bf = new BufferedReader(new FileReader(monitor))) {
				String s = null;
				if((s=bf.readLine())!=null){
					// Only the first line counts; a missing or empty file leaves 0, and unparsable
					// text throws NumberFormatException, which this catch does not handle.
					monitor_time = Integer.parseInt(s);
				}
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return monitor_time;
	}

	public static void logPrint(Exception e,String type) {
		try {
			// Stack traces go into the day folder only, with no hour folder.
			String dir = mkdirs(false,true);
			if(type.isEmpty()){
				type = "root";
			}
			String filePath = dir + "/" + type + ".txt";
			File file = new File(filePath);
			try (FileWriter out = new FileWriter(file, true);
					PrintWriter pw = new PrintWriter(out);) {
				pw.println(getNowTime() + " > ");
				e.printStackTrace(pw);
				// The separator line keeps consecutive traces apart in the same file.
				pw.print("\r\n"
						+ "======================"
						+ "\r\n");
				pw.flush();
			}
		} catch (IOException ex) {
			System.out.println("file I/O error");
			System.out.println(ex);
		}
	}
}
