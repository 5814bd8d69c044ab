/*
 * Public-field record of a tournament's name, token, organizer, place, start and end dates and a
 * completed flag, with no methods.
 */
package hr.obdedor.mobileonebaku.model;

import java.util.Date;

public class Tournament {
    public String Name;
    public String Token;
    public Date startTime;
    public Date endTime;
    public String Organizer;
    public String Place;
    public boolean completed;
}
