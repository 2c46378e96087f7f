/*
 * Carries one call-history record: id, number, call count and a time string, with a name that
 * starts empty and is set later; getDate and getNoDate_Time split the time at single spaces.
 */
package com.braterix.www.db;

import com.braterix.www.contact.IPhoneNumber;

public class HistoryCall implements  IPhoneNumber
{
	private int		pId;
	private String		    pName;
	private String 	        pTelephone;
	private int         	    dwCount;
	private String         pTime;
	public HistoryCall(int id,String tel,int count,String time)
	{
		pId = id;
		pName = "";
		pTelephone =tel;
		dwCount =count;
		pTime = time;
	}
	public String getName() {
		return pName;
	}
	public void setName(String name) {
		this.pName = name;
	}
	@Override
	public String getNumber() {
		return pTelephone;
	}
	public void setNumber(String telephone) {
		this.pTelephone = telephone;
	}
	public int getCount() {
		return dwCount;
	}
	public void setCount(int count  ) {
		this.dwCount = count;
	}
	public String getTime() {
		return pTime;
	}
	public void setTime(String time) {
		this.pTime = time;
	}
	public int getId() {
		return pId;
	}
	public void setId(int id) {
		this.pId = id;
	}
	public String getDate()
	{
		// Only a time with exactly one space splits into date and clock parts, the shape
		// Person.now() produces ("yyyy-MM-dd HH:mm:ss"); any other shape yields "", and a null
		// time throws.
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
