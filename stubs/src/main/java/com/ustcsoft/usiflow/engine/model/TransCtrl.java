// Stand-in replacing the usiflow engine class TransCtrl: one transition taken, a row of wf_transctrl.
package com.ustcsoft.usiflow.engine.model;

public class TransCtrl {
    private String srcActDefId;
    private String destActDefId;

    public String getSrcActDefId() { return srcActDefId; }
    public void setSrcActDefId(String srcActDefId) { this.srcActDefId = srcActDefId; }
    public String getDestActDefId() { return destActDefId; }
    public void setDestActDefId(String destActDefId) { this.destActDefId = destActDefId; }
}
