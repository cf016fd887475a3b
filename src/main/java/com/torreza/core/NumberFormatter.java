/*
 * Inserts a comma between every three digits of an int, counting from the right.
 */
package com.torreza.core;

public class NumberFormatter {
    //6300→6,300    900→900
    public static StringBuilder buffer;

    /**
     * Walks the digits from last to first and appends a comma after every third one, unless that
     * digit is the leftmost or the next one is the minus sign, then reverses the result. Example:
     * -123456 builds "654,321-", which reverses to "-123,456". The static buffer is reused and
     * cleared on every call.
     */
    public static String formatWithCommas(int number) {
        if (buffer == null) {
            buffer = new StringBuilder();
        }
        buffer.setLength(0);
        String numberString = String.valueOf(number);
        if (numberString.length() <= 0) {
            return "0";
        }
        for (int i = 0; i < numberString.length(); i++) {
            if ((i + 1) % 3 == 0) {
                buffer.append(numberString.charAt(numberString.length() - 1 - i));
                if (i != numberString.length() - 1 && numberString.charAt(numberString.length() - 2 - i) != '-') {
                    buffer.append(",");
                }
            } else {
                buffer.append(numberString.charAt(numberString.length() - 1 - i));
            }
        }
        buffer.reverse();
        return buffer.toString();
    }
}
