package com.quavidex.caller.bean;

/**
 * One phone row of the contacts provider: display name and the number's digits.
 */
public class ContactInfo {
    private String name;
    private String phone;

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return name + ":" + phone;
    }
}
