package com.lanrevan.interfaceClass;

/**
 * Payment Result Interface
 */
public interface PayResult {
    
    /**
     * Get result code
     * @return result code
     */
    int getCode();
    
    /**
     * Get result description
     * @return result description
     */
    String getDesc();
}
