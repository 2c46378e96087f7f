/*
 * Carries one SMS-history record: id, number, message text and time string, with the number
 * exposed through IPhoneNumber.
 */
package com.braterix.www.db;

import com.braterix.www.contact.IPhoneNumber;

public class HistorySMS implements  IPhoneNumber
{
	private int		pId;
	private String 	        pTelephone;
	private String		    pContent;
	private String         pTime;

	public HistorySMS(int id,String tel,String content,String time)
	{
		pId = id;
		pTelephone = tel;
		pContent = content;
		pTime = time;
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
	public String getDate()
	{
		// Split on single spaces: "d t" gives ["d","t"], but two spaces in a row give an empty
		// middle piece and three parts, so both getters return "".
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
