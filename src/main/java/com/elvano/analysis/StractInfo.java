package com.elvano.analysis;

/**
 * One probed address of a network check, as StatsExternal reports it.
 */
public class StractInfo {
    public String Domain;
    public int HttpCode;
    public int ErrorCode;
    public String DstIp;
    public String LocalDns;
    public String TraceHops;
    public long Duration;
    public String ClientIP;
    public String AddtionalInfo;
    public String url;
    public int whichport;
}
