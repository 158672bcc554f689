/*
 * Static helpers for primitive arrays and binary data. The fill methods write one value into every
 * slot and skip a null array or null rows. The copy methods move elements from index 0 up to the
 * shorter length, with an optional count cap, and do no null checks. The byte helpers pad a string
 * into a fixed-width field, read a zero-terminated fixed-width string back from a stream, and read
 * or write little-endian ints and shorts at an index.
 */
package app.util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Classe con funzioni utili per gestire gli array
 *
 */
public class ArrayUtils {
	
	
	
	//FILL
	/** Scrive value in ogni posta di array 	 */
	public static void fill(boolean array[], boolean value) {
		if (array == null) { return; }
		
		for (int i = 0; i < array.length; i++) { array[i] = value; }
	}
	
	/** Scrive value in ogni posta di array 	 */
	public static void fill(byte array[], byte value) {
		if (array == null){ return; }
		
		for (int i = 0; i < array.length; i++) { array[i] = value; }
	}
	
	/** Scrive value in ogni posta di array 	 */
	public static void fill(char array[], char value) {
		if (array == null) { return; }
		
		for (int i = 0; i < array.length; i++) { array[i] = value; }
	}
	
	/** Scrive value in ogni posta di array 	 */
	public static void fill(short array[], short value) {
		if (array == null) { return;	}
		for (int i = 0; i < array.length; i++) {
			array[i] = value;
		}
	}
	
	/** Scrive value in ogni posta di array 	 */
	public static void fill(int array[], int value) {
		if (array == null) { return; }
		
		for (int i = 0; i < array.length; i++) {
			array[i] = value;
		}
	}
	
	/** Scrive value in ogni posta di array 	 */
	public static void fill(byte array[][], byte value) {
		// Null rows are skipped, so a jagged array is filled only in the rows that exist.
		if (array == null) { return; }
		
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null) {
				for (int j = 0; j < array[i].length; j++) {
					array[i][j] = value;
				}
			}
		}
	}
	
	/** Scrive value in ogni posta di array 	 */
	public static void fill(char array[][], char value) {
		if (array == null) { return; }
		
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null) {
				for (int j = 0; j < array[i].length; j++) {
					array[i][j] = value;
				}
			}
		}
	}
	
	/** Scrive value in ogni posta di array 	 */
	public static void fill(short array[][], short value) {
		if (array == null) { return; }
		
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null) {
				for (int j = 0; j < array[i].length; j++) {
					array[i][j] = value;
				}
			}
		}
	}
	
	/** Scrive value in ogni posta di array 	 */
	public static void fill(int array[][], int value) {
		if (array == null) { return; }
		
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null) {
				for (int j = 0; j < array[i].length; j++) {
					array[i][j] = value;
				}
			}
		}
	}
	
	//COPY
	
	/**
	 * Fa una copia nell'array dst a partire dalla posizione dstIndex a partire
	 * dall'array src  a partire dalla posizione srcIndex fino totalCopyCount
	 * 
	 */
	public static void copy(byte[] dst, int dstIndex, byte[] src, int srcIndex, int totalCopyCount) {
		// Only a start index past the end is caught here, so both indexes must be non-negative.
		if (dstIndex >= dst.length) { return; }
		if (srcIndex >= src.length) { return; }		
		
		// The count is the smallest of the room left in dst, the elements left in src and
		// totalCopyCount. For example, dst length 10, dstIndex 8, src length 5, srcIndex 1 and
		// totalCopyCount 4 give min(2, 4) = 2 and then min(2, 4) = 2, so dst[8..9] receives
		// src[1..2]. A zero or negative totalCopyCount copies nothing.
		int count = Math.min(dst.length - dstIndex, src.length - srcIndex);
		count = Math.min(count, totalCopyCount);
		
		for (int i = 0; i < count; i++) {
			dst[dstIndex + i] = src[srcIndex + i];
		}
	}
	
	/**
	 * With dst of 3, src of 5 and a count of 4, only three elements move.
	 */
	public static void copy(byte[] dst, byte[] src, int totalCopyCount) {
		int count = Math.min(dst.length, src.length);
		count = Math.min(count, totalCopyCount);
		
		for (int i = 0; i < count; i++) {
			dst[i] = src[i];
		}
	}
	
	public static void copy(short[] dst, short[] src, int totalCopyCount) {
		int count = Math.min(dst.length, src.length);
		count = Math.min(count, totalCopyCount);
		
		for (int i = 0; i < count; i++) {
			dst[i] = src[i];
		}
	}
	
	public static void copy(int[] dst, int[] src, int totalCopyCount) {
		int count = Math.min(dst.length, src.length);
		count = Math.min(count, totalCopyCount);
		
		for (int i = 0; i < count; i++) {
			dst[i] = src[i];
		}
	}
	
	/**
	 * Only the shared prefix is copied, and the tail of a longer dst keeps its old contents.
	 */
	public static void copy(byte[] dst, byte[] src) {
		int count = Math.min(dst.length, src.length);
		for (int i = 0; i < count; i++) {
			dst[i] = src[i];
		}
	}
	
	public static void copy(char[] dst, char[] src) {
		int count = Math.min(dst.length, src.length);
		for (int i = 0; i < count; i++) {
			dst[i] = src[i];
		}
	}
	
	public static void copy(short[] dst, short[] src) {
		int count = Math.min(dst.length, src.length);
		for (int i = 0; i < count; i++) {
			dst[i] = src[i];
		}
	}
	
	public static void copy(int[] dst, int[] src) {
		int count = Math.min(dst.length, src.length);
		for (int i = 0; i < count; i++) {
			dst[i] = src[i];
		}
	}
	
	/**
	 * Each row is clipped to the shorter of the two matching rows, so jagged arrays copy their
	 * common shape. Unlike fill, a null row in either array throws NullPointerException when its
	 * length is read.
	 */
	public static void copy(byte[][] dst, byte[][] src) {
		for (int i = 0; i < dst.length && i < src.length; i++) {
			for (int j = 0; j < dst[i].length && j < src[i].length; j++) {
				dst[i][j] = src[i][j];
			}
		}
	}
	public static void copy(char[][] dst, char[][] src) {
		for (int i = 0; i < dst.length && i < src.length; i++) {
			for (int j = 0; j < dst[i].length && j < src[i].length; j++) {
				dst[i][j] = src[i][j];
			}
		}
	}
	public static void copy(short[][] dst, short[][] src) {
		for (int i = 0; i < dst.length && i < src.length; i++) {
			for (int j = 0; j < dst[i].length && j < src[i].length; j++) {
				dst[i][j] = src[i][j];
			}
		}
	}
	public static void copy(int[][] dst, int[][] src) {
		for (int i = 0; i < dst.length && i < src.length; i++) {
			for (int j = 0; j < dst[i].length && j < src[i].length; j++) {
				dst[i][j] = src[i][j];
			}
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	////////////////////////SETTING UTILITIES//////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	

	public static byte[] stringToBytes(String value, int length) {
		// The result is always exactly length bytes: the string's default-charset bytes, truncated
		// or zero-padded. For example, "AB" with length 4 gives 'A', 'B', 0, 0, and a null value
		// gives all zeros.
		byte[] bytes = new byte[length];
		byte[] strbytes = (value != null) ? value.getBytes() : new byte[0];
		
		for (int i = 0; i < bytes.length; i++) {
			if (i >= strbytes.length) {
				bytes[i] = 0;
			} else {
				bytes[i] = strbytes[i];
			}
		}
		
		return bytes;
	}
	
	public static String readString(DataInputStream in, int bytesCount) throws IOException {
		String value = "";
		byte[] bytes = new byte[bytesCount];
		
		// readFully either fills all bytesCount bytes or throws. The exception is rethrown after
		// printing, so callers still see the failure.
		ArrayUtils.fill(bytes, (byte)0);
		
		try {
			in.readFully(bytes);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}
		
		// Counting stops at the first zero byte, so padding from stringToBytes is dropped. For
		// example, 'A', 'B', 0, 'C' gives "AB".
		int count = 0;
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == 0) { break; }	
			count++;
		}
		
		value = new String(bytes, 0, count);
		return value;
	}
	
	/**
	 * bytes[index] is the lowest byte. Masking with 0xFF before shifting stops a negative byte
	 * from sign-extending. For example, 0x01, 0x00, 0x00, 0x80 gives 0x80000001. index + 3 must be
	 * in range.
	 */
	public static int readInt(byte[] bytes, int index) {
		return ( (int)(bytes[index + 3] & 0xFF) << 24)     		 |
				(int)((bytes[index + 2] & 0xFF) << 16)   		 |
				(int)((bytes[index + 1] & 0xFF) << 8)   		 |
				(int)(bytes[index] & 0xFF);
	}

	/**
	 * The short cast keeps the low 16 bits, so 0x34, 0x12 gives 0x1234 and a high byte of 0xFF
	 * gives a negative result.
	 */
	public static short readShort(byte[] bytes, int index) {
		return (short)( (int) ((bytes[index + 1] & 0xFF) << 8)   |
						(int) (bytes[index] & 0xFF) );
	}
	
	/**
	 * Scrive il valore value nel vettore bytes a partire dalla posizione indicata in index
	 * in ordine little-endian: ogni byte si ottiene con una maschera e uno shift a destra.
	 * 
	 */
	public static void writeInt(byte[] bytes, int index, int value) {
		// The byte cast keeps only the low 8 bits, so sign bits from >> 24 do not matter. readInt
		// at the same index returns value.
		bytes[index + 3] = (byte) ((value & 0xFF000000) >> 24);
		bytes[index + 2] = (byte) ((value & 0x00FF0000) >> 16);
		bytes[index + 1] = (byte) ((value & 0x0000FF00) >> 8);
		bytes[index + 0] = (byte) (value & 0x000000FF);
	}
	
}//fine classe
