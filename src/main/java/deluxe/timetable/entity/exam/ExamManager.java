/*
 * Wraps the greenDAO session for exams and exam groups. It loads, saves and deletes both, and
 * saving gives each a generated global id. It also answers queries by passed state, timetable,
 * subject, group or time. The fetchAll variants and getUpcomingExams filter in the database, while
 * getExamsOfGroup and fetchExamsOfSubject load every exam and filter in memory. createNewExam
 * returns an unsaved exam with defaults that save completes.
 */
package deluxe.timetable.entity.exam;

import android.content.Context;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import deluxe.timetable.database.Exam;
import deluxe.timetable.database.ExamDao;
import deluxe.timetable.database.ExamGroup;
import deluxe.timetable.database.ExamGroupDao;
import deluxe.timetable.database.SubjectDao;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.IScheduleEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ExamManager extends DatabaseManager {

  public ExamManager(Context context) {
    super(context);
  }

  ExamDao getDao() {
    return super.getSession().getExamDao();
  }

  /**
   * A global id is filled in only when missing, so saving again keeps it; insertOrReplace returns
   * the row id.
   */
  public long save(Exam exam) {
    // use the subject's name as the exam's name
    if (exam.getGlobalId() == null)
      exam.setGlobalId(super.getCreateGlobalId());
    if (exam.getSubject() != null)
      exam.setName(exam.getSubject().getName());
    // A positive grade marks the exam passed, e.g. grade 2.0 on an unpassed exam; the -1 default
    // from createNewExam does not.
    if (!exam.getPassed() && exam.getGrade() != null && exam.getGrade() > 0)
      exam.setPassed(true);
    return getDao().insertOrReplace(exam);
  }

  @Override
  public Exam fetch(long id) {
    return getDao().load(id);
  }

  @Override
  public void delete(long id) {
    getDao().deleteByKey(id);
  }

  public List<Exam> fetchAll() {
    return getDao().loadAll();
  }

  public ExamGroup fetchExamGroup(long id) {
    return getSession().getExamGroupDao().load(id);
  }

  public List<ExamGroup> getExamGroups() {
    return getSession().getExamGroupDao().queryBuilder()
        .orderAsc(ExamGroupDao.Properties.Name).list();
  }

  public void deleteExamGroup(long id) {
    getSession().getExamGroupDao().deleteByKey(id);
  }

  public long saveExamGroup(ExamGroup selectedExamGroup) {
    if (selectedExamGroup.getGlobalId() == null)
      selectedExamGroup.setGlobalId(getCreateGlobalId());
    return getSession().getExamGroupDao().insertOrReplace(selectedExamGroup);
  }

  public ArrayList<Exam> fetchAll(boolean passed,
      Property sortorder, long timetableID) {
    QueryBuilder<Exam> qb = getDao().queryBuilder();
    // Timetable id 0 matches any timetable, so such exams appear alongside those of timetableID.
    qb.where(ExamDao.Properties.Passed.eq(passed),
        qb.or(ExamDao.Properties.TimetableId.eq(timetableID),
            ExamDao.Properties.TimetableId.eq(0)));
    qb.orderAsc(sortorder);
    List<Exam> exams = qb.list();
    return new ArrayList<Exam>(exams);
  }

  public ArrayList<Exam> fetchAll(boolean passed, long timetableID) {
    return fetchAll(passed, ExamDao.Properties.TimeMillis,
        timetableID);
  }

  public Exam[] getExamsOfGroup(Long id) {
    // Loads every exam and keeps those whose group id equals id, in load order.
    List<Exam> exams = fetchAll();
    ArrayList<Exam> result = new ArrayList<Exam>();
    for (Exam e : exams)
      if (e.getGroupId() == id.longValue())
        result.add(e);
    return result.toArray(new Exam[result.size()]);
  }

  @Override
  public <T extends IScheduleEntity> String getQueryForSimilar(T dbObj) {
    String s = null;
    try {
      Exam e = (Exam) dbObj;
      // Builds a WHERE clause with the exam table aliased as T. It matches exams at the same
      // TimeMillis whose subject has the same name. Single quotes in the name are doubled for the
      // SQL literal, so it's becomes 'it''s'.
      s =
          "WHERE T." + ExamDao.Properties.SubjectId.columnName
              + " IN (SELECT B." + SubjectDao.Properties.Id.columnName
              + " FROM SUBJECT AS B WHERE B."
              + SubjectDao.Properties.Name.columnName + " = '"
              + e.getSubject().getName().replace("'", "''") + "') AND T."
              + ExamDao.Properties.TimeMillis.columnName + " = " + e.getTimeMillis();
    } catch (Exception e) {
    }
    // Any exception, such as dbObj not being an Exam or the exam having no subject, leaves s null
    // and null is returned.
    return s;
  }

  /**
   * fetch the next exams from database which did not take place for now
   * 
   * @param limit
   *          number of exams to fetch
   */
  public ArrayList<Exam> getUpcomingExams(int limit) {
    // Only exams strictly after this moment that are not yet passed qualify, earliest first, at
    // most limit of them.
    long now = Calendar.getInstance().getTimeInMillis();
    QueryBuilder<Exam> query = getDao().queryBuilder();
    query.where(ExamDao.Properties.TimeMillis.gt(now),
        ExamDao.Properties.Passed.eq(false));
    query.orderAsc(ExamDao.Properties.TimeMillis);
    query.limit(limit);
    List<Exam> exams = query.list();
    return new ArrayList<Exam>(exams);
  }

  public HashMap<Long, ArrayList<Exam>> fetchExamsOfSubject(boolean passed,
      Long id) {
    // Groups the subject's exams with the given passed flag by timetable id. For example, exams in
    // timetables 1, 1 and 2 give {1: [a, b], 2: [c]}.
    List<Exam> exams = fetchAll();
    HashMap<Long, ArrayList<Exam>> result = new HashMap<Long, ArrayList<Exam>>();
    for (Exam e : exams)
      if (e.getSubjectId() == id.longValue() && e.getPassed() == passed) {
        long timetableId = e.getTimetableId();
        if (result.containsKey(timetableId))
          result.get(timetableId).add(e);
        else {
          ArrayList<Exam> newExams = new ArrayList<Exam>();
          newExams.add(e);
          result.put(timetableId, newExams);
        }
      }
    return result;
  }

  /**
   * create a new exam with default settings
   */
  public Exam createNewExam(long timetableId) {
    Exam e = new Exam();
    e.setGlobalId(getCreateGlobalId());
    // Attaching the session lets relation getters such as getSubject resolve before the exam is
    // ever saved.
    e.__setDaoSession(getSession());
    e.setTimeMillis(Calendar.getInstance().getTimeInMillis());
    // Grade -1 stands for ungraded: list views leave it blank and save does not mark it passed.
    e.setGrade(-1.0f);
    e.setWeight(1.0f);
    e.setPassed(false);
    e.setTimetableId(timetableId);
    return e;
  }

  public List<ExamGroup> fetchAllGroups() {
    return getSession().getExamGroupDao().loadAll();
  }

}
