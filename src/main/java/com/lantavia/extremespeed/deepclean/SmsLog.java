/*
 * Groups SMS clean-up items: children added through addChild are cleaned in insertion order by
 * doClean, and the group itself reports -1 rather than a message count.
 */
package com.lantavia.extremespeed.deepclean;

import com.lantavia.extremespeed.FinallyFastApplication;

import java.util.ArrayList;

public class SmsLog extends DeepCleanListItem{
	SmsInboxLog inbox;
	SmsSentLog outgoing;
	SmsDraftsLog draft;
	
	
	ArrayList<SmsLog> sms = null;
	public SmsLog(FinallyFastApplication app, String name, boolean value, int img) {
		super(app, name, value, img);
		sms = new ArrayList<SmsLog>();
	}
	
    void addChild(SmsLog child)
    {
    	sms.add(child);
    }
	@Override
	void doClean() {
		for(SmsLog s : sms){
			 s.doClean();
		}
	}
	@Override
	int numberOfFileCleaned() {
		return -1;
	}
}
