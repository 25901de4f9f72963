package com.xm;

public class SDK_PMSConfig{
	public boolean Enable;// 使能>
	public String servname;// 服务器IP地址>	
	public int port;// 端口号>									
	/**
	 * Must carry no Chinese characters, per its note.
	 */
	public String boxid;// 设备唯一标识符（无中文）
	public String resume;// 厂商扩展字段
}
