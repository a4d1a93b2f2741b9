package com.valnotra.lxclouddict.smsutil;

import java.nio.charset.Charset;

/**
 * Spelling used to sort names: ASCII characters are kept, each common Chinese character (GB2312
 * level 1, which is ordered by pinyin) becomes the lower-case first letter of its pinyin, found
 * from its GB2312 code; any other character is kept as it is.
 */
public class CharacterParser {

    /** GB2312 area*100+position of the first character of each letter; the last entry ends level 1. */
    private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            sb.append(c < 128 ? c : firstLetter(c));
        }
        return sb.toString();
    }

    private char firstLetter(char c) {
        byte[] b;
        try {
            b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        } catch (RuntimeException e) {
            return c;
        }
        if (b.length != 2) {
            return c;
        }
        int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                return LETTERS.charAt(i);
            }
        }
        return c;
    }
}
