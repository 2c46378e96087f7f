/*
 * Carries one verification-code message record and, when constructed, pulls the sender name from
 * the text between the first 【 and 】 by way of getSenderName.
 */
package com.braterix.www.db;

import com.braterix.www.contact.IPhoneNumber;

public class HistoryVerificationCode implements  IPhoneNumber
{
	private int		pId;
	private String 	        pTelephone;
	private String		    pContent;
	private String		    pSenderName;
	private String         pTime;

	public HistoryVerificationCode(int id,String tel,String content,String time)
	{
		pId = id;
		pTelephone = tel;
		pContent = content;
		pTime = time;

		// The sender name is computed only here, so a later setContent leaves it matching the
		// original content; a null content throws at this call.
		this.pSenderName=getSenderName(pContent);
	}
	public int getId() {
		return pId;
	}
	public void setId(int id) {
		this.pId = id;
	}
	@Override
	public String getNumber() {
		return pTelephone;
	}
	public void setNumber(String telephone) {
		this.pTelephone = telephone;
	}
	public String getContent() {
		return pContent;
	}
	public void setContent(String content) {
		this.pContent = content;
	}
	public String getTime() {
		return pTime;
	}
	public void setTime(String time) {
		this.pTime = time;
	}
	public String getpSenderName(){
		return this.pSenderName;
	}
	public static String getSenderName(String msg)
	{
		String str="";
		// Uses the first 【 and the first 】; if 】 comes before 【, the result is empty. A null
		// message throws NullPointerException.
		int start=msg.indexOf("【", 0);
		int end=msg.indexOf("】", 0);
		if(start>=0&&end>start)
		{
			// start+1 skips the opening bracket: for "【Abc】123", start is 0 and end is 4, giving
			// "Abc".
			str=msg.substring(start+1,end);
		}
		return str;
	}
	public String getDate()
	{
		// Same rule as the other history records: exactly one space must separate date from clock.
		String[]  dt = pTime.split(" ");
		if (dt.length == 2){
			return dt[0];
		}
		return "";
	}
	public String getNoDate_Time()
	{
		String[]  dt = pTime.split(" ");
		if (dt.length == 2){
			return dt[1];
		}
		return "";
	}
}
