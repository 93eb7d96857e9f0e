package com.welroro.ccb.func.util;

/**
 * This class contains two static methods to convert an array of bytes to a String in Base64 notation and viceversa 
 *
 */
public class Base64 {

  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/util/Base64.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
  /**
   * Uses the standard alphabet: A-Z, a-z, 0-9, '+' and '/'. The URL-safe variant is not supported.
   */
  static private char[] toBase64 = new char[64];
  static {
    int i = 0;
    for (char c = 'A'; c <= 'Z'; c++)
      toBase64[i++] = c;
    for (char c = 'a'; c <= 'z'; c++)
      toBase64[i++] = c;
    for (char c = '0'; c <= '9'; c++)
      toBase64[i++] = c;
    toBase64[i++] = '+';
    toBase64[i++] = '/';
  }

  /**
   * Reverse lookup indexed by character code, with 128 entries for ASCII. A value of -1 marks a
   * character outside the alphabet. decode rejects codes above 127 before indexing.
   */
  static private byte[] toSixBit = new byte[128];
  static {
    for (int i = 0; i < toSixBit.length; i++)
      toSixBit[i] = -1;
    for (int i = 0; i < 64; i++)
      toSixBit[toBase64[i]] = (byte) i;

  }

  /**
   * Converts a byte array into a string of characters in Base64 notation
   * @param pBytes the byte to convert
   * @return a String containing the byte array as a string using Base64 representation
   * 
   */  
  static public String byteArrayToBase64(byte... pBytes) {
    return String.valueOf(encode(pBytes));
  }

  /**
   * Converts a string in Base64 notation into a byte array
   * @param pBase64 the string to decode
   * @return the decoded bytes
   */
  static public byte[] base64ToByteArray(String pBase64) {
    return decode(pBase64.toCharArray());
  }

  /**
   * Encodes a byte array into Base64 format.
   * No blanks or line breaks are inserted.
   * 
   * @param pIn an array containing the data bytes to be encoded.
   * @return A character array with the Base64 encoded data.
   */
  static public char[] encode(byte... pIn) {
    int iLen = pIn.length;
    // Counts only the data characters. For 4 bytes this gives (16+2)/3 = 6, while oLen gives 8, so
    // the last two characters are '='.
    int oDataLen = (iLen * 4 + 2) / 3; // output length without padding
    int oLen = ((iLen + 2) / 3) * 4; // output length including padding
    char[] out = new char[oLen];
    int ip = 0;
    int op = 0;
    while (ip < iLen) {
      int i0 = pIn[ip++] & 0xff;
      // Missing trailing bytes are treated as zero. Their output positions are at or beyond
      // oDataLen and are written as '='.
      int i1 = ip < iLen ? pIn[ip++] & 0xff : 0;
      int i2 = ip < iLen ? pIn[ip++] & 0xff : 0;
      int o0 = i0 >>> 2;
      int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
      int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
      int o3 = i2 & 0x3f;
      out[op++] = toBase64[o0];
      out[op++] = toBase64[o1];
      out[op] = op < oDataLen ? toBase64[o2] : '=';
      op++;
      out[op] = op < oDataLen ? toBase64[o3] : '=';
      op++;
    }
    return out;
  }

  /**
   * Decodes a byte array from Base64 format.
   * No blanks or line breaks are allowed within the Base64 encoded data.
   * 
   * @param pIn a character array containing the Base64 encoded data.
   * @return An array containing the decoded data bytes.
   * @throws IllegalArgumentException If the input is not valid Base64 encoded data.
   */
  static public byte[] decode(char... pIn) {
    int iLen = pIn.length;
    // Only padded input is accepted. For example, "QQ" is rejected, but "QQ==" is accepted.
    if (iLen % 4 != 0)
      throw new IllegalArgumentException("Length of input array is not a multiple of 4 ");

    // Strips all trailing '=' characters. An input made entirely of '=' yields an empty array.
    while (iLen > 0 && pIn[iLen - 1] == '=')
      iLen--;
    // For example, "QQ==" gives iLen 2 and oLen 1, so it decodes to one byte.
    int oLen = (iLen * 3) / 4;
    byte[] out = new byte[oLen];
    int ip = 0;
    int op = 0;
    while (ip < iLen) {
      int i0 = pIn[ip++];
      // With one data character left over (iLen % 4 == 1), this reads a '=' and throws an invalid
      // character error.
      int i1 = pIn[ip++];
      // Missing positions are filled with 'A', which maps to 0. The bounds checks against oLen
      // below ensure no extra bytes are written.
      int i2 = ip < iLen ? pIn[ip++] : 'A';
      int i3 = ip < iLen ? pIn[ip++] : 'A';
      if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127)
        throw new IllegalArgumentException("Invalid character in encoded array");
      int b0 = toSixBit[i0];
      int b1 = toSixBit[i1];
      int b2 = toSixBit[i2];
      int b3 = toSixBit[i3];
      if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
        throw new IllegalArgumentException("Invalid character in encoded array");
      int o0 = (b0 << 2) | (b1 >>> 4);
      int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
      int o2 = ((b2 & 3) << 6) | b3;
      out[op++] = (byte) o0;
      if (op < oLen)
        out[op++] = (byte) o1;
      if (op < oLen)
        out[op++] = (byte) o2;
    }
    return out;
  }

}
