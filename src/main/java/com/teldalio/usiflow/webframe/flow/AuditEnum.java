/*
 * Lists the audit states, each with a display text.
 */
package com.teldalio.usiflow.webframe.flow;

public enum AuditEnum {
    
    saved("已起草"), pending("待审核"), nopassed("已退回"), passed("已完成 ");
    
    
    // 成员变量
    private String text;
  
    // 构造方法
    AuditEnum(String text) {
        this.text = text;
    }
    
    public String getText() {
        return text;
    }
    
    /**
     * Maps a stored ordinal back to a constant: 0 gives saved and 3 gives passed, and anything
     * outside 0..3 throws instead of returning null.
     */
    public static AuditEnum valueOf(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            throw new IndexOutOfBoundsException("Invalid ordinal");
        }
        return values()[ordinal];
    }
}
