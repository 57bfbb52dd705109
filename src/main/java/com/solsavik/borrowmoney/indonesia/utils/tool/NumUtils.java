package com.solsavik.borrowmoney.indonesia.utils.tool;

public class NumUtils {

    /**
     * Groups the digits in threes from the right: "1234567" gives "1,234,567".
     */
    public static String getDivideNum(String num) {
        StringBuilder sb = new StringBuilder(num);
        for (int i = sb.length() - 3; i > 0; i -= 3) {
            sb.insert(i, ',');
        }
        return sb.toString();
    }
}
