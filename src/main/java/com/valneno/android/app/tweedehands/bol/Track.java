package com.valneno.android.app.tweedehands.bol;

/**
 * One track of a disc (see TrackList); no caller reads its values.
 */
public class Track {
}
