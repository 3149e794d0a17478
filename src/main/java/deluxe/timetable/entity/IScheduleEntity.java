/*
 * Contract for stored schedule entities: database id, name and global id.
 */
package deluxe.timetable.entity;

public interface IScheduleEntity {

	
	public Long getId();
	
	public void setId(Long id);
	
	public String getName();
	
	public String getGlobalId();

}
