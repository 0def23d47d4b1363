/*
 * Builds random 36-character hyphenated identifiers from 16 random bytes in the random-based UUID
 * layout; generateID varies the first character so that it is never a digit.
 */
package com.ellelia.util;

import java.util.Random;

public class UUIDUtil {
   private static final String NL_HEX_CHARS = "0123456789abcdef";
   private static final String NL_INIT_CHAR = "_abcdef";
   private static final byte INDEX_TYPE = 6;
   private static final byte INDEX_VARIATION = 8;
   private static final byte TYPE_RANDOM_BASED = 4;
   private static final Random rnd = new Random();

   public static String generateUUID() {
      byte[] uuid = new byte[16];
      rnd.nextBytes(uuid);
      // Forces the version nibble of byte 6 to 4 and the top two bits of byte 8 to 10, which are
      // the variant bits of the standard UUID layout.
      uuid[INDEX_TYPE] &= 0x0F;
      uuid[INDEX_TYPE] |= 0x40;
      uuid[INDEX_VARIATION] &= 0x3F;
      uuid[INDEX_VARIATION] |= 0x80;
      StringBuffer b = new StringBuffer(36);
      int hex;
      for (int i = 0; i < 16; i++) {
         // Hyphens before bytes 4, 6, 8 and 10 give the 8-4-4-4-12 grouping.
         if (i == 4 || i == 6 || i == 8 || i == 10) {
            b.append('-');
         }
         hex = uuid[i] & 0xff;
         b.append(NL_HEX_CHARS.charAt(hex >> 4));
         b.append(NL_HEX_CHARS.charAt(hex & 0x0F));
      }
      return b.toString();
   }

   public static String generateID() {
      byte[] uuid = new byte[16];
      rnd.nextBytes(uuid);
      uuid[INDEX_TYPE] &= 0x0F;
      uuid[INDEX_TYPE] |= 0x40;
      uuid[INDEX_VARIATION] &= 0x3F;
      uuid[INDEX_VARIATION] |= 0x80;
      StringBuffer b = new StringBuffer(36);
      int hex;
      for (int i = 0; i < 16; i++) {
         hex = uuid[i] & 0xff;
         // Byte 0 yields a random character from NL_INIT_CHAR plus only its high hex digit. This
         // keeps the length at 36 and makes the first character a letter or underscore.
         if (i == 0) {
            int index = rnd.nextInt(NL_INIT_CHAR.length());
            b.append(NL_INIT_CHAR.charAt(index));
            b.append(NL_HEX_CHARS.charAt(hex >> 4));
         } else {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
               b.append('-');
            }
            b.append(NL_HEX_CHARS.charAt(hex >> 4));
            b.append(NL_HEX_CHARS.charAt(hex & 0x0F));
         }
      }
      return b.toString();
   }

   public static void main(String[] args) {
      System.out.println(generateID());
   }
}
