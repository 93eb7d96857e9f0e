package com.welroro.ccb.func.adb;

/**
 * AccessDB에 사용하는 속성들의 상위클래스 Attribute는 4개의 타입이 있다. 각 타입에 대한 정의는 위에서
 * 정의한 상수를 사용한다. TYPE_CHAR 은 character tyep을 나타내고 TYPE_LONG은 porting전 Java의
 * LongInteger이다. TYPE_DOUBLE은 porting전 java의 double이다. TYPE_STRING은 String 이다.
 * *************************************************************************************
 */
public abstract class ADB_Attribute {
	public static final String WHAT_ID =
		"@(#)bsst_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/adb/ADB_Attribute.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/2, 2004/07/08";

	/** <b>한 문자를 나타낸다. 0000H ~ FFFFH</b> */
	public final static short TYPE_CHAR = 0;
	/** <b>메모리의 부호있는 10진수 정수 -9,223,372,036,854,775,808~9,223,372,036,854,775,807</b> */
	public final static short TYPE_LONG = 1;
	/** <b>부호있는 64비트 부동 소수점 double값 IEEE 754 +- 1,7E +- 308</b> */
	public final static short TYPE_DOUBLE = 2;
	/** <b>문자 열, string 의 마지막은 "0x00" 이다</b> */
	public final static short TYPE_STRING = 3;

	/**
	 * <b> Attribute의 타입을 리턴한다. 0 : Character 1 : Long Integer 2 : double 3 : String
	 * </b>
	 * 
	 * @return short [Attribute의 타입]
	 */
	public abstract short getType();

	/**
	 * <b> ADB_Attribute 값들을 ADB_ByteArray로 포장해 준다. </b>
	 * 
	 * @param tmp_adb_bytearray
	 *            [포장될 destination]
	 */
	public abstract void serialize(ADB_ByteArray tmp_adb_bytearray);

	/**
	 * <b> 포장된 byte 배열에서 ADB_Attribute를 생성한다. </b>
	 * 
	 * @param barray
	 *            [ADB_Attribute를 포장한 byte 배열]
	 * @param begin
	 *            [byte 배열에서 ADB_Attribute가 포장된 구간의 시작 offset]
	 * @return ADB_Attribute object
	 */
	public static ADB_Attribute createInstance(byte[] barray, int begin) {
		// Each attribute is encoded as two NUL-terminated ASCII fields, the type digits then the
		// value text; for example the long 42 becomes '1',0,'4','2',0. No bounds check is made, so
		// a missing terminator runs off the array with ArrayIndexOutOfBoundsException.
		int idx, off = begin;

		// the first byte of the type field is taken without checking for the terminator
		for (idx = off + 1; 0 != barray[idx]; ++idx)
			;
		// A non-numeric type field throws NumberFormatException here, before any attribute is
		// built.
		short type = Short.parseShort(new String(barray, off, idx - off));
		// The value field starts just past the type terminator, and its length excludes its own
		// NUL, so an empty value gives length zero.
		for (idx = off = idx + 1; 0 != barray[idx]; ++idx)
			;
		// Any type code other than 0, 1 or 2 falls through to a string attribute, so unknown codes
		// are read as text rather than rejected.
		ADB_Attribute attr = null;
		if (ADB_Attribute.TYPE_CHAR == type)
			attr = new ADB_CharAttr(barray, off, idx - off);
		else if (ADB_Attribute.TYPE_LONG == type)
			attr = new ADB_LongAttr(barray, off, idx - off);
		else if (ADB_Attribute.TYPE_DOUBLE == type)
			attr = new ADB_DoubleAttr(barray, off, idx - off);
		else
			attr = new ADB_StringAttr(barray, off, idx - off);

		// The caller must find the next attribute itself, one byte past this value's terminator,
		// since no end offset is returned.
		return attr;
	}
}
