/*
 * Plain record of thirteen String fields; values such as examSeq and approvalDt stay unparsed
 * text.
 */
package com.brinorel.stockinfo.item;

public class DrugClinicItem {
    public String examNo;
    public String examSeq;
    public String title;
    public String requester;
    public String receiptNo;
    public String tester;
    public String stage;
    public String approvalDt;
    public String state;
    public String nation;
    public String url;
    public String name;
    public String regDate;
}
