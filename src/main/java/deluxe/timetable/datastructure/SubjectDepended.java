package deluxe.timetable.datastructure;

import deluxe.timetable.database.Subject;

/**
 *Offers the possibility to set an depended subject via the subject id
 */
public interface SubjectDepended { 

	/**
	 * Sets the depended subject by its id.
	 */
	public void setSubjectId(long id);
	
	/**
	 * Returns the depended subject.
	 */
	public Subject getSubject();
	
	
}
