/*
 * A mutable bean with a no-argument constructor. Both fields stay null until the setters fill
 * them, and the getters return whatever was last set, without checks.
 */
package com.dalveza.bhujmandir.ringtone.model;

/**
 * A tone from the server's list: its name and the url of its audio.
 */
public class NewRingtone {

    private String ringtoneName;
    private String ringtoneUrl;

    public String getRingtoneName() {
        return ringtoneName;
    }

    public void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

    public String getRingtoneUrl() {
        return ringtoneUrl;
    }

    public void setRingtoneUrl(String ringtoneUrl) {
        this.ringtoneUrl = ringtoneUrl;
    }
}
