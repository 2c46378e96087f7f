/*
 * Holds the sender and body of one SMS for verification-code lookup. In this base class, match()
 * always reports no match. getHTML() wraps every occurrence of the stored token in strong tags.
 */
package com.braterix.www.sms;

public class AuthTokenExtractor
{
    String from = "";
    String senderName = "";
    String message = "";
    String token = "";
    String url = "";

    public AuthTokenExtractor(String from, String message)
    {
        this.from = from;
        this.message = message;
    }

    public boolean match()
    {
        return false;
    }
    public String getToken()
    {
        return token;
    }
    public String getHTML()
    {
        return message.replace(token,"<strong>"+token+"</strong>");
    }
    public String getSenderName(){
        return senderName;
    }
    public String getUrl(){
        return url;
    }
}
