package com.ixvoro.yidongbangong_lhjwt.demo;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额转中文大写：1234.56 gives "壹仟贰佰叁拾肆元伍角陆分", 0 gives "零元整".
 */
public class NumberToCN {
    private static final String[] CN_NUMBERS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    /**
     * Units inside a group of four digits, from the lowest digit up.
     */
    private static final String[] CN_DIGIT_UNITS = {"", "拾", "佰", "仟"};
    /**
     * Units of the four-digit groups, from the lowest group up.
     */
    private static final String[] CN_GROUP_UNITS = {"", "万", "亿", "兆"};

    /**
     * 把金额转成中文大写，按四舍五入保留到分
     * @param numberOfMoney 金额
     * @return 中文大写金额；超过仟兆位时抛出IllegalArgumentException
     */
    public static String number2CNMontrayUnit(BigDecimal numberOfMoney) {
        BigDecimal money = numberOfMoney.setScale(2, RoundingMode.HALF_UP);
        if (money.signum() == 0) {
            return "零元整";
        }
        // Whole fen; longValueExact throws for amounts beyond a long.
        long fen = money.abs().movePointRight(2).longValueExact();
        long yuan = fen / 100;
        int jiao = (int) (fen / 10 % 10);
        int fenDigit = (int) (fen % 10);
        if (yuan >= 10000000000000000L) {
            throw new IllegalArgumentException("金额过大：" + numberOfMoney);
        }
        StringBuilder sb = new StringBuilder();
        if (money.signum() < 0) {
            sb.append("负");
        }
        if (yuan > 0) {
            sb.append(integerToCN(yuan)).append("元");
        }
        if (jiao == 0 && fenDigit == 0) {
            sb.append("整");
        } else {
            if (jiao > 0) {
                sb.append(CN_NUMBERS[jiao]).append("角");
            } else if (yuan > 0) {
                // 壹元零伍分
                sb.append("零");
            }
            if (fenDigit > 0) {
                sb.append(CN_NUMBERS[fenDigit]).append("分");
            }
        }
        return sb.toString();
    }

    /**
     * A positive whole number in groups of four digits, e.g. 100001 gives "壹拾万零壹".
     */
    private static String integerToCN(long number) {
        int[] groups = new int[CN_GROUP_UNITS.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = (int) (number % 10000);
            number /= 10000;
        }
        StringBuilder sb = new StringBuilder();
        boolean zeroPending = false;
        for (int i = groups.length - 1; i >= 0; i--) {
            if (groups[i] == 0) {
                // A zero group between non-zero groups is read as one 零.
                zeroPending = sb.length() > 0;
                continue;
            }
            // A group below 1000 after a higher group starts with 零, e.g. 壹万零伍佰.
            if (sb.length() > 0 && (zeroPending || groups[i] < 1000)) {
                sb.append("零");
            }
            sb.append(groupToCN(groups[i])).append(CN_GROUP_UNITS[i]);
            zeroPending = false;
        }
        return sb.toString();
    }

    /**
     * One group of up to four digits without leading or trailing 零, e.g. 1010 gives "壹仟零壹拾".
     */
    private static String groupToCN(int group) {
        StringBuilder sb = new StringBuilder();
        boolean zeroPending = false;
        for (int pos = 3; pos >= 0; pos--) {
            int digit = group / (int) Math.pow(10, pos) % 10;
            if (digit == 0) {
                zeroPending = sb.length() > 0;
            } else {
                if (zeroPending) {
                    sb.append("零");
                }
                sb.append(CN_NUMBERS[digit]).append(CN_DIGIT_UNITS[pos]);
                zeroPending = false;
            }
        }
        return sb.toString();
    }
}
