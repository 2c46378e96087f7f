package com.braterix.www.contact;

/**
 * Anything that carries a phone number: list entries, intercepted calls and messages.
 */
public interface IPhoneNumber
{
	String getNumber();
}
