package com.welroro.ccb.func.adb;

/**
 * A string attribute, encoded as type "3" then the string's bytes; any unknown type code is also
 * decoded into this class.
 */
public class ADB_StringAttr extends ADB_Attribute {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/adb/ADB_StringAttr.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/2, 2004/07/08";

    private final static byte[] TYPE = String.valueOf(ADB_Attribute.TYPE_STRING).getBytes();
	private final String _String;
/** <b> ADB_StringAttr를 생성한다. </b>
 * @param tmp_string [string]
 */
public ADB_StringAttr(String tmp_string) { super(); _String = tmp_string; }
/** <b> ADB_StringAttr를 복사 생성한다. </b>
 * @param tmp_adb_stringattr [Copy message]
 */
public ADB_StringAttr(ADB_StringAttr tmp_adb_stringattr) { super(); _String = tmp_adb_stringattr._String; }
/** <b> byte_array로부터 ADB_StringAttr를 생성한다. </b>
 * @param tmp_barray [message byte array]
 * @param tmp_offset [begin offset]
 * @param tmp_length [length]
 */
public ADB_StringAttr(byte[] tmp_barray, int tmp_offset, int tmp_length) { 
    super(); 
    // The value may be empty when its terminator follows directly, giving an empty string, never
    // null.
    _String = new String(tmp_barray, tmp_offset, tmp_length);
}
/** <b> ADB_StringAttr에서 String 값을 반환한다. </b>
 * @return String [string value]
 */		
public String getValue() { return _String; }
/** <b> ADB_StringAttr의 타입(ADB_Attribute.TYPE_STRING)을 반환한다. </b>
 * @return short [Attribute type]
 */
public short getType() { return ADB_Attribute.TYPE_STRING; }
/** <b> ADB_StringAttr의 값을 ADB_ByteArray에 serialize한다. </b>
 * @param tmp_adb_bytearray [Serialize destination]
 */
public void serialize(ADB_ByteArray tmp_adb_bytearray) {
	tmp_adb_bytearray.append(TYPE).append(0);
	// A string holding a NUL character would end the field early when decoded, splitting it into a
	// shorter value; a null string throws NullPointerException.
	tmp_adb_bytearray.append(_String.getBytes()).append(0);
}
}
