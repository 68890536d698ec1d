package com.telbeza.buzz.utils;

import com.telbeza.buzz.callbacks.BuzzCallback;

/**
 * Tells whether a text is made of emoji alone (whitespace aside), so it can be shown large.
 */
public class EmojiDetector {

    private static final int ZERO_WIDTH_JOINER = 0x200D;
    private static final int COMBINING_KEYCAP = 0x20E3;

    /**
     * Reports through the callback, on the calling thread, whether the text holds at least one
     * emoji and nothing else but whitespace.
     */
    public void isEmojiOnly(String text, BuzzCallback<Boolean> callback) {
        callback.onSuccess(isEmojiOnly(text), text);
    }

    private static boolean isEmojiOnly(String text) {
        if (text == null) {
            return false;
        }
        boolean hasEmoji = false;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int next = i + Character.charCount(cp);
            // Joiners, variation selectors, skin tones and tags only extend an emoji.
            if (!Character.isWhitespace(cp) && !isEmojiModifier(cp)) {
                if (isEmoji(cp) || (isKeycapBase(cp) && isKeycapAt(text, next))) {
                    hasEmoji = true;
                } else {
                    return false;
                }
            }
            i = next;
        }
        return hasEmoji;
    }

    /**
     * A keycap emoji is a digit, '#' or '*' followed by U+20E3, maybe after U+FE0F.
     */
    private static boolean isKeycapAt(String text, int index) {
        if (index < text.length() && text.codePointAt(index) == 0xFE0F) {
            index++;
        }
        return index < text.length() && text.codePointAt(index) == COMBINING_KEYCAP;
    }

    private static boolean isKeycapBase(int cp) {
        return (cp >= '0' && cp <= '9') || cp == '#' || cp == '*';
    }

    private static boolean isEmojiModifier(int cp) {
        return cp == ZERO_WIDTH_JOINER
                || cp == COMBINING_KEYCAP
                || (cp >= 0xFE00 && cp <= 0xFE0F)          // variation selectors
                || (cp >= 0x1F3FB && cp <= 0x1F3FF)        // skin tones
                || (cp >= 0xE0020 && cp <= 0xE007F);       // tag sequences (subdivision flags)
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)            // pictographs, emoticons, flags, cards
                || (cp >= 0x2600 && cp <= 0x27BF)          // miscellaneous symbols, dingbats
                || cp == 0x231A || cp == 0x231B || cp == 0x2328 || cp == 0x23CF
                || (cp >= 0x23E9 && cp <= 0x23F3) || (cp >= 0x23F8 && cp <= 0x23FA)
                || (cp >= 0x2194 && cp <= 0x2199) || cp == 0x21A9 || cp == 0x21AA
                || cp == 0x25AA || cp == 0x25AB || cp == 0x25B6 || cp == 0x25C0
                || (cp >= 0x25FB && cp <= 0x25FE)
                || (cp >= 0x2B05 && cp <= 0x2B07) || cp == 0x2B1B || cp == 0x2B1C
                || cp == 0x2B50 || cp == 0x2B55
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049
                || cp == 0x2122 || cp == 0x2139 || cp == 0x24C2 || cp == 0x2934 || cp == 0x2935
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }
}
