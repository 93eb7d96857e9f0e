package com.welroro.ccb.func.asn1;

/**
 * Helpers for reading single bits and for big-endian unsigned values from header bytes.
 */
public class BitUtils {

	/**
	 * gets a value to check and the bit fragment checked or not.
	 * 
	 * @param pValue
	 *            The value to check
	 * @param pPosition
	 *            The position of the bit beginning counting from 1
	 * @return <tt>true</tt> if the bit at the specified
	 * 		position is 0, <tt>false</tt> otherwise.
	 */
	public static boolean isBitUnSet(int pValue, int pPosition) {
		return !isBitSet(pValue, pPosition);
	}

	/**
	 * 
	 * gets a value to check and the bit fragment checked or not.
	 * 
	 * @param pValue
	 *            The value to check
	 * @param pPosition
	 *            The position of the bit beginning counting from 1
	 * @return <tt>true</tt> if the bit at the specified
	 * 		position is 1, <tt>false</tt> otherwise.
	 */
	public static boolean isBitSet(int pValue, int pPosition) {
		// Positions count from 1, so position 1 tests mask 0x01 and position 8 tests 0x80.
		pPosition--;
		return (pValue & (1 << pPosition)) != 0;
	}

	/**
	 * 
	 * gets a value to check and the bit fragments checked or not.
	 * 
	 * @param pValue
	 *            The value to check
	 * @param pPositions
	 *            The positions of the bits beginning counting from 1
	 * @return <tt>true</tt> if all bits at the passed
	 * 		positions are 1, <tt>false</tt> otherwise.
	 */
	public static boolean isBitSet(int pValue, int... pPositions) {

		boolean result = true;
		// With no positions given, the loop never runs and the result is true.
		for (int i = 0; i < pPositions.length; i++) {
			result = result && isBitSet(pValue, pPositions[i]);
			if (!result)
				return false;
		}

		return true;

	}

	/**
	 * decode the byte fragment into an <tt>int</tt> value.
	 * 
	 * @param pMsgHeader
	 *            The header fragment of the BER data
	 * @return The int value of the header fragment
	 */
	public static int decodeOneByteIntValue(byte... pMsgHeader) {

		// Masking with 0xff turns the signed byte into 0..255, e.g. byte -1 gives 255.
		return pMsgHeader[0] & 0xff;

	}

	/**
	 * decode the byte fragment into an <tt>int</tt> value.
	 * 
	 * @param pMsgHeader
	 *            The header fragment of the BER data
	 * @return The int value of the header fragment
	 */
	public static int decodeTwoByteIntValue(byte... pMsgHeader) {

		return (pMsgHeader[0] & 0xff) << 8 | pMsgHeader[1] & 0xff;

	}

	/**
	 * decode the byte fragment into an <tt>int</tt> value.
	 * 
	 * @param pMsgHeader
	 *            The header fragment of the BER data
	 * @return The int value of the header fragment
	 */
	public static int decodeThreeByteIntValue(byte... pMsgHeader) {

		return (pMsgHeader[0] & 0xff) << 16 | (pMsgHeader[1] & 0xff) << 8
				| pMsgHeader[2] & 0xff;

	}

	/**
	 * decode the byte fragment into an <tt>int</tt> value.
	 * 
	 * @param pMsgHeader
	 *            The header fragment of the BER data
	 * @return The int value of the header fragment
	 */
	public static int decodeFourByteIntValue(byte... pMsgHeader) {

		// If the first byte has its top bit set, the result is negative, e.g. 0x80 0x00 0x00 0x00
		// gives Integer.MIN_VALUE.
		return (pMsgHeader[0] & 0xff) << 24 | (pMsgHeader[1] & 0xff) << 16
				| (pMsgHeader[2] & 0xff) << 8 | pMsgHeader[3] & 0xff;

	}

}
