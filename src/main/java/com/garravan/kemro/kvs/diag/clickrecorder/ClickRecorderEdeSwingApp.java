/*
 * Command-line driver for the click recorder. main prints usage, loads preferences and counters
 * saved by an earlier run, and with enough arguments calls run. run splits the arguments into an
 * application class with its parameters and the -p, -r and -s groups. It starts that class's main
 * by reflection, waits for a KvsApplication instance, then builds a Player, Recorder or Sequence
 * for each well-formed group. Static counters are shared through the increment methods, and exit
 * writes them with the elapsed time to a result file.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

import com.garravan.kemro.kvs.control.KvsApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

public class ClickRecorderEdeSwingApp
{

	protected static final String MEASURE_START = "MeasureStart";
	protected static final String MEASURE_END = "MeasureEnd";
	protected static final String STATE_ENABLED = "ENABLED";
	protected static final String STATE_DISABLED = "DISABLED";
	protected static final String TEXT_KEY = "text_";
	protected static final String COLOR_KEY = "color_";
	protected static final String CLOSE_POPUPS = "ClosePopups";
	protected static final String SCREEN_APP = "ScreenShotApplication";
	protected static final String SCREEN_FRAME = "ScreenShotFrame";
	
	protected static String startclass;
	protected static String logDir = "";
	private static int testCases = 0;
	private static int clicks = 0;
	private static int files = 0;
	private static int restarts = 0;
	private static Hashtable properties = new Hashtable(19);
	private static int errors = 0;
	private static int warnings = 0;
	public final static String VERSION = "ClickRecorder 2.51";
	/**
	 * Start time in milliseconds, or -1 until start or run sets it or loadRestartInfo restores it;
	 * getTime reports 0 seconds while it is negative.
	 */
	private static long runtime = -1;
	private static String curTestfile = "";
	private static String resultExtension = ".res";
	
	public static void main(String[] args) {
		System.out.println("----------------------------");
		System.out.println("  ");
		System.out.println("java startclass [parameter] [-r file] [-p inputfile logfile] ");
		System.out.println("... test param -p c:\\input.txt c:\\loggings ");
		System.out.println("            Abspielen des Inputfiles");
		System.out.println("... test param -r c:\\input.txt c:\\screenshots");
		System.out.println("            ClickRecording in Datei speichern");
		System.out.println("... test param -s c:\\input.txt c:\\loggings [plugin]");
		System.out.println("            Abspielen einer Sequenz von Inputfiles  (File muss mit '#sequence' beginnen)");
		System.out.println("  ");
		System.out.println("----------------------------");
		
		loadPreferences();
		loadRestartInfo();
		
		// With two or fewer arguments nothing is started; only the state is loaded.
		if (args != null && args.length > 2){
			run(args, new DefaultOutput("Total"), new DefaultOutput("Action"),
					false);
		}
	}

	public static void exitAndRestart(){
	}

	public static void exit(){
		saveResults();
		savePreferences();
	}
	
	/**
	 * Parses the keys in order; the first missing or non-numeric entry throws, which leaves that
	 * counter and all later ones unchanged. The file is then deleted, so saved counters are
	 * restored by one start only.
	 */
	private static void loadRestartInfo(){
		Hashtable p = RecorderUtils.loadProperties("RestartInfo.txt");
		try { 
			testCases = Integer.parseInt((String)p.get("cases"));
			errors =  Integer.parseInt((String)p.get("errors"));
			warnings =  Integer.parseInt((String)p.get("warnings"));
			files =  Integer.parseInt((String)p.get("files"));
			restarts =  Integer.parseInt((String)p.get("restarts"));
			clicks =  Integer.parseInt((String)p.get("clicks"));
			runtime =  Long.parseLong((String)p.get("time"));
		} catch (Exception e){}
		File f = new File("RestartInfo.txt");
		f.delete();
	}
	
	/**
	 * Writes the same keys that loadRestartInfo reads, including the start time, so elapsed time
	 * keeps counting across a restart.
	 */
	private static void saveRestartInfo(){
		RecorderLogger sb = RecorderLogger.createLogger("RestartInfo.txt",null,false);
		sb.logln("cases=" + testCases);
		sb.logln("clicks=" + clicks);
		sb.logln("errors=" + errors);
		sb.logln("files=" + files);
		sb.logln("warnings=" + warnings);
		sb.logln("time=" + runtime);
		sb.logln("restarts=" + restarts);
	}
	
	public static void setTestfile(String testfile){
		curTestfile = testfile;
	}
	
	/**
	 * Inserts _k before the last dot, or at the end if there is no dot or the dot is at index 0.
	 * For example, if out.txt and out_1.txt exist, this returns out_2.txt, and log becomes log_1.
	 * A name that does not exist is returned unchanged.
	 */
	public static String getfileName(String name){
		File f = new File(name);
		String freeName = name;
		int i = name.lastIndexOf('.');
		if (i <= 0) i = name.length();
		boolean taken = f.exists();
		int k = 1;
		while (taken){
			String ext = "_"+k;
			freeName = new StringBuffer(name).insert(i,ext).toString();
			if (!(new File(freeName)).exists()) taken= false;
			k++;
		}
		return freeName;
	}
	
	private static void saveResults(){
		// A FinalBuilderResult property overrides the default name, which
		// RecorderLogger.getfileName builds from the log dir, the current test file, _result and
		// .res.
		String resultFile = ClickRecorderEdeSwingApp.getStringProperty(
			"FinalBuilderResult", 
			RecorderLogger.getfileName(RecorderUtils.getLogDir()+curTestfile+"_result"+resultExtension));
		if (resultFile != null){
			RecorderLogger sb = RecorderLogger.createLogger(resultFile,null,false);
			sb.logln("[FBVariables]");
			sb.logln("CRTestCases=" + testCases);
			sb.logln("CRTestClicks=" + clicks);
			sb.logln("CRTestErrors=" + errors);
			sb.logln("CRTestWarnings=" + warnings);
			sb.logln("CRTestFiles=" + files);
			sb.logln("CRTestTime=" + getTime());
			sb.logln("CRRestarts=" + restarts);
			sb.close();
		}
	}

	/**
	 * Example: 3725 elapsed seconds gives 1 h, leaving 125, then 2 min, leaving 5, so the result
	 * is " 1 h 2 min 5 secs.".
	 */
	private static String getTime(){
		int seconds = runtime < 0 ? 0 : (int)((System.currentTimeMillis() - runtime) / 1000);
		int hours = seconds / 3600;
		seconds = seconds - hours * 3600;
		int minutes = seconds / 60;
		seconds = seconds - minutes * 60;
		return " " + hours + " h " + minutes + " min " + seconds + " secs.";
	}
	
	public static int getErrorCount(){
		return errors;
	}

	public static int getWarningCount(){
		return warnings;
	}

	public static void incrementErrorCounter(){
		errors++;
	}

	public static void incrementWarningCounter(){
		warnings++;
	}

	public static void incrementFileCounter(){
		files++;
	}

	public static void incrementTestCaseCounter(){
		testCases++;
	}

	public static void incrementClickCounter(){
		clicks++;
	}
	private static void loadPreferences() {
		properties = RecorderUtils.loadProperties("clickrecorder.dat");
	}

	private static void savePreferences() {
		RecorderUtils.saveProperties("clickrecorder.dat", properties);
	}

	public static void setIntProperty(String key, int i) {
		properties.put(key, ("" + i));
	}

	public static void setStringProperty(String key, String i) {
		properties.put(key, i);
	}

	/**
	 * Returns def when the key is absent, because parseInt(null) throws, or when the value is not
	 * numeric.
	 */
	public static int getIntProperty(String key, int def) {
		try {
			return Integer.parseInt((String) properties.get(key));
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Falls back to def when the key is absent or the stored value is not a String.
	 */
	public static String getStringProperty(String key, String def) {
		try {
			String value = (String) properties.get(key);
			return value == null ? def : value;
		} catch (Exception e) {
		}
		return def;
	}

	protected static String[] startparameters;

	/**
	 * Only the first call records the time, so a restored or earlier start time is kept.
	 */
	public static void start(){
		if (runtime < 0){
			runtime = System.currentTimeMillis();
		} 			
	}
	
	public static void run(String[] args, RecorderOutput output, RecorderOutput info,
			boolean reset) {

		if (runtime < 0){
			runtime = System.currentTimeMillis();
		} 			

		for (int i = 0; i < args.length; i++){
			if (args[i] != null){
				System.out.print(" " + args[i]);
			}
		}
		
		// Arguments before the first option go to start. Each -p, -r or -s (any case) sends the
		// next arguments to a new vector, so a repeated option replaces its earlier group.
		// Example: App x -p in.txt logs gives start=[App,x] and input=[in.txt,logs].
		Vector input = null;
		Vector log = null;
		Vector sequence = null;
		Vector start = new Vector();
		Vector act = start;
		for (int i = 0; i < args.length; i++){
			String arg = args[i];
			if (arg.equalsIgnoreCase("-p")){
				input = new Vector();
				act = input;
			} else if (arg.equalsIgnoreCase("-r")){
				log = new Vector();
				act = log;
			} else if (arg.equalsIgnoreCase("-s")){
				sequence = new Vector();
				act = sequence;
			} else {
				if (act != null) act.addElement(arg);
			}
		}

		// Without an application class, nothing is started.
		if (start.isEmpty()){
			System.out.println("java startclass [parameter] [-r file] [-p inputfile logfile] ");
			return;
		}
		startMain(start,output);		

		// Groups are handled as -p, -r, then -s, whatever their order on the command line. A group
		// with the wrong count prints a hint and is skipped. Each valid group sets the log dir, so
		// a later group overrides an earlier one.
		if (input != null){
			if (input.size() != 2){
				System.out.println("-p c:\\inputfile c:\\logdir");
			} else {
				RecorderUtils.setLogDir((String)input.elementAt(1));
				new Player((String)input.elementAt(0), output);
			}
		}

		if (log != null){
			if (log.size() != 2){
				System.out.println("-r c:\\outputfile c:\\screenshots");
			} else {
				RecorderUtils.setLogDir((String)log.elementAt(1));				
				new Recorder((String)log.elementAt(0), output);
			}
		}

		if (sequence != null){
			// Needs the input file and log dir, plus an optional plugin as the third entry.
			if (sequence.size() < 2 || sequence.size() > 3){
				System.out.println("-s c:\\inputfile c:\\logdir [plugin]");
			} else {	
				if (sequence.size() > 2) {
					RecorderUtils.setPlugin((String)sequence.elementAt(2));
				}
				
				RecorderUtils.setLogDir((String)sequence.elementAt(1));				
				new Sequence((String)sequence.elementAt(0), output, info, reset);
			}
		}

	}

	/**
	 * Takes the class name out of v, so only the application parameters reach its main.
	 * getDeclaredMethod finds only a main declared in that class itself. Because main is static,
	 * the target passed to invoke is ignored.
	 */
	private static void startMain(Vector v, RecorderOutput output){
		startclass = (String)v.elementAt(0);
		v.removeElementAt(0);
		startparameters = convert(v);

		output.print("Waiting for Application to start ");
		try {
			Class myClass = java.lang.Class.forName(startclass);
			Method m = myClass.getDeclaredMethod("main",new Class[]{String[].class});
			m.invoke(myClass,new Object[]{startparameters});
		} catch (Exception e){
			e.printStackTrace();
			// Without an application instance the wait below would never end.
			if (KvsApplication.getInstance() == null) throw new RuntimeException(e);
		}
		try {
			// Polls every 300 ms and prints a dot each time; an interrupt ends the wait early
			// because the exception is swallowed.
			while (KvsApplication.getInstance() == null){
				output.print(".");
				Thread.sleep(300);
			}
		} catch (Exception e){}
		
		output.print(" ok ");
	}

	/**
	 * Copies in order; a non-String element throws ClassCastException.
	 */
	private static String[] convert(Vector v){
		String[] s = new String[v.size()];
		for (int i = 0; i < v.size(); i++){
			s[i] = (String)v.elementAt(i);
		}
		return s;
	}

	/**
	 * Prints each text to standard output without a newline, prefixed with the name and ": ", as
	 * in "Total: " or "Action: ". Progress reports are ignored.
	 */
	private static class DefaultOutput implements RecorderOutput{

		private String prefix;

		DefaultOutput(String name){
			prefix = name + ": ";
		}


		public void print(String text) {
			System.out.print(prefix + text);		
		}

		public void progress(int total, int running, int percentage){
		}

	}

}
