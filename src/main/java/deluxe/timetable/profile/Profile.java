/*
 * Mutable holder for a username, a password and a UserStatus. Every field starts null until its
 * setter is called, and nothing here checks or validates the values.
 */
package deluxe.timetable.profile;

/**
 * The user's name, password and status, as ProfileManager stores them.
 */
public class Profile {
	private String username;
	private String password;
	private UserStatus status;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public UserStatus getStatus() {
		return status;
	}

	public void setStatus(UserStatus status) {
		this.status = status;
	}
}
