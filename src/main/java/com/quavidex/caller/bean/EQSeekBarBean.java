package com.quavidex.caller.bean;

/**
 * A band slider move: the band's position and its gain.
 */
public class EQSeekBarBean {
    private int position;
    private int progress;

    public EQSeekBarBean(int position, int progress) {
        this.position = position;
        this.progress = progress;
    }

    public int getPosition() {
        return position;
    }

    public int getProgress() {
        return progress;
    }
}
