/*
 * Holds a disc number and a track list that is created lazily.
 */
package com.valneno.android.app.tweedehands.bol;

import java.util.ArrayList;
import java.util.List;

public class TrackList {

    protected int discNumber;
    protected List<Track> track;

    public int getDiscNumber() {
        return discNumber;
    }

    /**
     * Creates the list on the first call and returns that same instance afterwards, so callers add
     * tracks to it directly.
     */
    public List<Track> getTrack() {
        if (track ==null) {
            track = new ArrayList<Track>();
        }
        return track;
    }

    public void setDiscNumber(int discNumber) {
        this.discNumber = discNumber;
    }

}
