/*
 * Represents a contact with a number, name, action flags and timestamp. Three constructors and
 * setNumber strip the number down to digits, the time defaults to the current moment, and
 * canInterceptPhone tests the phone bit of the operator flags.
 */
package com.braterix.www.db;

import com.braterix.www.contact.IPhoneNumber;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Person implements IPhoneNumber
{
	//不做任何操作
	public final static int OPERATOR_NOTHING = 0;
	//拦截用户来电
	public final static int OPERATOR_INTERRUPT_PHONE = 1;
	//拦截用户短信
	public final static int OPERATOR_INTERRUPT_SMS = 1<<1;
	//拦截用户电话和短信
	public final static int OPERATOR_INTERRUPT_PHONE_SMS = OPERATOR_INTERRUPT_PHONE | OPERATOR_INTERRUPT_SMS;
	
	/**
	 * Stays -1 unless the five-argument constructor or setpId supplies an id.
	 */
	private int pId = -1;
	private String 	pName;
	private String 	pTelephone;
	/**
	 * Field initializers run before each constructor body, so every object starts with the current
	 * time, which the constructors that take a time then overwrite.
	 */
	private String 	pTime = now();
	private int		dwOperator = OPERATOR_NOTHING;
	
	public Person(int Id,String name, String telephone, int Operator, String time)
	{
		pName = name;
		pTelephone = fixPhoneNumber(telephone);
		pId = Id;
		dwOperator = Operator;
		pTime = time;
	}
	
	public Person(String name, String telephone)
	{
		pName = name;
		// Unlike the other constructors, this one stores the number without passing it through
		// fixPhoneNumber.
		pTelephone = telephone;
	}
	
	public Person(String name, String telephone, int operator)
	{
		pName = name;
		pTelephone = fixPhoneNumber(telephone);
		dwOperator = operator;
	}
	
	public Person(String name, String telephone, int operator, String time)
	{
		pName = name;
		pTelephone = fixPhoneNumber(telephone);
		dwOperator = operator;
		pTime = time;
	}
	
	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public String getpName() {
		return pName;
	}
	public void setpName(String pName) {
		this.pName = pName;
	}
	@Override
	public String getNumber() {
		return pTelephone;
	}
	public void setNumber(String pTelephone) {
		this.pTelephone = fixPhoneNumber(pTelephone);
	}
	public int getOperator() {
		return dwOperator;
	}
	public void setOperator(int operator) {
		this.dwOperator = operator;
	}
	public String getTime()
	{
		return pTime;
	}
	public void setTime(String time)
	{
		pTime = time;
	}
	public String getDate()
	{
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
	private String now() 
	{
		 // This is the pattern that getDate and getNoDate_Time split at its single space; the time
		 // is formatted in the device's default time zone.
		 SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 Date d = new Date();
		 return sf.format(d);
	}
	 
	public static String fixPhoneNumber(String number)
	{
		// Keeps only ASCII digits, in order: "+1 (23) 4-5" becomes "12345"; an input with no
		// digits gives "", and null throws.
		String ret = "";
		
		for (int i=0;i<number.length();i++) 
		{
			char c = number.charAt(i);
			switch(c)
			{
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9': ret += number.charAt(i);break;
			}
		}
		return ret;
	}
	
	public boolean canInterceptPersonPhone()
	{
		return canInterceptPhone(dwOperator);
	}
	
	public static boolean canInterceptPhone(int operator)
	{
		// Masks the phone bit: operator 3 gives 3&1=1, so true; operator 2 gives 0, so false.
		return ((operator & OPERATOR_INTERRUPT_PHONE) == OPERATOR_INTERRUPT_PHONE);
	}
	
}
