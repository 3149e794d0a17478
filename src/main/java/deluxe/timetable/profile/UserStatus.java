/*
 * Five user roles, each with a fixed number; fromId maps a number back to its role and returns
 * unknown when none matches, so fromId(9) gives unknown.
 */
package deluxe.timetable.profile;

public enum UserStatus  {
	unknown (1),
	pupil (2),
	student (3),
	parent(4),
	teacher (5);
	
    private final int id;

    private UserStatus(int id){
    	this.id = id;
    }
    
    public int getId(){
    	return this.id;
    }
    
    public static UserStatus fromId(int id){
    	for(UserStatus status : UserStatus.values()){
    		if(status.id == id){
    			return status;
    		}
    	}
    	return UserStatus.unknown;
    }


}
