-- exams.db, the training and final-exam progress that QuizDB copies from the assets.
-- One row per question and per subject or grade, since QuizDB only UPDATEs them. The ids come
-- from allQuestions.db, so rebuild that first, then in src/main/assets:
--   rm -f exams.db && sqlite3 exams.db < exams.sql
PRAGMA user_version = 6;  -- QuizDB.DATABASE_VERSION; QuizDB has no onDowngrade
ATTACH 'allQuestions.db' AS q;

-- Training (Questions, grade 2). state: 1 answered correctly; isTried: 1 attempted.
CREATE TABLE QuestionsState (_id INTEGER PRIMARY KEY, subjectId INTEGER, gradeId INTEGER,
  state INTEGER DEFAULT 0, isTried INTEGER DEFAULT 0);
INSERT INTO QuestionsState (_id, subjectId, gradeId) SELECT _id, subjectId, gradeId FROM q.Questions;
CREATE TABLE QuizsStats(_id INTEGER PRIMARY KEY AUTOINCREMENT,subjectId INTEGER, gradeId INTEGER,isresumed INTEGER DEFAULT 0,subjectmaxrounds INTEGER DEFAULT 0,name TEXT DEFAULT 'unknown',value INTEGER DEFAULT 0);
INSERT INTO QuizsStats (subjectId, gradeId) SELECT DISTINCT subjectId, gradeId FROM q.Questions;
CREATE TABLE QuizsFailStats (_id INTEGER PRIMARY KEY, subjectId INTEGER, gradeId INTEGER,
  isfailedToRound INTEGER DEFAULT 0, failedRound INTEGER DEFAULT 0,
  failedSubject INTEGER DEFAULT 0, failedCount INTEGER DEFAULT 0);
INSERT INTO QuizsFailStats (subjectId, gradeId) SELECT DISTINCT subjectId, gradeId FROM q.Questions;

-- Final exam by grade (FinalExam).
CREATE TABLE FinalExamsState (_id INTEGER PRIMARY KEY, gradeId INTEGER,
  state INTEGER DEFAULT 0, isTried INTEGER DEFAULT 0);
INSERT INTO FinalExamsState (_id, gradeId) SELECT _id, gradeId FROM q.FinalExam;
CREATE TABLE FinalQuizsStats (_id INTEGER PRIMARY KEY AUTOINCREMENT, gradeId INTEGER,
  isexamresumed INTEGER DEFAULT 0, exammaxrounds INTEGER DEFAULT 0,
  name TEXT DEFAULT 'unknown', value INTEGER DEFAULT 0);
INSERT INTO FinalQuizsStats (gradeId) SELECT DISTINCT gradeId FROM q.FinalExam;
-- Final-exam pool by subject (Questions): the count that lets a final exam start.
CREATE TABLE FinalExamsQRecored (_id INTEGER PRIMARY KEY, subjectId INTEGER,
  state INTEGER DEFAULT 0, isTried INTEGER DEFAULT 0);
INSERT INTO FinalExamsQRecored (_id, subjectId) SELECT _id, subjectId FROM q.Questions;
-- "Final Q" by grade (FinalExam), read by QuizDB.getFinalQ*.
CREATE TABLE AllQuestionsState (_id INTEGER PRIMARY KEY, gradeId INTEGER,
  state INTEGER DEFAULT 0, isTried INTEGER DEFAULT 0);
INSERT INTO AllQuestionsState (_id, gradeId) SELECT _id, gradeId FROM q.FinalExam;
CREATE TABLE AllQuizsStats (_id INTEGER PRIMARY KEY AUTOINCREMENT, gradeId INTEGER,
  isexamresumed INTEGER DEFAULT 0, exammaxrounds INTEGER DEFAULT 0,
  name TEXT DEFAULT 'unknown', value INTEGER DEFAULT 0);
INSERT INTO AllQuizsStats (gradeId) SELECT DISTINCT gradeId FROM q.FinalExam;
DETACH q;
