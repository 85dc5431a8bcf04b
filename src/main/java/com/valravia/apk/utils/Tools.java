/*
 * Static string helpers. One formats a number to at most two decimals. Two others scan a string
 * one character at a time with a regex over the CJK range U+4E00 to U+9FA5: one weights those
 * characters as width 2, and one checks that only letters, digits, underscore and such characters
 * appear.
 */
package com.valravia.apk.utils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	/**
	 * 显示在小数点后两位
	 * 如果小数点后两位全为零，则去掉
	 * @param data
	 * @return result
	 */
	public static String intOrDouble(double data){
		//保留两位小数
		DecimalFormat df = new DecimalFormat("###.##");
		//格式化后以字符串类型展示
		String result = df.format(data);
		// Logs every formatted value before returning it; for example 3.0 gives "3" and 3.10 gives
		// "3.1".
		LogUtil.e("result", result);
		return result;
	}
	
	//匹配中文字符, 计算字符个数
	public static int calculationStringLenght(String st){
		//假定传过来的是字符串
        int lenght=0;    //最终计算出来的字符个数
        //匹配中文字符串
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        // Each UTF-16 char is tested alone, so for "ab中" the count is 1 + 1 + 2 = 4.
        for (int i = 0; i < st.length(); i++){
            Matcher m = p.matcher(st.substring(i, i + 1));
            if (m.matches()){
                lenght+=2;
            }else{
                lenght++;
            }
        }
        return lenght;
    }
	
	/**
	 * 判断字符串是否合格（只包含中文，英文，数字与下划线）
	 * @return stAccord
	 */
	public static boolean judgeStringQualified(String st){
		//假定传过来的是字符串
		boolean stAccord = true; //最终判断的结果
		//匹配非中文，英文，数字，下划线字符
		Pattern p = Pattern.compile("[^a-zA-Z0-9\u4e00-\u9fa5_]");
		// Scans the whole string without stopping at the first bad char; "a_b1" stays true, "a b"
		// becomes false, and "" returns true.
		for (int i = 0; i < st.length(); i++){
			Matcher m = p.matcher(st.substring(i, i + 1));
			if(m.matches()){
				stAccord = false;
			}
		}
		return stAccord;
	}
}
