/*
 * Runs a sequence script line by line, either on its own thread or in the caller's thread, and
 * plays each listed recording through a Player. Lines starting with "#", LABEL markers and blank
 * lines are skipped. REPEAT replays the block after a label, EXECUTE launches a command and SLEEP
 * pauses. Every other line is treated as a recording file. Each played recording's result goes to
 * a log and a CSV row. When a player reports result 5 (stopped), the unplayed lines are written to
 * RemainingSequence.txt and the application is restarted, and the next run() resumes from that
 * file.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class Sequence extends Thread {

	private RecorderLogger logger;
	private RecorderLogger csv;
	private static final String SLEEP="SLEEP";
	private static final String REPEAT="REPEAT";
	private static final String EXECUTE="EXECUTE";

	private RecorderOutput progressSeq;
	private RecorderOutput progressAct;
	private String file;
	private int actualLine;
	private Vector sequence;
	private long time;

	/**
	 * Returns true only when the file's first line starts with "#sequence", ignoring case; any
	 * exception while reading yields false.
	 */
	public static boolean isFileSequence(File f)throws IOException{
		InputStream is=null;
		try{
			is=new BufferedInputStream(new FileInputStream(f));
			BufferedReader reader=new BufferedReader(new InputStreamReader(is));
			String line=reader.readLine();//get first Line
			if(is!=null){		//close Stream
				is.close();
				is=null;
			}
			return (line!=null && line.toLowerCase().startsWith("#sequence"));
		}catch(Exception ex){
			if(is!=null)is.close();
			return false;
		}
	}
	

	/**
	 * With start true the sequence runs on a new thread; otherwise run() executes synchronously
	 * before the constructor returns.
	 */
	public Sequence(String file,RecorderOutput progressSeq,RecorderOutput progressAct,boolean start){
		this.file=file;		
		this.progressSeq=progressSeq;
		this.progressAct=progressAct;
		if(start){
			start();
		}else{
			run();
		}
	}

	public void run(){
		ClickRecorderEdeSwingApp.start();
		
		logger=RecorderLogger.createLoggerFromInputFilename(file,progressSeq,true);
		
		//create csv
		csv=RecorderLogger.createCsvFromInputFilename(file,progressSeq);
				
		//Check if there is a RemainingSequence List
		Vector v=RecorderUtils.readFile(RecorderUtils.getLogDir()+"RemainingSequence.txt");
		new File(RecorderUtils.getLogDir()+"RemainingSequence.txt").delete();
		if(v!=null && v.size()>0){//Sequence has to be read from RemainingSequence List
			sequence=v;
			try{
				// A resumed sequence waits 60 seconds before it continues.
				Thread.sleep(60000);
			}catch(Exception ex){}
		}else{
			//Read sequence file
			sequence=RecorderUtils.readFile(file);
		}
		// Arguments 0 and 1 give exactly one top-level pass with the progress bar enabled; the
		// final value 101 is sent afterwards.
		processList(sequence,0,1,true);
		progressSeq.progress(101,ClickRecorderEdeSwingApp.getErrorCount(),ClickRecorderEdeSwingApp.getWarningCount());
		ClickRecorderEdeSwingApp.exit();
	}

	/**
	 * Runs passes loop through rept-1, so nested REPEATs pass loop 1. Example: "LABEL A", "x.rec",
	 * "REPEAT A 3" plays x.rec once in order, then the copied block twice more.
	 */
	public void processList(Vector v,int loop,int rept,boolean progressbar){//loop wird für das Sequenzierte Starten benötigt
		if(v==null)return;
		int itemCount=v.size();
		int actItem=0;
		for(int repeat=loop;repeat<rept;repeat++){
			int i=0;
			Enumeration enumeration=v.elements();
			try{
				Player pl=null;
				while(enumeration.hasMoreElements()){
					String line=((String)enumeration.nextElement()).trim();
					actItem=actItem+1;
					if(progressbar){
						// actualLine counts raw top-level lines, including the current one, so a
						// stop at index k makes the remaining list start at k+1 and the stopped
						// line is not replayed.
						actualLine=actualLine+1;
						// actItem is not reset between passes.
						progressSeq.progress(actItem*100/itemCount,ClickRecorderEdeSwingApp.getErrorCount(),ClickRecorderEdeSwingApp.getWarningCount());
					}
					if(!line.startsWith("#") && !line.startsWith("LABEL") && line.length()>0){
						if(line.startsWith(REPEAT)){
							try{
								String subs=line.substring(REPEAT.length()).trim();//subs contains "Label"+" "+"100"
								//now search for Label
								int reapNr=0;
								int spacePos=subs.indexOf(' ');
								if(spacePos>=0){
									reapNr=Integer.parseInt(subs.substring(spacePos+1).trim());
									String label=subs.substring(0,spacePos);
									String searchLabel="LABEL "+label;
									// i counts only executable lines, and copyFromVector maps that
									// count back to a raw position.
									Vector list=copyFromVector(v,searchLabel,i);
									if(list!=null){
										progressSeq.print(line+"\r\n");
										processList(list,1,reapNr,false);
										progressSeq.print("END_"+line+"\r\n");
									}
								}else{
									progressSeq.print("Error REPEAT command "+line+"\r\n");
								}
							}catch(Exception ex){
								progressSeq.print("Error REPEAT command "+line+"\r\n");
							}
						}else if(line.startsWith(EXECUTE)){//Execute
							String subs=line.substring(EXECUTE.length()).trim();
							execute(subs);
						}else if(line.startsWith(SLEEP)){//Sleep
							try{
								line=line.substring(SLEEP.length()).trim();
								Thread.sleep(Integer.parseInt(line));
							}catch(Exception ex){
								progressSeq.print("Error SLEEP command "+line+"\r\n");
							}
						}else{
							try{
								//Sleep 2 seconds
								Thread.sleep(2000);
								//reset timer
								time=System.currentTimeMillis();
								//start player & wait until it has finished
								pl=new Player(line.trim(),progressAct,true,repeat);
								// Polls every 500 ms until the player flags that it has finished
								// or its thread ends.
								while(!pl.finished && pl.isAlive()){
									Thread.sleep(500);
								}
							}catch(Exception ex){}
							//close open KV dialogs
							RecorderUtils.closeOpenModalKvDialogs();
							//process logging
							createLogging(pl,line);
						}
						// Only executable lines advance i; comments, labels and blanks do not.
						i++;
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes the extension after the last dot, then any path before the last "/" or "\\". For
	 * example, "C:\\tests\\a.rec" becomes "a".
	 */
	private String getFileName(String file){
		String modulname;
		int pos=file.lastIndexOf(".");
		if(pos>=0){
			modulname=file.substring(0,pos).trim();
		}else{
			modulname=file;
		}
		pos=modulname.lastIndexOf("/");
		if(pos>=0)modulname=modulname.substring(pos+1).trim();
		pos=modulname.lastIndexOf("\\");
		if(pos>=0)modulname=modulname.substring(pos+1).trim();
		return modulname;
	}

	private void createLogging(Player pl,String line){
		if(pl!=null){
			// Results 2 and 4 write no CSV row. Result 1 passes error count 0, so warnings still
			// count as a pass.
			switch(pl.result){
				case 0://ok
					writeCsvFile(getFileName(line),0);
					logger.logln(line+" OK.");
					break;
				case 1://ok with warnings
					writeCsvFile(getFileName(line),0);
					logger.logln(line+" OK (contains "+pl.warningCount+" Warnings).");
					break;
				case 2://error creating file
					logger.logln(line+" error creating File.");
					break;
				case 3://file contains errors
					writeCsvFile(getFileName(line),pl.errorCount);
					logger.logln(line+" contains "+pl.errorCount+" Errors.");
					break;
				case 4://file read error
					logger.logln(line+" file read Errors.");
					break;
				case 5://stopped
					//Write CSV 
					writeCsvFile(getFileName(line),pl.errorCount);
					logger.logln(line+" contains "+pl.errorCount+" Errors.");
					//write remaining sequence back and restart
					writeBackRemainingSequences();
					break;
			}
		}
	}

	private void writeCsvFile(String line,int error){
		long timeNeeded=(System.currentTimeMillis()-time)/6000;
		if(error==0){
			// Columns are the name, a 0 or 1 failure flag, five empty fields, and the elapsed
			// value since the timer was reset.
			csv.logln(line+";0;;;;;;"+timeNeeded);
		}else{
			//Error
			csv.logln(line+";1;;;;;;"+timeNeeded);
		}
		
	}

	/**
	 * Does nothing, and does not restart, when the stopped line was the last one.
	 */
	private void writeBackRemainingSequences(){
		Vector newVector=new Vector();
		for(int x=actualLine,size=sequence.size();x<size;x++){
			newVector.addElement(sequence.elementAt(x));
		}
		if(newVector.size()>0){
			RecorderUtils.writeFile(RecorderUtils.getLogDir()+"RemainingSequence.txt",newVector);
			logger.close();
			//now restart
			ClickRecorderEdeSwingApp.exitAndRestart();
		}		
	}

	/**
	 * Scans the raw lines before the j-th executable line, bumping j for each skipped line so the
	 * limit tracks raw positions. Returns the trimmed lines from the matching LABEL line,
	 * inclusive, up to the REPEAT line. Returns null when no earlier matching label exists. With
	 * several matches, the last one wins.
	 */
	private Vector copyFromVector(Vector v,String label,int j){
		Vector ret=null;
		for(int i=0;i<j;i++){
			String line=((String)v.elementAt(i)).trim();
			if(line.startsWith("#") || line.startsWith("LABEL") || line.length()==0){
				j++;
			}
			if(line.equalsIgnoreCase(label)){
				ret=new Vector();
			}
			if(ret!=null)ret.addElement(line);
			if(i>=j)return ret;
		}
		return ret;
	}
	
	/**
	 * .cmd and .bat scripts not already prefixed with "cmd " are wrapped in "cmd /c start" so
	 * Windows launches them through the shell.
	 */
	private void execute(String s){
		String matchi=s.toLowerCase();
		if( (matchi.endsWith(".cmd")||matchi.endsWith(".bat")) &&
			!matchi.startsWith("cmd ")){
			s="cmd /c start "+s;
		}
		try{
			Runtime.getRuntime().exec(s);
		}catch(Exception ex){
			progressSeq.print("Error EXECUTE command "+s+"\r\n");
		}
	}	
	

}
