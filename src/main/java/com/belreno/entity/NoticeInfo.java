/*
 * Plain holder for one notice: status, text, display duration and package, set field by field and
 * read back through getters.
 */
package com.belreno.entity;

/**
 * A notice from the notice server: shown while status is 1, for duration seconds (0 keeps it).
 */
public class NoticeInfo {

    private int status;
    private String info;
    private long duration;
    private String packageName;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The package has no getter and is read only by toString.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // Lists every field, for logging.
        return "NoticeInfo{status=" + status + ", info=" + info + ", duration=" + duration
                + ", package=" + packageName + "}";
    }
}
