/*
 * Device network settings: host name, addresses, MAC, port numbers, connection limit, download and
 * monitoring options.
 */
package com.xm;

/**
 * 网络配置
 */
public class SDK_CONFIG_NET_COMMON{
    public String HostName;                    // 主机名
    public String HostIP;					// IP 地址
    public String Submask;
    public String Gateway;
    public String sMac;
    public int TCPPort;					    // TCP端口
    public int HttpPort;
    public int SSLPort;
    public int UDPPort;
    public int MaxConn;                    // 最大连接数
    public boolean bUseHSDownLoad;
    /**
     * Zero selects the user-defined monitoring mode.
     */
    public int MonMode;					// SDK_MONITOR_MODE_USER_DEFINE = 0, // 用户自定义
    public int TransferPlan;            // 最大发送策略
    public int MaxBps;                    // 最大Bps数,网络监视允许设置的最大速率
}
