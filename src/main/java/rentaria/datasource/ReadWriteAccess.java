/*
 * Declares paired begin and finish calls that bracket reads and writes, plus access checks.
 */
package rentaria.datasource;

public interface ReadWriteAccess {
	
	public void writeBegin();
	
	public void writeFinish();
	
   public void readBegin();
	
	public void readFinish();
	
	public boolean isWritable();
	
	public boolean isReadable();
	
}
