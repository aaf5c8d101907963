/*
 * Fixed-size ring buffer that stores serial samples as three parallel arrays: data byte, state
 * byte and timestamp. addData appends samples and, when space runs out, drops the oldest entries
 * by moving getIdx. getData copies out the newest entries without consuming them. One slot is
 * always kept free, so at most LEN_FIFO-1 entries are held and equal indices mean empty.
 */
package com.garravan.kemro.kvs.diag.siomon;

public class SioModel
{
  // ring buffer size, must be a power of two (indices are masked with LEN_FIFO-1)
  private static final int LEN_FIFO = 2048;

  /**
   * Next write position; stored entries run from getIdx up to, but not including, putIdx.
   */
  private int putIdx;
  private int getIdx;
  private byte[] data;
  private byte[] state;
  private short[] timestamp;

  public SioModel()
  {
    data = new byte[LEN_FIFO];
    state = new byte[LEN_FIFO];
    timestamp = new short[LEN_FIFO];
			
    // intialisieren
    putIdx = 0;
    getIdx = 0;
  }
	
  void addData(byte[] d, byte[] s, short[] t, int len)
  {
    int rest = 0;
		
    if(len >= LEN_FIFO)
    {	
      // Oversized input keeps only its last LEN_FIFO-1 entries: for len 3000, rest is 953 and the
      // copy starts at d[953] into an emptied buffer.
      rest = len - (LEN_FIFO-1);
      len = LEN_FIFO-1;
      putIdx = 0;
      getIdx = 0;
    }
    else
    {
      // get pointer <= put pointer
      int ge = (getIdx - putIdx - 1) & (LEN_FIFO - 1);
      // ge is the free space with one slot reserved; with putIdx 2000 and getIdx 100, ge is 147,
      // so adding 200 moves getIdx on by 53 to 153.
      if(len > ge)
      {
        getIdx = (getIdx + (len - ge)) & (LEN_FIFO - 1);
      }
    }
    // The block wraps when it reaches the array end: with putIdx 2000 and len 200, 48 entries go
    // to 2000..2047, 152 go to index 0 onward, and putIdx ends at 152.
    if((putIdx+len) < LEN_FIFO)
    {
      System.arraycopy(d, rest, data, putIdx, len);
      System.arraycopy(s, rest, state, putIdx, len);
      System.arraycopy(t, rest, timestamp, putIdx, len);
    }
    else
    {
      // 2. teil
      System.arraycopy(d, rest, data, putIdx, (LEN_FIFO - putIdx));
      System.arraycopy(s, rest, state, putIdx, (LEN_FIFO - putIdx));
      System.arraycopy(t, rest, timestamp, putIdx, (LEN_FIFO - putIdx));
			
      // Rest modulo
      rest = rest + (LEN_FIFO - putIdx);
      System.arraycopy(d, rest, data, 0, len-(LEN_FIFO - putIdx));    
      System.arraycopy(s, rest, state, 0, len-(LEN_FIFO - putIdx));    
      System.arraycopy(t, rest, timestamp, 0, len-(LEN_FIFO - putIdx));  
    }
    putIdx = (putIdx + len) & (LEN_FIFO - 1);
  }
	
  /**
   * Empties the buffer by resetting both indices; the array contents stay but can no longer be
   * reached.
   */
  void removeData()
  {
    putIdx = 0;
    getIdx = 0;
  }
	
  /**
   * Returns the array size, which is one more than the most entries the buffer can hold.
   */
  int getMaxCnt()
  {
    return LEN_FIFO;
  }
		
  int getActCnt()
  {
    return (putIdx - getIdx) & (LEN_FIFO - 1);
  }
	
  int getData(byte[] d, byte[] s, short[] t, int len)
  {
    // Anzahl der aktuel gespeicherten Daten
    int l = (putIdx - getIdx)&(LEN_FIFO - 1);
		
    // A negative or too large len is clamped to the stored count; the target arrays must hold at
    // least that many entries.
    if(len > l || len < 0)
    {
      len = l;
    }
		
    // Start
    int start = (putIdx - len) & (LEN_FIFO - 1);
    // Copies the newest len entries ending at putIdx and leaves getIdx as is; with putIdx 100 and
    // len 300, start is 1848, so 200 entries come from 1848..2047 and 100 from 0..99 into d[200].
    if((start + len) < LEN_FIFO)
    {
      // der block ist zusammenhaengend
      System.arraycopy(data, start, d, 0, len);
      System.arraycopy(state, start, s, 0, len);
      System.arraycopy(timestamp, start, t, 0, len);
    }
    else
    {
      // Tabelle in 2 Blocks copieren
      System.arraycopy(data, start, d, 0, LEN_FIFO-start);
      System.arraycopy(state, start, s, 0, LEN_FIFO-start);
      System.arraycopy(timestamp, start, t, 0, LEN_FIFO-start);
      start = (LEN_FIFO - start) & (LEN_FIFO - 1);
			
      System.arraycopy(data, 0, d, start, len-start);
      System.arraycopy(state, 0, s, start, len-start);
      System.arraycopy(timestamp, 0, t, start, len-start);
    }
    return len;
  }
}
