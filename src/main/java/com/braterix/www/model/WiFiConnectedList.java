/*
 * Holds four strings for one entry (webname, webaddress, result and usedtime), each with a plain
 * getter and setter. Nothing is parsed or checked, and every field stays null until it is set.
 */
package com.braterix.www.model;

public class WiFiConnectedList {
    private String webaddress;
    private String result;
    private String usedtime;
    private String webname;

    public String getWebname() {
        return webname;
    }

    public String getResult() {
        return result;
    }

    public String getWebaddress() {
        return webaddress;
    }

    public String getUsedtime() {
        return usedtime;
    }


    public void setWebname(String webname) {
        this.webname = webname;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setWebaddress(String webaddress) {
        this.webaddress = webaddress;
    }

    public void setUsedtime(String usedtime) {
        this.usedtime = usedtime;
    }
}
