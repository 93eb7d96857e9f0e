package com.welroro.ccb.cfw.wcs.ldap;

/**
 * This class includes methods to decode and encode Base64 encoded character arrays.
 */
public class Base64Coder 
{
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/ldap/Base64Coder.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

   //this array maps the 6 bit values to their characters
   private static char[]  toBase64 = new char[64];    
      
   //this array maps the characters to their 6 bit values
   private static byte[] toSixBit;   
   
   //Static initializer for toBase64 array
   static 
   {
      int i = 0;
      for (char c = 'A'; c <= 'Z'; c++) toBase64[i++] = c;
      for (char c = 'a'; c <= 'z'; c++) toBase64[i++] = c;
      for (char c = '0'; c <= '9'; c++) toBase64[i++] = c;
      toBase64[i++] = '+'; toBase64[i++] = '/';

      //Static initializer for toSixBit array
      toSixBit = new byte[128];
      // -1 marks chars outside the alphabet, '=' among them, so decode rejects padding inside the
      // data.
      for (int k = 0; k < 128; k++) toSixBit[k] = -1;
      for (int k = 0; k < 64; k++) toSixBit[toBase64[k]] = (byte)k;
   }
     
   /**
    * Convert an array of bytes into an array of characters representing 
    * the base64 encoding of those bytes.
    */
   public static char[] encode(byte[] data) 
   {
      // Each started group of 3 bytes yields 4 chars, e.g. 4 bytes give ((4+2)/3)*4 = 8. Empty
      // input gives an empty array.
      char[] out = new char[((data.length + 2) / 3) * 4];
      
      // 3 bytes at a time -> 4 chars
      for (int i = 0, index = 0; i < data.length; i += 3, index += 4) 
      {
         boolean quad = false;
         boolean trip = false;

         // The 0xFF mask stops negative bytes from sign-extending into the upper bits.
         int val = (0xFF & (int) data[i]);
         val <<= 8;
         if ((i + 1) < data.length) 
         {
            val |= (0xFF & (int) data[i + 1]);
            trip = true;
         }
         
         val <<= 8;
         if ((i + 2) < data.length) 
         {
            val |= (0xFF & (int) data[i + 2]);
            quad = true;
         }
         
         // Chars are filled from the last to the first, each shift exposing the next 6 bits. One
         // leftover byte gives two '=', two leftover bytes give one.
         out[index + 3] = quad ? toBase64[(val & 0x3F)] : '=';
         val >>= 6;
         out[index + 2] = trip ? toBase64[(val & 0x3F)] : '=';
         val >>= 6;
         out[index + 1] = toBase64[(val & 0x3F)];
         val >>= 6;
         out[index] = toBase64[(val & 0x3F)];
      }
      
      return out;
   }

   /**
    * Convert an array of Base64 encoded characters into an
    * array of bytes representing the decoded data.
    */
   public static byte[] decode(char[] data) 
   {
      // Check that length is a multiple of 4
      int len = data.length;
      if (len % 4 != 0) 
      {
         throw new IllegalArgumentException("Length of input array is not a multiple of 4 ");
      }

      // Ignore the padding of '=' chars at the end
      while (len > 0 && data[len-1] == '=') len--;
      
      // Allocate new array large enough to fit decoded data.
      byte[] out = new byte[len * 3 / 4];

      // Main decoding loop operates on 4 chars -> 3 bytes at a time
      for (int i = 0, outIndex = 0; i < len;) 
      {
         // Get the next four chars, substituting 'A' (0) for padding
         char c0 = data[i++];
         // This reads within the array because the length was a multiple of 4 before stripping. If
         // the char here is '=', it maps to -1 and is rejected.
         char c1 = data[i++];
         // Missing chars count as 'A' (value 0), and the breaks on out.length keep their zero bits
         // out of the result.
         char c2 = (i < len) ? data[i++] : 'A';
         char c3 = (i < len) ? data[i++] : 'A';
         
         // toSixBit has only 128 entries, so larger chars are rejected before indexing.
         if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) 
         {
            throw new IllegalArgumentException("Invalid character in encoded array");
         }

         byte b0 = toSixBit[c0];
         byte b1 = toSixBit[c1];
         byte b2 = toSixBit[c2];
         byte b3 = toSixBit[c3];
         
         if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) 
         {
            throw new IllegalArgumentException("Invalid character in encoded array");
         }

         // 4 x 6 = 24 bits = 3 bytes
         int o0 = (b0 << 2) | (b1 >>> 4);
         // o1 takes the low 4 bits of b1 and the high 4 bits of b2; o2 takes the low 2 bits of b2
         // and all of b3.
         int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
         int o2 = ((b2 & 3) << 6) | b3;

         out[outIndex++] = (byte)o0;
         if (outIndex == out.length) break;
         out[outIndex++] = (byte)o1;
         if (outIndex == out.length) break;
         out[outIndex++] = (byte)o2;
      }
      return out;
   }
}
