/*
 * Holds one process step, which ProcessEvent writes into event properties and names as code:name.
 * The four-argument constructor sets every field except processType, which stays null. The
 * no-argument constructor leaves processCode at 0 and every text null until a JSON reader fills
 * them.
 */
package com.renlara.sdk.data.bean;

/**
 * A step of a process (start-up, login, ...), e.g.
 * {"processCode":9000,"processName":"init_start","processGroup":"init","processType":"start","processDescription":"..."}.
 */
public class ProcessBean extends EventBean {
    private int processCode;
    private String processName;
    private String processGroup;
    private String processType;
    private String processDescription;

    public ProcessBean() {
    }

    public ProcessBean(int processCode, String processName, String processGroup, String processDescription) {
        this.processCode = processCode;
        this.processName = processName;
        this.processGroup = processGroup;
        this.processDescription = processDescription;
    }

    public int getProcessCode() {
        return processCode;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessGroup() {
        return processGroup;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProcessDescription() {
        return processDescription;
    }
}
