/*
 * Lists the work item states, each with a display text.
 */
package com.teldalio.usiflow.webframe.flow;

public enum WorkItemEnum {
    notreported("未上报"), reported("已上报"),nopassed("未审批"),passed("已审批");

    // 成员变量
    private String text;

    // 构造方法
    WorkItemEnum(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Maps a stored ordinal back to a constant: 0 gives notreported and 3 gives passed, and
     * anything outside 0..3 throws instead of returning null.
     */
    public static WorkItemEnum valueOf(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            throw new IndexOutOfBoundsException("Invalid ordinal");
        }
        return values()[ordinal];
    }
}
