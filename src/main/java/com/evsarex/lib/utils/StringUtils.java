package com.evsarex.lib.utils;

/**
 * string 工具类
 */
public class StringUtils {
	
	/****************************** String 的长度计算 ***************************/
	/**
	 * 获取字符串的实际长度，英文1,汉字2
	 * 
	 * @param str
	 *            输入的字符
	 * @return 计算后的长度
	 */
	public static int getLength(String str) {
		String regE = "[a-zA-Z0-9]";// 英文和数字
		String regC = "[一-龥]"; // 中文
		String regS = "_";// 下划线
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			String peekStr = str.substring(i, i + 1);// 每次去1个字
			System.out.println(peekStr);
			if (peekStr.matches(regE)) {
				length += 1;
			} else if (peekStr.matches(regC)) {
				length += 2;
			} else if (peekStr.matches(regS)) {
				length += 1;
			} else {
				length += 1;
			}
		}

		return length;
	}

}
