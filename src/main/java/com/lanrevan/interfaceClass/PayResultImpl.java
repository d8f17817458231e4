package com.lanrevan.interfaceClass;

/**
 * Pay Result Implementation
 */
public class PayResultImpl implements PayResult {
    private final int code;
    private final String desc;
    
    /**
     * Constructor
     * @param code result code
     * @param desc result description
     */
    public PayResultImpl(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
    
    @Override
    public int getCode() {
        return code;
    }
    
    @Override
    public String getDesc() {
        return desc;
    }
}
