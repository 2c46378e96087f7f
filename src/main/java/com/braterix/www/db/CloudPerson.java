/*
 * Holds one cloud-table row (number, tag, report count) as plain fields, and derives a hash key
 * for a phone number through calcCloudPhoneValue.
 */
package com.braterix.www.db;

import java.util.zip.CRC32;

public class CloudPerson 
{
	private String pTelephone;
	private String	pTag;
	private int	dwReportNo;
	
	/**
	 * Prefixes a fixed string, runs CRC32 over the default-charset bytes, then prints lowercase
	 * hex without leading zeros, so a result is 1 to 8 characters; a null num hashes the text
	 * "null".
	 */
	public static String calcCloudPhoneValue(String num)  {  
		String temp = "<cloud-salt>"+num;  
	    CRC32 crc = new CRC32();  
	    crc.update(temp.getBytes());  
	    return String.format("%x", crc.getValue());  
	}  
	
	public CloudPerson(String pTelephone,String pTag,int dwReportNo)
	{
		this.pTelephone = pTelephone;
		this.pTag = pTag;
		this.dwReportNo  =dwReportNo;
	}
	public String getTelephone() {
		return pTelephone;
	}
	public void setTelephone(String telephone) {
		this.pTelephone = telephone;
	}
	public String getTag() {
		return pTag;
	}
	public void setTag(String tag) {
		this.pTag = tag;
	}
	public int getReportNo() {
		return dwReportNo;
	}
	public void setReportNo(int reportNo) {
		this.dwReportNo = reportNo;
	}
	
}
