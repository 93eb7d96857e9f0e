package com.welroro.ccb.func.adb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A growable byte buffer used as the serialization target for attributes; every append returns
 * this so writes can be chained.
 */
public class ADB_ByteArray extends ByteArrayOutputStream {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/adb/ADB_ByteArray.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/2, 2004/07/08";

/** <b> ADB_ByteArray를 생성한다. </b>
 */
public ADB_ByteArray() {
    super();
}
/** <b> ADB_ByteArray를 생성한다. </b>
 * @param tmp_adb_bytearray [Copy msg. source]
 */
public ADB_ByteArray(ADB_ByteArray tmp_adb_bytearray) {
    super();
	try {
    	// The write(byte[]) overload declares IOException, but an in-memory stream never throws
    	// it, so the empty catch only satisfies the compiler.
    	super.write(tmp_adb_bytearray.bytes());
	} catch (IOException ie) {
	}
}
/** <b> ADB_ByteArray를 생성한다. </b>
 * @param tmp_adb_barray [Maessage byte_array]
 */
public ADB_ByteArray(byte[] tmp_adb_barray) {
    super();
	try {
    	super.write(tmp_adb_barray);
	} catch (IOException ie) {
	}
}
/** <b> ADB_ByteArray의 메쎄지를 반환한다. </b>
 * @return condition value [메쎄지]
 */
public byte[] bytes() { return super.toByteArray();}
/** <b> ADB_ByteArray에 byte_array를 첨가한다. </b>
 * @param tmp_adb_barray [Maessage byte array]
 */
public ADB_ByteArray append(byte[] tmp_adb_barray) {
	try {
    	// Passing null throws NullPointerException here; it is not caught by the IOException
    	// handler.
    	super.write(tmp_adb_barray);
	} catch (IOException ie) {
	}
	return this;
}
/** <b> ADB_ByteArray에 byte_array에 off의 시작과 len의 길이만큼 첨가한다. </b>
 * @param tmp_adb_barray [Maessage byte array]
 */
public ADB_ByteArray append(byte[] tmp_adb_barray, int off, int len) {
	// This overload declares no IOException, so no try block is needed.
	super.write(tmp_adb_barray, off, len);
	return this;
}
/** <b> ADB_ByteArray에 하나의 byte를 첨가한다. </b>
 * @param b [Maessage byte]
 */
public ADB_ByteArray append(int b) {
	super.write(b);
	return this;
}
/** <b> tmp_adb_barray byte_array의 src_off 번째 부터 len 길이만큼 내부 buffer의 dest_off 부터 복사한다. </b>
 * @param tmp_adb_barray [Maessage byte array]
 * @param src_off [source node]
 * @param dest_off [destination node] 
 * @param len [length]
 */
public void set(byte[] tmp_adb_barray, int src_off, int dest_off, int len) { 
	// This copies straight into the backing buffer without changing count, so bytes written past
	// the current size stay invisible to bytes() until enough is appended to reach them.
	System.arraycopy(tmp_adb_barray, src_off, super.buf, dest_off, len); 
}
}
