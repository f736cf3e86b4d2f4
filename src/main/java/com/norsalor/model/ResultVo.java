/*
 * Public fields with no parsing of their own; whoever reads a reply fills them. toString prints
 * all three fields, showing null ones as "null".
 */
package com.norsalor.model;

/**
 * The envelope of every server reply: success, resultcode and resultmessage.
 */
public class ResultVo {

    public boolean success;
    public String resultCode;
    public String resultMessage;

    @Override
    public String toString() {
        return "ResultVo{success=" + success + ", resultCode=" + resultCode + ", resultMessage="
                + resultMessage + "}";
    }
}
