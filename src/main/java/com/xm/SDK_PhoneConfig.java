package com.xm;

/**
 * All fields are strings; nothing here checks them.
 */
public class SDK_PhoneConfig{
	public String command;// 数据类型>
	public String type;// 手机类型>
	public String username;// 手机识别码>									
	public String password;// 手机识别码
	public String acme;// 手机型号
	public String resume;// 手机系统版本
	public String asid;// 第三方提供应用ID
}
