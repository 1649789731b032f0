/*
 * Converts amounts held in millionths of a unit into two-decimal strings.
 */
package com.renlara.module.pay.util;

import java.text.DecimalFormat;

public class BillingUtils {

    private static final String ORDER_REAL_MONEY="#.00";


    /**
     * 将金额（百万分之一单位）转换为保留两位小数的字符串，会丢掉精度
     */
    public static String parseRealMoney(long money){
        String realMoneyText="0.00";//兜底逻辑
        try {
            DecimalFormat df=new DecimalFormat(ORDER_REAL_MONEY);
            // For example, 1234567 becomes 1.234567 and is formatted as "1.23".
            double realMoney = ((double) money)/1000000;
            realMoneyText= df.format(realMoney);
        }catch (Throwable t){
            realMoneyText="0.00";
        }
        return realMoneyText;
    }


    public static String parseRealMoneyWithString(String money){
        // Long.parseLong runs outside parseRealMoney's try, so a non-numeric string throws
        // NumberFormatException rather than returning "0.00".
        return parseRealMoney(Long.parseLong(money));
    }

}
