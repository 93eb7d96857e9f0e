package com.welroro.ccb.func.adb;

/**
 * A single-character attribute, encoded as type "0" then the character's text.
 */
public class ADB_CharAttr extends ADB_Attribute {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/adb/ADB_CharAttr.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/2, 2004/07/08";

    private final static byte[] TYPE = String.valueOf(ADB_Attribute.TYPE_CHAR).getBytes();
    private final char _Char;
/** <b> ADB_CharAttr 를 생성한다. </b>
 * @param tmp_char [Character]
 */
public ADB_CharAttr(char tmp_char) { super(); _Char = tmp_char; }
/** <b> ADB_CharAttr를 복사 생성한다. </b>
 * @param tmp_char [Copy attribute]
 */
public ADB_CharAttr(ADB_CharAttr tmp_char) { super(); _Char = tmp_char._Char; }
/** <b> byte_array의 메쎄지를 이용하여 ADB_CharAttr를 생성한다. </b>
 * @param tmp_adb_bytearray [Message byte_array]
 * @param tmp_off [Begin offset]
 * @param tmp_len [Length]
 */
public ADB_CharAttr(byte[] tmp_adb_bytearray, int tmp_off, int tmp_len) {
    super();
    // Only the first decoded character is kept; an empty value field throws
    // ArrayIndexOutOfBoundsException.
    _Char = (new String(tmp_adb_bytearray, tmp_off, tmp_len)).toCharArray()[0];
}
/** <b> ADB_CharAttr에서 문자를 반환한다. </b>
 * @return char [문자]
 */		
public char getValue() { return _Char; }
/** <b> ADB_CharAttr의 타입을 반환한다. </b>
 * @return short [Attribute type]
 */
public short getType() { return ADB_Attribute.TYPE_CHAR; }
/** <b> ADB_CharAttr의 값을 ADB_ByteArray사용하여 배열화한다. </b>
 * @param tmp_adb_bytearray [Serialize destination]
 */
public void serialize(ADB_ByteArray tmp_adb_bytearray) {
	tmp_adb_bytearray.append(TYPE).append(0);
	// The character is written in the platform default charset, so a non-ASCII char may take
	// several bytes; the reader must decode with the same charset.
	tmp_adb_bytearray.append((new Character(_Char)).toString().getBytes()).append(0);
}
}
