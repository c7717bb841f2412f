package com.ixvoro.yidongbangong_lhjwt.demo;

/**
 * Segmented tabs. Only the listener that Frag_6 implements is used: it receives the index of the
 * segment tapped.
 */
public class SegmentControl {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
