/*
 * Holds a named date range stored as two long values, read as milliseconds by setTimeInMillis. It
 * offers Calendar views of the two bounds, a count of day ends and a strict containment test.
 */
package deluxe.timetable.database;

import deluxe.timetable.entity.IScheduleEntity;

import java.util.Calendar;

public class Holiday implements IScheduleEntity {

    private Long id;
    private String GlobalId;
    private String Name;
    private long MicroTimeFrom;
    private long MicroTimeTo;

    /**
     * These fields hold the Calendar most recently built by getFrom and getTo; each call replaces
     * them.
     */
    private Calendar from;
    private Calendar to;

    public Holiday() {
    }

    public Holiday(Long id) {
        this.id = id;
    }

    public Holiday(Long id, String GlobalId, String Name, long MicroTimeFrom, long MicroTimeTo) {
        this.id = id;
        this.GlobalId = GlobalId;
        this.Name = Name;
        this.MicroTimeFrom = MicroTimeFrom;
        this.MicroTimeTo = MicroTimeTo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGlobalId() {
        return GlobalId;
    }

    public void setGlobalId(String GlobalId) {
        this.GlobalId = GlobalId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public long getMicroTimeFrom() {
        return MicroTimeFrom;
    }

    public void setMicroTimeFrom(long MicroTimeFrom) {
        this.MicroTimeFrom = MicroTimeFrom;
    }

    public long getMicroTimeTo() {
        return MicroTimeTo;
    }

    public void setMicroTimeTo(long MicroTimeTo) {
        this.MicroTimeTo = MicroTimeTo;
    }

    public Calendar getFrom() {
        // A new Calendar is built on every call, so changing the returned object does not affect
        // later calls.
        this.from = Calendar.getInstance();
        this.from.setTimeInMillis(getMicroTimeFrom());
        return from;
    }

    public Calendar getTo() {
        this.to = Calendar.getInstance();
        this.to.setTimeInMillis(getMicroTimeTo());
        return to;
    }

    /**
     * Counts day ends between From and To. From Mon 10:00 and To Wed 09:00 step through Mon 23:59
     * and Tue 23:59, then stop at Wed 23:59, giving 2. A To on or before From's day end gives 0,
     * and a To at the very end of its day (23:59:59.999) is not counted past.
     */
    public long getLength()
    {
        Calendar countDate = getFrom();
        // Moving to the last millisecond of From's day makes the loop count day ends rather than
        // 24-hour spans measured from From's clock time.
        countDate.set(Calendar.HOUR_OF_DAY, 23);
        countDate.set(Calendar.MINUTE, 59);
        countDate.set(Calendar.SECOND, 59);
        countDate.set(Calendar.MILLISECOND, 999);
        long tage = 0;
        // The loop test calls getTo(), so a new Calendar is built on each pass.
        while(countDate.before(getTo()))
        {
            countDate.add(Calendar.DATE, 1);
            tage++;
        }
        return tage;
    }

    public boolean isHoliday(Calendar cal)
    {
        // Both bounds are exclusive, so a cal exactly equal to From or To is not inside.
        return cal.after(getFrom()) && cal.before(getTo());
    }

    @Override
    public String toString()
    {
        // Returns null when no Name is set.
        return this.getName();
    }
}
