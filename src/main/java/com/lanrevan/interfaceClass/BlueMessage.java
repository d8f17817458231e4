/*
 * Mutable bean for one charge outcome: return code, transaction id, product name, price and
 * description. Price is kept as a String rather than a number. The fields are package-visible, so
 * classes in the same package can assign them without the setters.
 */
package com.lanrevan.interfaceClass;

public class BlueMessage {

    /** return code */
    int code;

    String transactionId;

    String propsName;

    String price;

    String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPropsName() {
        return propsName;
    }

    public void setPropsName(String propsName) {
        this.propsName = propsName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
