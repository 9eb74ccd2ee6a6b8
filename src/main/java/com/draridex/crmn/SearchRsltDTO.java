/*
 * Holds one meeting search row as six strings: serial number, customer id and name, appointment
 * date, appointment type and next appointment date. Paginator fills it through the full
 * constructor, and MyAdapter reads it through the getters. toString prints every field by name.
 */
package com.draridex.crmn;

public class SearchRsltDTO {


    private String slNo;
    private String custId;
    private String custName;
    private String appoDt;
    private String appoType;
    private String apponextDt;

    /**
     * Leaves every field null until the setters are called.
     */
    public SearchRsltDTO()
    {

    }

    /**
     * Argument order is serial number, customer id, customer name, date, type, next date.
     * Paginator passes its JSON values in this order, so swapping two arguments would swap the
     * shown columns.
     */
    public SearchRsltDTO(String slNo, String custId, String custName, String appoDt, String appoType,
                         String apponextDt) {
        this.slNo = slNo;
        this.custId = custId;
        this.custName = custName;
        this.appoDt = appoDt;
        this.appoType = appoType;
        this.apponextDt = apponextDt;
    }

    public String getSlNo() {
        return slNo;
    }

    public String getCustId() {
        return custId;
    }

    public String getCustName() {
        return custName;
    }

    public String getAppoDt() {
        return appoDt;
    }

    public String getAppoType() {
        return appoType;
    }

    public String getApponextDt() {
        return apponextDt;
    }

    public void setSlNo(String slNo) {
        this.slNo = slNo;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setAppoDt(String appoDt) {
        this.appoDt = appoDt;
    }

    public void setAppoType(String appoType) {
        this.appoType = appoType;
    }

    public void setApponextDt(String apponextDt) {
        this.apponextDt = apponextDt;
    }

    @Override
    public String toString() {
        return "SearchRsltDTO{" +
                "slNo='" + slNo + '\'' +
                ", custId='" + custId + '\'' +
                ", custName='" + custName + '\'' +
                ", appoDt='" + appoDt + '\'' +
                ", appoType='" + appoType + '\'' +
                ", apponextDt='" + apponextDt + '\'' +
                '}';
    }
}
