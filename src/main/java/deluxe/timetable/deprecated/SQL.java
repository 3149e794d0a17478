/*
 * Holds the SQL text for the legacy schema: an enum whose toString yields a table name or join
 * clause, CREATE statements for a fresh database, and ALTER, DROP and UPDATE statements that bring
 * older tables forward. Every string is built by concatenating enum constants, so changing a name
 * in the enum changes every statement that uses it.
 */
package deluxe.timetable.deprecated;

@Deprecated
class SQL {

	public enum SqlTableNames {
		/**
		 * The two withSUBJECTS constants are FROM-clause joins, not tables; their aliases A and B
		 * link blocks.subject_id or exams.sid to blocksubjects.sid.
		 */
		LESSONS(
				"blocks"), LESSONSwithSUBJECTS(
						"blocks AS A INNER JOIN blocksubjects AS B ON A.subject_id = B.sid"), SUBJECTS(
								"blocksubjects"), TIMETABLES(
										"timetables"), EXAMS(
												"exams"), EXAMSwithSUBJECTS(
														"exams AS A INNER JOIN blocksubjects AS B ON A.sid = B.sid"), EXAMGROUPS(
																"examgroups"), HOLYDAYS(
																		"holydays"), NOTES(
																				"notes");

		private String tName;

		SqlTableNames(String name) {
			this.tName = name;
		}

		/**
		 * Returning the raw name is what lets the constants be dropped straight into SQL strings.
		 */
		public String toString() {
			return this.tName;
		}
	}

	// SQL creates

	public static final String SQL_CREATE_LESSONS = "CREATE TABLE IF NOT EXISTS "
			+ SqlTableNames.LESSONS + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "tt_id INTEGER DEFAULT '1'," + "day INTEGER NOT NULL," + "week INTEGER DEFAULT 0," + "start INTEGER,"
			+ "end INTEGER," + "subject_id INTEGER," + "who TEXT," + "raum TEXT " + "); ";

	public static final String SQL_CREATE_SUBJECTS = "CREATE TABLE IF NOT EXISTS "
			+ SqlTableNames.SUBJECTS + " (" + "sid INTEGER PRIMARY KEY AUTOINCREMENT, " + "subject TEXT NOT NULL, "
			+ "color INTEGER, " + "subject_short TEXT); ";

	public static final String SQL_CREATE_TIMETABLES = "CREATE TABLE IF NOT EXISTS "
			+ SqlTableNames.TIMETABLES + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "name TEXT NOT NULL " + "); ";

	/**
	 * Already contains note_id, groupid and datemillis, the columns that the exam ALTER statements
	 * below add to older tables.
	 */
	public static final String SQL_CREATE_EXAMS = "create table if not exists " + SqlTableNames.EXAMS + " ("
			+ "_id integer primary key autoincrement, "
			+ "datemillis integer default 0, grade float, expect_grade float, sid integer not null,"
			+ " groupid integer default -1, note_id integer, type integer , weight float default 1);";

	public static final String SQL_CREATE_EXAMGROUPS = "CREATE TABLE IF NOT EXISTS "
			+ SqlTableNames.EXAMGROUPS + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "groupname TEXT NOT NULL " + "); ";

	public static final String SQL_CREATE_HOLYDAYS = "CREATE TABLE IF NOT EXISTS "
			+ SqlTableNames.HOLYDAYS + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "groupname TEXT DEFAULT holyday, "
			+ "date_from INTEGER DEFAULT 0, "
			+ "date_to INTEGER DEFAULT 0); ";

	// tt_db update

	public static final String SQL_UPDATE_2_3 = "ALTER TABLE " + SqlTableNames.LESSONS
			+ " ADD _id INTEGER;  CREATE TABLE " + SqlTableNames.SUBJECTS + " ("
			+ "sid INTEGER PRIMARY KEY AUTOINCREMENT, " + "subject TEXT NOT NULL); ";

	public static final String SQL_DROP_BLOCKS = "DROP TABLE IF EXISTS "
			+ SqlTableNames.LESSONS;

	public static final String SQL_DROP_BLOCKSUBJECTS = "DROP TABLE IF EXISTS "
			+ SqlTableNames.SUBJECTS;

	/**
	 * Existing lessons get timetable 1, matching the tt_id default in the lessons CREATE
	 * statement.
	 */
	public static final String SQL_UPDATE_MULTI_TABLES = "ALTER TABLE "
			+ SqlTableNames.LESSONS + " ADD tt_id INTEGER NOT NULL DEFAULT 1 ; ";

	public static final String SQL_UPDATE_AB_WEEK = "ALTER TABLE "
			+ SqlTableNames.LESSONS + " ADD week INTEGER DEFAULT 0;";
	
	public static final String SQL_UPDATE_EXAMNOTE = "ALTER TABLE "+
	         SqlTableNames.EXAMS+" ADD note_id INTEGER;";
	
	/**
	 * NOTES has no CREATE statement in this class; these two ALTERs only extend a notes table that
	 * already exists.
	 */
	public static final String SQL_UPDATE_PRIORITY = "ALTER TABLE "+
			SqlTableNames.NOTES+" ADD priority integer default 0;" ;
	
	public static final String SQL_UPDATE_UNTILDATE = "ALTER TABLE "+
			SqlTableNames.NOTES+" ADD date_until integer;" ;
	
	/**
	 * Shifts every lesson day: for example 0 becomes ((0+1)%6)+1 = 2, 4 becomes 6 and 5 becomes 1.
	 * The always-true WHERE applies it to all rows, and running it a second time shifts the days
	 * again.
	 */
	public static final String SQL_UPDATE_DAYS_TO_CALENDARDATES = "UPDATE "+
	        SqlTableNames.LESSONS+
	        " SET  day = (((day + 1) % 6) + 1) WHERE '1' = '1'" ;
	
    public static final String SQL_UPDATE_EXAMS_GROUPID = "ALTER TABLE "+
    		SqlTableNames.EXAMS+" ADD groupid integer default -1;" ;
    
    public static final String SQL_UPDATE_EXAMS_DATEMILLIS = "ALTER TABLE "+
    		SqlTableNames.EXAMS+" ADD datemillis integer default 0;" ;
    
}
