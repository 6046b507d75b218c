/*
 * Converts bytes to Base64 text and back, using the alphabet A–Z, a–z, 0–9, '+', '/' with '='
 * padding. A static block fills a 64-entry encode table and a 128-entry decode table in which -1
 * marks characters outside the alphabet. encode packs each 3-byte group into four characters and
 * pads a 1- or 2-byte tail. decode strips spaces, tabs and line breaks, and returns null for a
 * length not divisible by four or for bad characters. It handles the last group separately so
 * padding can be checked.
 */
package unnamed;

public final class Base64Util {

    private static final char[] encodeTable;
    private static final byte[] decodeTable;

    static {
        // Indexed directly by char value, so only chars below 128 can be looked up; isBase64Char
        // checks that bound first.
        decodeTable = new byte[128];
        encodeTable = new char[64];

        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }

        // Example: 'C' maps to 67 - 65 = 2; in the next loops 'c' maps to 2 + 26 = 28 and '5' maps
        // to 5 + 52 = 57.
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 65);
        }

        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) ((i - 97) + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) ((i - 48) + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (65 + i);
        }

        int i = 0;

        for (int j = 26; j <= 51; j++) {
            encodeTable[j] = (char) ((97 + i));
            i++;
        }

        i = 0;

        for (int j = 52; j <= 61; j++) {
            encodeTable[j] = (char) (48 + i);
            i++;

        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Compacts the array in place, moving non-whitespace chars to the front, and returns how many
     * it kept. Chars past that count are leftovers and must be ignored. A null array gives 0.
     */
    private static int removeWhitespace(char data[]) {
        if (data == null) {
            return 0;
        }

        // 记录处理后的实际有效长度, 即只考虑那些不是空格的字符的个数
        int length = 0;

        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[length++] = data[i];
            }
        }

        return length;
    }

    public static String encode(byte[] raw) {
        if (raw == null) {
            return null;
        }

        // Works in bits so the remainder below shows the tail: 8 means one leftover byte, 16 means
        // two.
        int bits = raw.length * 8; // convert into bits

        // for empty array can directly returns
        if (bits == 0) {
            return "";
        }

        // Example: 4 bytes are 32 bits, so groups = 1, pad = 8 and size = 2, giving 8 output chars
        // that end in "==".
        int pad = bits % 24;
        int groups = bits / 24;
        int size = groups;

        if (pad != 0) { // if raw byte array is not a multiple of 3, add
            // one more to its length for bits tail padding.
            ++size;
        }

        char[] base64;

        base64 = new char[size * 4];
        int bindex = 0;
        byte b1, b2, b3;
        byte off2, l1, l2;

        // basic group packing
        for (int gindex = 0; gindex < groups; gindex++) {
            b1 = raw[bindex++];
            b2 = raw[bindex++];
            b3 = raw[bindex++];

            byte off1 = (byte) (b2 & 0x0F); // b2 low nibble

            off2 = (byte) (b1 & 0x03); // b1 low two bits

            // Java's >> sign-extends a negative byte, and the XOR clears the copied sign bits so
            // the index stays within 0–63. Example: b1 = (byte)0xFF gives b1 >> 2 = -1, and -1 ^
            // 0xC0 cast to byte is 0x3F = 63.
            l1 = ((b1 & (byte) 0x80) == 0) ? (byte) (b1 >> 2)
                    : (byte) ((b1 >> 2) ^ 0xC0);

            // Same fix for a four-bit shift: b2 = (byte)0xFF gives -1 ^ 0xF0, which becomes 0x0F =
            // 15.
            l2 = ((b2 & (byte) 0x80) == 0) ? (byte) (b2 >> 4)
                    : (byte) ((b2 >> 4) ^ 0xF0);

            byte l3 = ((b3 & (byte) 0x80) == 0) ? (byte) (b3 >> 6)
                    : (byte) ((b3 >> 6) ^ 0xFC);

            base64[gindex * 4] = encodeTable[l1];
            // Second char takes b1's low two bits above b2's high nibble; third takes b2's low
            // nibble above b3's top two bits; fourth takes b3's low six bits.
            base64[gindex * 4 + 1] = encodeTable[l2 | (off2 << 4)];
            base64[gindex * 4 + 2] = encodeTable[l3 | (off1 << 2)];
            base64[gindex * 4 + 3] = encodeTable[b3 & 0x3F];
        }

        // fix padding
        switch (pad) {
            // One byte left: its top six bits, then its low two bits shifted up into a full
            // six-bit index, then two '=' characters.
            case 8:
                b1 = raw[bindex];
                off2 = (byte) (b1 & 0x03);

                l1 = ((b1 & (byte) 0x80) == 0) ? (byte) (b1 >> 2)
                        : (byte) ((b1 >> 2) ^ 0xC0);

                base64[size * 4 - 4] = encodeTable[l1];
                base64[size * 4 - 3] = encodeTable[off2 << 4];
                base64[size * 4 - 2] = '=';
                base64[size * 4 - 1] = '=';

                break;

            // Two bytes left: three characters from 16 bits, with b2's low nibble shifted up by
            // two to fill the third index, then one '='.
            case 16:
                b1 = raw[bindex++];
                b2 = raw[bindex++];

                byte off = (byte) (b2 & 0x0F); // b2 low nibble
                off2 = (byte) (b1 & 0x03); // b1 low two bits

                l1 = ((b1 & (byte) 0x80) == 0) ? (byte) (b1 >> 2)
                        : (byte) ((b1 >> 2) ^ 0xC0);

                l2 = ((b2 & (byte) 0x80) == 0) ? (byte) (b2 >> 4)
                        : (byte) ((b2 >> 4) ^ 0xF0);

                base64[size * 4 - 4] = encodeTable[l1];
                base64[size * 4 - 3] = encodeTable[l2 | (off2 << 4)];
                base64[size * 4 - 2] = encodeTable[off << 2];
                base64[size * 4 - 1] = '=';

                break;
        }

        return new String(base64);
    }

    private static boolean isWhitespace(char ch) {
        return (ch == ' ') || (ch == '\r') || (ch == '\n') || (ch == '\t');
    }

    public static byte[] decode(String encoded) {

        if (encoded == null) {
            return null;
        }

        char[] base64 = encoded.toCharArray();

        // Whitespace is removed before the length check, so line-wrapped input still decodes.
        int len = removeWhitespace(base64);

        if ((len % 4) != 0) {
            return null; // should be divisible by four
        }

        // Example: "TWE=" has length 4, so groups is 1; raw gets 3 slots, and the tail handling
        // below shrinks the result to 2 bytes.
        int groups = len / 4;

        if (groups == 0) {
            return new byte[0];
        }

        // Sized for full groups; when the last group has padding, a shorter copy is returned
        // instead.
        byte[] raw = new byte[groups * 3];
        int gindex = 0;
        int rindex = 0;

        byte b1, b2, b3, b4;
        byte off1;
        char ch1, ch2, ch3, ch4;

        // 去除最后的4个字符, 然后分组
        for (int i = 0; i < groups - 1; i++) {
            ch1 = base64[gindex++];
            ch2 = base64[gindex++];
            ch3 = base64[gindex++];
            ch4 = base64[gindex++];

            if (!isBase64Char(ch1)) {
                return null;
            }

            if (!isBase64Char(ch2)) {
                return null;
            }

            if (!isBase64Char(ch3)) {
                return null;
            }

            if (!isBase64Char(ch4)) {
                return null;
            }

            // 得到每个字符中的信息
            b1 = decodeTable[ch1];
            b2 = decodeTable[ch2];
            b3 = decodeTable[ch3];
            b4 = decodeTable[ch4];

            off1 = (byte) (b2 & 0x0F);

            // Rebuilds three bytes from four 6-bit values. The >> binds tighter than &, so b3 >> 2
            // & 0xf keeps b3's top four bits for the middle byte.
            raw[rindex++] = (byte) (b1 << 2 | b2 >> 4);
            raw[rindex++] = (byte) (off1 << 4 | b3 >> 2 & 0xf);
            raw[rindex++] = (byte) (b3 << 6 | b4);
        }

        // 最后4个字符
        int fullLength = (groups - 1) * 3;

        ch1 = base64[gindex++];
        ch2 = base64[gindex++];
        ch3 = base64[gindex++];
        ch4 = base64[gindex++];

        if (!isBase64Char(ch1)) {
            return null;
        }

        if (!isBase64Char(ch2)) {
            return null;
        }

        // The first two chars of the last group must always come from the alphabet; only the last
        // two may be '='.
        b1 = decodeTable[ch1];
        b2 = decodeTable[ch2];
        off1 = (byte) (b2 & 0x0F);

        byte[] tmp = null;

        if (isBase64Char(ch3) && isBase64Char(ch4)) {
            b3 = decodeTable[ch3];
            b4 = decodeTable[ch4];

            raw[rindex++] = (byte) (b1 << 2 | b2 >> 4);
            raw[rindex++] = (byte) (off1 << 4 | b3 >> 2 & 0xf);
            raw[rindex++] = (byte) (b3 << 6 | b4);
        } else if (isPadding(ch3) && isPadding(ch4)) {
            // "xx==" encodes a single byte, so the second char's low four bits must be zero.
            // Example: "TQ==" gives 19 << 2 | 16 >> 4 = 77 (0x4D), and 'Q' = 16 has a zero nibble.
            if ((b2 & 0x0F) != 0) {
                return null; // last four bits should be cleared
            }

            tmp = new byte[fullLength + 1];
            System.arraycopy(raw, 0, tmp, 0, fullLength);
            tmp[rindex] = (byte) (b1 << 2 | b2 >> 4);
        } else if (!isPadding(ch3) && isPadding(ch4)) {
            b3 = decodeTable[ch3];

            if ((b3 & 0x03) != 0) {
                return null; // last two bits should be cleared
            }

            tmp = new byte[fullLength + 2];
            System.arraycopy(raw, 0, tmp, 0, fullLength);
            tmp[rindex++] = (byte) (b1 << 2 | b2 >> 4);
            tmp[rindex] = (byte) (off1 << 4 | b3 >> 2 & 0xf);
        } else {
            // Other shapes fail here, for example '=' followed by a letter in the last two places.
            return null;
        }

        // When the last group is full, raw already has the exact size.
        if (tmp == null) {
            return raw;
        }

        return tmp;
    }

    private static boolean isPadding(char octect) {
        return octect == '=';
    }

    private static boolean isBase64Char(char octect) {
        return (octect < 128) && (decodeTable[octect] != -1);
    }

}
