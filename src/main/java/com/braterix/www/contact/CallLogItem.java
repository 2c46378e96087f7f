package com.braterix.www.contact;

/**
 * One entry of the phone's call log; type is CallLog.Calls.TYPE (1 incoming, 2 outgoing, 3
 * missed). The duration is not shown.
 */
public class CallLogItem implements IPhoneNumber
{
	private String number;
	private int type;
	private String time;
	private String contactName;

	public CallLogItem(String number, int type, String time, String name, String duration)
	{
		this.number = number;
		this.type = type;
		this.time = time;
		this.contactName = name;
	}

	@Override
	public String getNumber()
	{
		return number;
	}

	public int getType()
	{
		return type;
	}

	public String getTime()
	{
		return time;
	}

	public String getContactName()
	{
		return contactName;
	}
}
