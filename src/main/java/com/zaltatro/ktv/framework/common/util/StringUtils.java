package com.zaltatro.ktv.framework.common.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StringUtils
{
    public static String normalizeText(String aStr)
    {
        StringBuilder sb = new StringBuilder();

        ArrayList<TextSplitter.Token> tokens = TextSplitter.getInstance().split(aStr);
        if (null != tokens && tokens.size() > 0)
        {
            for (TextSplitter.Token token : tokens)
            {
                // Type 2 tokens use their converted form; all others keep the original text.
                if (2 == token.type)
                    sb.append(token.converted);
                else
                {
                    sb.append(token.original);
                }
            }
        }

        // Null or unsplittable input gives "". The result is lowercased in the default locale.
        return sb.toString().toLowerCase();
    }

    /**
     * @param count 如果大于8位显示为整数亿，如1亿
     */
    public static String formatCount(long count)
    {
        String str = count + "";
        // Integer division truncates: 250000000 gives "2亿"; smaller counts are returned unchanged.
        if (count >= 100000000)
        {
            count = count / 100000000;
            str = count + "亿";
        }
        return str;
    }

    /**
     * 字符串比较，过滤为null 或者 为"" 。
     * 
     * @param str1
     *            字符串1
     * @param str2
     *            字符串2
     * @return true str1 = str2（忽略大小写）
     */
    public static boolean isEqualIgnoreEmpty(String str1, String str2)
    {
        // Null and "" count as equal; otherwise the strings are compared ignoring case.
        if ((TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) || (!TextUtils.isEmpty(str1) && str1.equalsIgnoreCase(str2)))
        {
            return true;
        }
        return false;
    }
    
    /**
     * 格式化文件大小
     */
    public static String formatFileSize(int length){
        String str;
        
        if(length <= 0){
            // Zero or negative lengths return a zero size in the same format.
            str = "0.00M";
        }else{
            // Bytes to MiB with two decimals, e.g. 5242880 gives "5.00M".
            double len = length / (1024.0 * 1024.0);
            DecimalFormat df = new DecimalFormat("0.00");
            
            str = df.format(len) + "M";
        }
        
        return str;
    }

    /**
     * The name a city is shown under: the located name up to its "市" (广州市 -> 广州); Hong Kong,
     * Macao and Taiwan by their short names (001 LBSSameCityFragment; the city list cuts the same way).
     */
    public static String getShortCityName(String city)
    {
        if (city == null)
        {
            return "";
        }
        if (city.contains("香港"))
        {
            return "香港";
        }
        if (city.contains("澳门"))
        {
            return "澳门";
        }
        if (city.contains("台湾"))
        {
            return "台湾";
        }
        int end = city.indexOf("市");
        return end > 0 ? city.substring(0, end) : city;
    }
}
