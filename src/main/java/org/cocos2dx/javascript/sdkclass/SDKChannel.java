/*
 * Lists distribution channels, each with a name and a numeric id; SDKConfig picks one and exposes
 * both. Ids run from 0 to 4, with AppStore at 100.
 */
package org.cocos2dx.javascript.sdkclass;

public enum SDKChannel {

	None("None",0),

	Normal("Normal", 1),

	/**
	 * 4399
	 */
	M4399("M4399",2),

	/**
	 * TapTap
	 */
	TapTap("TapTap",3),

	/**
	 * 好游快爆
	 */
	Haoyoukuaibao("Haoyoukuaibao",4),

	AppStore("AppStore",100);
	
	private String m_channelName;
	private int m_channelID;

	SDKChannel(String channelName,int channelID)
	{
		this.m_channelName = channelName;
		this.m_channelID = channelID;
	}

	public int getChannelID()
	{
		return m_channelID;
	}

	public String getChannelName()
	{
		return m_channelName;
	}
	
}
