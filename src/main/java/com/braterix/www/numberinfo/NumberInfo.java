/*
 * Holds the result of a phone-number lookup and provides the static entry points that choose how a
 * number is looked up. getNumberInfo rejects empty input, then getNumberInfoLocal tries
 * international, then mobile, then area-code lookup in that order, filling area and, for mobiles,
 * subarea, SIM and provider as well.
 */
package com.braterix.www.numberinfo;

import com.braterix.www.utils.PhoneNumberUtil;

public class NumberInfo {

    /**
     * These six fields start as empty strings so isEmpty and getFormattedString can use them
     * without null checks; countryCode and country below start as null instead.
     */
    protected String number = "";
    protected String area = "";
    protected String name = "";
    protected String subarea = "";
    protected String sim = "";
    protected String provider = "";

    private String countryCode;
    private String country;
    private boolean isInternational;

    public NumberInfo(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        // An unset countryCode or country prints as the text null.
        return "NumberInfo{" +
                "number='" + number + '\'' +
                ", area='" + area + '\'' +
                ", name='" + name + '\'' +
                ", subarea='" + subarea + '\'' +
                ", sim='" + sim + '\'' +
                ", provider='" + provider + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", country='" + country + '\'' +
                ", isInternational=" + isInternational +
                '}';
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubarea() {
        return subarea;
    }

    public void setSubarea(String subarea) {
        this.subarea = subarea;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isInternational() {
        return isInternational;
    }

    public void setIsInternational(boolean international) {
        isInternational = international;
    }

    // local lookup utilities

    private static String getIntlName(String numberStr) {
        return InternationalCodes.getCountryName(numberStr);
    }

    public static String getRegionName(String numberStr) {
        return Areacodes.getCodeAreaName(numberStr);
    }

    public static NumberInfo getNumberInfoLocal(String numberStr) {
        NumberInfo numberInfo = new NumberInfo(numberStr);

        // Only the first matching branch runs, so a number that counts as international is never
        // looked up as a mobile. In the mobile branch the object built above is discarded and
        // replaced by the one MobileInfoBase.getMobileInfo returns.
        if (PhoneNumberUtil.isIntlCall(numberStr)) {
            // look up international code
            numberInfo.setArea(getIntlName(numberStr));
        } else if (PhoneNumberUtil.isMobileNumber(numberInfo.getNumber())) {
            // look up mobile number
            numberInfo = MobileInfoBase.getMobileInfo(numberStr);

        } else {
            // areacode
            numberInfo.setArea(getRegionName(numberInfo.getNumber()));
        }
        return numberInfo;
    }


    public static NumberInfo getNumberInfo(String numberStr) {
        // Empty input skips every lookup and returns an object whose lookup fields are all empty
        // strings.
        if(PhoneNumberUtil.isEmptyNumber(numberStr)) return new NumberInfo(numberStr);
        return getNumberInfoLocal(numberStr);

    }

    public boolean isEmpty() {
        // name is not checked, so an object that only has a name still counts as empty.
        return area.isEmpty() && subarea.isEmpty() && provider.isEmpty();
    }


    public String getFormattedString() {
        // Fields are joined with single spaces even when empty; example: area 广东, subarea 深圳 and
        // provider 中国移动 give "广东 深圳 中国移动", while an area of 北京 alone gives "北京" followed by two
        // spaces.
        return area + " " + subarea + " " + provider;
    }


}
