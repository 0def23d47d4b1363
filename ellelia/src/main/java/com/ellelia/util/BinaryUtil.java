/*
 * Turns hex-dump text back into bytes. Each element's toString is one line. Up to 16 two-digit hex
 * values are read after ": ", and each one is written as a byte.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class BinaryUtil {
    private static final String COLON_SPACE = ": ";
    private static final int INDEX_NOT_FOUND = -1;

    //Magic numbers
    private static final int OFFSET = 3;
    private static final int MID = 7;
    private static final int END = 15;
    private static final int HEX = 16;

    public static void writeBinary(Vector v, OutputStream os) throws IOException {
        for (int i = 0; i < v.size(); i++) {
            String line = v.get(i).toString();
            int idx = line.indexOf(COLON_SPACE);
            if (idx == INDEX_NOT_FOUND) continue;
            // Data starts three characters after the colon, one past the ": " pair.
            idx += OFFSET;
            for (int j = 0; j < HEX; j++) {
                char c1 = line.charAt(idx++);
                // A space where a pair should begin ends this line early.
                if (c1 == ' ') break;
                char c2 = line.charAt(idx++);
                idx++;
                // After the 8th and 16th pair an extra gap character is skipped; every pair is
                // already followed by one separator.
                if (j==MID || j == END) idx++;
                // Example: '4','1' gives 4*16+1 = 65. A line shorter than this layout makes charAt
                // throw.
                int value = intFromHex(c1) * HEX + intFromHex(c2);
                os.write((byte)value);
            }  
        }
    }

    private static int intFromHex(char arg) {
        int ret = 0;
        // Both letter cases are accepted; any other character throws IllegalArgumentException.
        if (arg >= '0' && arg <= '9') ret = arg - '0';
        else if (arg >= 'a' && arg <= 'f') ret = arg - 'a' + 10;
        else if (arg >= 'A' && arg <= 'F') ret = arg - 'A' + 10;
        else throw new IllegalArgumentException();
        return ret;
    }
}
