/*
 * Pairs a display title with an event type and an event subtype integer, all three given together
 * to the constructor and changeable afterwards through setters; no value is checked or derived.
 */
package hr.obdedor.mobileonebaku.model;

public class PlayerCourtMenuEventModel {
    private String title;
    private int eventType;
    private int eventSubtype;

    public PlayerCourtMenuEventModel(String title, int type, int subtype) {
        this.title = title;
        this.eventType = type;
        this.eventSubtype = subtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getEventSubtype() {
        return eventSubtype;
    }

    public void setEventSubtype(int eventSubtype) {
        this.eventSubtype = eventSubtype;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
