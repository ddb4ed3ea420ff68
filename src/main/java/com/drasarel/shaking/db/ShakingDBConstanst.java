/*
 * Defines the shaking history schema: the database file name, the column names shared by the table
 * builder and by ShakingDBOperator's reads and writes, and the SQL that builds one history table
 * per user. Every table name is TABLE_NAME followed by a user id, so several users' histories sit
 * side by side in the same database file.
 */
package com.drasarel.shaking.db;

public class ShakingDBConstanst {

	public final static String DATABASE_NAME = "shaking.db";
	/**
	 * Never used alone; a user id is appended, so user "42" gets table shaking_info_42.
	 */
	public final static String TABLE_NAME = "shaking_info_";

    public static final String SHAKING_GIFTID = "giftId";// 礼物ID
    public static final String SHAKING_TYPE = "type";// 1:礼物 2：优惠券 3:发现设备上的人 4：摇到V点
    public static final String SHAKING_GITF_NAME = "giftName";// 礼物名
    public static final String SHAKING_GITF_TYPE= "giftType";// 礼物类型
    public static final String SHAKING_ADDRESS= "address";// 地址(摇一摇返回)
    public static final String SHAKING_DISTANCE = "distance";// 距离(摇一摇返回)
    public static final String SHAKING_SHOP_ID = "shopId";// 店铺ID
    public static final String SHAKING_GIFT_VAILD_TYPE = "shaking_gift_vaild_type";//礼物有效期类型
    public static final String SHAKING_UST = "uSt";// 有效期开始时间
    public static final String SHAKING_UET = "uEt";// 有效期结束时间
    public final static String SHAKING_CREATE_TIME = "createTime"; //存储时间
    public static final String SHAKING_GIFT_IMAGE= "giftImage";// 礼物图片
    public static final String SHAKING_SHOP_LOGO = "shopLogo";//店铺LOGO
    public static final String SHAKING_WORTH= "worth";// 价值
    public static final String SHAKING_COUPON_NAME= "couponName";// 优惠券名，当type＝2时使用
    public static final String SHAKING_COUPON_IMAGE = "couponImage";//优惠券LOGO
    public static final String SHAKING_EVSAREX_ID = "evsarexId";//摩仙号 当type＝3时使用
    public static final String SHAKING_AVATAR = "avatar";//头像 当type＝3时使用
    public static final String SHAKING_NICK_NAME = "nickName";//昵称 当type＝3时使用
    public static final String SHAKING_SEX = "sex";//性别 当type＝3时使用

	/**
	 * The user id goes straight into the table name with no quoting, so it must be text SQLite
	 * accepts inside an identifier. IF NOT EXISTS lets both onCreate and checkTableExist run this
	 * against a table that is already there without error. At insert time SQLite fills createTime
	 * with local-time text in the form 'YYYY-MM-DD HH:MM:SS', which is the value that paging and
	 * trimming sort by.
	 */
	public static String createTableSQL(String userId) {
		StringBuilder createSQL=new StringBuilder();
        createSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(userId).append("(")
				.append("id integer primary key autoincrement,")
				.append(SHAKING_GIFTID).append(" LONG,")
				.append(SHAKING_TYPE).append(" INTEGER,")
				.append(SHAKING_GITF_NAME).append(" TEXT,")
				.append(SHAKING_GITF_TYPE).append(" INTEGER,")
				.append(SHAKING_ADDRESS).append(" TEXT,")
                .append(SHAKING_DISTANCE).append(" DOUBLE,")
				.append(SHAKING_SHOP_ID).append(" LONG,")
                .append(SHAKING_GIFT_VAILD_TYPE).append(" INTEGER,")
				.append(SHAKING_UST).append(" TEXT,")
                .append(SHAKING_UET).append(" TEXT,")
				.append(SHAKING_CREATE_TIME).append(" DEFAULT (datetime('now','localtime')),")
				.append(SHAKING_GIFT_IMAGE).append(" TEXT,")
				.append(SHAKING_SHOP_LOGO).append(" TEXT,")
				.append(SHAKING_WORTH).append(" DOUBLE,")
				.append(SHAKING_COUPON_NAME).append(" TEXT,")
                .append(SHAKING_COUPON_IMAGE).append(" TEXT,")
				.append(SHAKING_EVSAREX_ID).append(" LONG,")
				.append(SHAKING_AVATAR).append(" TEXT,")
                .append(SHAKING_NICK_NAME).append(" TEXT,")
				.append(SHAKING_SEX).append(", INTEGER")
				.append(")");

		return createSQL.toString();
	}

}
