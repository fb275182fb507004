/*
 * Holds a web login's id, password, name, phone and an end date for use.
 */
package com.brinorel.stockinfo.item;

public class MemberWebItem {

    public int seq;
    public String id, pw;
    public String maxUseDate;

    public String name;
    public String phone;
}
