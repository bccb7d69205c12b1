package org.model.notice;

import java.util.List;

/**
 * A channel notice: shown on the channels it names.
 */
public class NoteInner {

    private List<String> channels;
    private String info;
    private long duration;

    public List<String> getChannels() {
        return channels;
    }

    public String getInfo() {
        return info;
    }

    public long getDuration() {
        return duration;
    }
}
