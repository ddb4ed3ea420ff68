/*
 * Trims JSON response text so it starts at its first brace; XML and any other format pass through
 * unchanged.
 */
package com.evsarex.lib.model;

/**
 * 对返回的数据做安全处理
 */
public class MSafeData {

    public static String safeData(String str, MBaseModel.DataFormat type) {

        if (type == MBaseModel.DataFormat.DATA_FORMAT_JSON) {
            String temp = str;
            int check_pos_st = str.indexOf("{"); // 起始位置
            boolean check_end = str.endsWith("}");
            // Trimming happens only when '{' is found after index 0: "ab{"k":1}" becomes
            // "{"k":1}", "ab{"k":1}cd" is cut at the last '}'. Text that starts with '{' or has
            // none is returned as is.
            if (check_pos_st > 0) {
                if (check_end) {
                    temp = str.substring(check_pos_st);
                } else {
                    int check_pos_end = str.lastIndexOf("}");
                    if (check_pos_end > check_pos_st)
                        temp = str.substring(check_pos_st, check_pos_end + 1);
                }
            }
            return temp;
        } else if (type == MBaseModel.DataFormat.DATA_FORMAT_XML) {

        }

        return str;
    }
}
