package com.welroro.ccb.func.adb;

/**
 * A double attribute, encoded as type "2" then its decimal text.
 */
public class ADB_DoubleAttr extends ADB_Attribute {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/adb/ADB_DoubleAttr.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/2, 2004/07/08";

    private final static byte[] TYPE = String.valueOf(ADB_Attribute.TYPE_DOUBLE).getBytes();
	private final double _Double;
/** <b> ADB_DoubleAttr 를 생성한다. </b>
 * @param tmp_double [Double]
 */
public ADB_DoubleAttr(double tmp_double) { super(); _Double = tmp_double; }
/** <b> ADB_DoubleAttr를 복사하여 생성한다. </b>
 * @param tmp_adb_doubleattr [Copy double-type-attribute]
 */
public ADB_DoubleAttr(ADB_DoubleAttr tmp_adb_doubleattr) { super(); _Double = tmp_adb_doubleattr._Double; }
/** <b> byte array의 메쎄지를 사용하여 ADB_DoubleAttr를 생성한다. </b>
 * @param tmp_adb_barray [Message byte array]
 * @param tmp_off [Begin_offset]
 * @param tmp_len [Length]
 */
public ADB_DoubleAttr(byte[] tmp_adb_barray, int tmp_off, int tmp_len) { 
    // Accepts any text Double.parseDouble does, including "NaN" and "Infinity"; an empty field
    // throws NumberFormatException.
    super(); _Double = Double.parseDouble(new String(tmp_adb_barray, tmp_off, tmp_len));
}
/** <b> ADB_DoubleAttr에서 double값을 반환한다. </b>
 * @return Double 
 */		
public double getValue() { return _Double; }
/** <b> ADB_DoubleAttr의 타입(ADB_Attribute.TYPE_DOUBLE)을 반환한다. </b>
 * @return short [Attribute type]
 */
public short getType() { return ADB_Attribute.TYPE_DOUBLE; }
/** <b> ADB_DoubleAttr의 값을 ADB_ByteArray에 배열화한다. </b>
 * @param tmp_adb_bytearray [Serialize destination]
 */
public void serialize(ADB_ByteArray tmp_adb_bytearray) {
	tmp_adb_bytearray.append(TYPE).append(0);
	// Double.toString may produce exponent form, e.g. 1.0E10, which parseDouble reads back to the
	// same value.
	tmp_adb_bytearray.append((new Double(_Double)).toString().getBytes()).append(0);
}
}
