/*
 * An immutable event carrying the tapped carousel slide's position, fixed at construction.
 */
package cn.com.dradafen.utils.event;

/**
 * Posted when a live slide of a picture carousel is tapped: the slide's position.
 */
public class VideoPlayEvent {

    private final int position;

    public VideoPlayEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
