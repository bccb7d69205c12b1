package org.model.notice;

import java.util.List;

/**
 * The notice server's answer: the system notice (shown while status is "1") and the channel
 * notices in inner.
 */
public class NoteInfo {

    private String status;
    private String info;
    private long duration;
    private String type;
    private List<NoteInner> inner;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public long getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public List<NoteInner> getInner() {
        return inner;
    }
}
