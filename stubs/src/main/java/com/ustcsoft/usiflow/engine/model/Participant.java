// Stand-in replacing the usiflow engine class Participant: one row of wf_participant (or one <Participant> of an activity).
package com.ustcsoft.usiflow.engine.model;

public class Participant {
    private Long particId;
    private Long workItemId;
    /** person, role or organization */
    private String particType;
    /** the id of the person, role or organization */
    private String participant;
    /** a display name, may be null */
    private String participant2;

    public Participant() {
    }

    public Participant(String particType, String participant, String participant2) {
        this.particType = particType;
        this.participant = participant;
        this.participant2 = participant2;
    }

    public Long getParticId() { return particId; }
    public void setParticId(Long particId) { this.particId = particId; }
    public Long getWorkItemId() { return workItemId; }
    public void setWorkItemId(Long workItemId) { this.workItemId = workItemId; }
    public String getParticType() { return particType; }
    public void setParticType(String particType) { this.particType = particType; }
    public String getParticipant() { return participant; }
    public void setParticipant(String participant) { this.participant = participant; }
    public String getParticipant2() { return participant2; }
    public void setParticipant2(String participant2) { this.participant2 = participant2; }
}
