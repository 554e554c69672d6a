/*
 * Static char helpers for case-aware equality and surrogate testing, plus char-to-string
 * conversion delegated to CharStrings.
 */
package text.util;

abstract class CharUtils extends CharBase {

    public static final boolean equalsChar(char c1, char c2, boolean ignoreCase) {
        if (c1 == c2) {
            return true;
        } else if (!ignoreCase) {
            return false;
        } else {
            char u1 = Character.toUpperCase(c1);
            char u2 = Character.toUpperCase(c2);
            // Also compares the lowercase forms of the uppercased chars, so a pair whose uppercase
            // forms differ can still match.
            return u1 == u2 || Character.toLowerCase(u1) == Character.toLowerCase(u2);
        }
    }

    public static boolean isSurrogate(char ch) {
        // The half-open range U+D800 to U+DFFF covers both high and low surrogates.
        return '\ud800' <= ch && ch < '\ue000';
    }

    public static String charToString(char ch) {
        return CharStrings.toText(ch);
    }
}
