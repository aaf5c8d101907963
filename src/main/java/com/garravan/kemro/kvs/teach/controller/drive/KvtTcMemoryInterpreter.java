/*
 * Turns int arrays holding one byte per entry into floats, booleans, strings and ints. Byte order
 * is set by one shared static flag that all readers consult.
 */
package com.garravan.kemro.kvs.teach.controller.drive;

/**
 * Utility class to get KEMRO values out of int (TwinCAT) memory.
 */
public class KvtTcMemoryInterpreter {

	/**
	 * If true: read memory bytes in LITTLE endian.
	 */
	public static boolean IS_LITTLE_ENDIAN = true;
	
	/**
	 * Entries 0 to 3 form the IEEE bits: little-endian {0x00, 0x00, 0x80, 0x3F} gives 0x3F800000,
	 * which is 1.0f. The top entry needs no mask because the shift drops its upper bits, and
	 * entries past 3 are ignored.
	 */
	public static float getFloat(int[] _memory) {
		if(_memory.length <4 ) throw new IllegalArgumentException("Float values should be >=4 byte, but actually where " + _memory.length); 
		float result;
		int tmp;
		if(IS_LITTLE_ENDIAN) {
			tmp = _memory[3] << 24 | (_memory[2] & 0xff) << 16 | (_memory[1] & 0xff) << 8 | (_memory[0] & 0xff);
		} else {
			tmp = _memory[0] << 24 | (_memory[1] & 0xff) << 16 | (_memory[2] & 0xff) << 8 | (_memory[3] & 0xff);		
		}
		
		result = Float.intBitsToFloat(tmp);
	     return result;
	}
	public static float getFloat(int[] _memdump, int _startIx, int _len) {
		int[] tmp = new int[_len];
		System.arraycopy(_memdump, _startIx, tmp, 0, _len);
		return getFloat(tmp);
	}

	public static boolean getBoolean(int[] _vardata) {
		int sum=0;
		for(int i=0; i<_vardata.length;i++){
			sum+=_vardata[i];
		}
		// Only a sum of exactly 1 counts, so {1,0,0,0} is true but {1,1} or {2} is false.
		return sum==1;
	}
	public static String getString(int[] _data, int _startPos, int _len) throws ArrayIndexOutOfBoundsException{
		if(_data==null || _data.length==0)return null;
		StringBuffer stb = new StringBuffer();
		// Byte order does not affect single-byte characters, so both settings read the same.
		{
			// Zero entries become spaces and are not trimmed. Reading past the end of _data throws
			// ArrayIndexOutOfBoundsException.
			for (int j = _startPos; j < (_len+_startPos); j++) {
				char c = (char) _data[j];
				c = c > 0 ? c : ' ';
				stb.append(c);
			}
		}
		return stb.toString();
	}
	public static float[] getFloatArray(int[] _memdump, int _startIx, int _elemCount) {
		float[] arr = new float[_elemCount];
		for (int i = 0; i < _elemCount; i++) {
			// Element i starts at _startIx + 4 * i, so the floats must be packed without gaps.
			float f = getFloat(_memdump, _startIx + 4 * i, 4);
			arr[i] = f;
		}
		return arr;
	}
	public static int getInt(int[] _memory, int _i, int _childSize) {
		if(_memory.length <2 ) throw new IllegalArgumentException("TC INT values should have 2 bytes, but actually where " + _memory.length); 
		int result =0;
		if(IS_LITTLE_ENDIAN) {
			// Only entries 0 and 1 are read, and the result is not sign-extended: entries {0xFF,
			// 0xFF} give 65535, not -1.
			result = _memory[1] << 8  | (_memory[0] & 0xff);
		} else {	
			result = _memory[0] << 8 | (_memory[1] & 0xff);		
		}
		return result;
	}
}
