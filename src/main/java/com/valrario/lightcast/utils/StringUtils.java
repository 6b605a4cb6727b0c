package com.valrario.lightcast.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers used across the app.
 */
public class StringUtils {

    // Bulgarian Cyrillic in alphabetical order and its Latin form (the official streamlined
    // system): щ is "sht", ъ is "a", ь is "y".
    private static final String CYRILLIC = "абвгдежзийклмнопрстуфхцчшщъьюя";
    private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "zh", "z", "i", "y", "k", "l", "m",
            "n", "o", "p", "r", "s", "t", "u", "f", "h", "ts", "ch", "sh", "sht", "a", "y", "yu", "ya"};

    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    /**
     * Joins the items' text with the separator: null for a null collection, "" for an empty one.
     */
    public static String join(Collection<?> items, char separator) {
        if (items == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        Iterator<?> it = items.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String implode(Collection<?> items, char separator) {
        return join(items, separator);
    }

    /**
     * "1,2,3" gives [1, 2, 3]; parts that are not numbers are skipped. Null for null text.
     */
    public static ArrayList<Long> splitToLongs(String separator, String text) {
        if (text == null) {
            return null;
        }

        ArrayList<Long> result = new ArrayList<>();
        for (String part : text.split(Pattern.quote(separator))) {
            try {
                result.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    public static ArrayList<Integer> splitToIntegers(String separator, String text) {
        List<Long> longs = splitToLongs(separator, text);

        if (longs == null) {
            return null;
        }

        ArrayList<Integer> result = new ArrayList<>();
        for (Long l : longs) {
            result.add(l.intValue());
        }
        return result;
    }

    /**
     * Bulgarian Cyrillic to Latin ("Пловдив" gives "Plovdiv"), or Latin to Cyrillic when
     * toCyrillic is set. Other characters stay as they are.
     */
    public static String transliterate(String text, boolean toCyrillic) {
        if (text == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(text.length());

        if (!toCyrillic) {
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                int idx = CYRILLIC.indexOf(Character.toLowerCase(ch));
                if (idx < 0) {
                    sb.append(ch);
                } else if (Character.isUpperCase(ch)) {
                    sb.append(Character.toUpperCase(LATIN[idx].charAt(0))).append(LATIN[idx].substring(1));
                } else {
                    sb.append(LATIN[idx]);
                }
            }
            return sb.toString();
        }

        // Latin to Cyrillic: the longest Latin form that matches wins ("sht" before "sh").
        int i = 0;
        while (i < text.length()) {
            int best = -1;
            for (int k = 0; k < LATIN.length; k++) {
                // ъ and ь share their Latin form with а and й; the reverse gives а and й.
                if ((k == 26 || k == 27) || !text.regionMatches(true, i, LATIN[k], 0, LATIN[k].length())) {
                    continue;
                }
                if (best < 0 || LATIN[k].length() > LATIN[best].length()) {
                    best = k;
                }
            }
            if (best < 0) {
                sb.append(text.charAt(i));
                i++;
            } else {
                char c = CYRILLIC.charAt(best);
                sb.append(Character.isUpperCase(text.charAt(i)) ? Character.toUpperCase(c) : c);
                i += LATIN[best].length();
            }
        }
        return sb.toString();
    }

    /**
     * Decodes HTML entities ("&amp;", "&quot;", "&#39;", "&#x41;", ...); removes tags too when
     * stripTags is set.
     */
    public static String unescape(String text, boolean stripTags) {
        if (text == null) {
            return null;
        }

        String s = stripTags ? TAG.matcher(text).replaceAll("") : text;
        Matcher m = ENTITY.matcher(s);
        StringBuffer sb = new StringBuffer();

        while (m.find()) {
            String e = m.group(1);
            String r;
            if (e.startsWith("#x") || e.startsWith("#X")) {
                r = codePoint(e.substring(2), 16, m.group());
            } else if (e.startsWith("#")) {
                r = codePoint(e.substring(1), 10, m.group());
            } else if (e.equals("amp")) {
                r = "&";
            } else if (e.equals("lt")) {
                r = "<";
            } else if (e.equals("gt")) {
                r = ">";
            } else if (e.equals("quot")) {
                r = "\"";
            } else if (e.equals("apos")) {
                r = "'";
            } else if (e.equals("nbsp")) {
                r = " ";
            } else {
                r = m.group();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String codePoint(String digits, int radix, String fallback) {
        try {
            return new String(Character.toChars(Integer.parseInt(digits, radix)));
        } catch (IllegalArgumentException ex) {
            return fallback;
        }
    }

    /**
     * Text for display: entities decoded (tags removed when stripTags is set), runs of white
     * space made one space, ends trimmed.
     */
    public static String formatText(String text, boolean stripTags) {
        String s = unescape(text, stripTags);
        return s == null ? null : s.replaceAll("\\s+", " ").trim();
    }
}
