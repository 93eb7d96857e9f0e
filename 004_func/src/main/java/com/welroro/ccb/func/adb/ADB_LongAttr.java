package com.welroro.ccb.func.adb;

/**
 * A long attribute, encoded as type "1" then its decimal text.
 */
public class ADB_LongAttr extends ADB_Attribute {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/adb/ADB_LongAttr.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/2, 2004/07/08";

    private final static byte[] TYPE = String.valueOf(ADB_Attribute.TYPE_LONG).getBytes();
	private final long _Long;
/** <b> ADB_LongAttr 를 생성한다. </b>
 * @param tmp_long [Long]
 */
public ADB_LongAttr(long tmp_long) { super(); _Long = tmp_long; }
/** <b> ADB_LongAttr 를 복사 생성한다. </b>
 * @param tmp_adb_longattr [Copy ADB_LongAttr]
 */
public ADB_LongAttr(ADB_LongAttr tmp_adb_longattr) { super(); _Long = tmp_adb_longattr._Long; }
/** <b> byte array에서 ADB_LongAttr를 생성한다. </b>
 * @param tmp_adb_barray [Message byte array]
 * @param tmp_off [Begin offset]
 * @param tmp_len [Length]
 */
public ADB_LongAttr(byte[] tmp_adb_barray, int tmp_off, int tmp_len) { 
    super(); 
    // Text outside the long range, or empty text, throws NumberFormatException rather than
    // wrapping.
    _Long = Long.parseLong(new String(tmp_adb_barray, tmp_off, tmp_len));
}
/** <b> ADB_LongAttr에서 long값을 반환한다. </b>
 * @return long [long value]
 */		
public long getValue() { return _Long; }
/** <b> ADB_LongAttr의 타입(ADB_Attribute.TYPE_LONG)을 반환한다. </b>
 * @return short [Attribute type]
 */
public short getType() { return ADB_Attribute.TYPE_LONG; }
/** <b> ADB_LongAttr를 ADB_ByteArray에 serialize한다. </b>
 * @param tmp_adb_bytearray [Serialize destination]
 */
public void serialize(ADB_ByteArray tmp_adb_bytearray) {
	tmp_adb_bytearray.append(TYPE).append(0);
	// Long.toString writes plain decimal with a leading minus for negatives, the form parseLong
	// expects when read back.
	tmp_adb_bytearray.append((new Long(_Long)).toString().getBytes()).append(0);
}
}
