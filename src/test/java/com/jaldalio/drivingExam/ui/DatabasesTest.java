/*
 * Robolectric tests for the bundled question databases. QuizDB and QuestionsDB copy their assets
 * on createDataBase, and QuestionsDB.dbHelper is read only after both calls. The tests check
 * counts per subject and grade, show that the readers work again after a close, and show that the
 * random pickers return distinct ids. They also check that QuizDB's progress tables track tried
 * and cleared questions and build the final-exam mixes.
 */
package com.jaldalio.drivingExam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.graphics.BitmapFactory;

import com.jaldalio.drivingExam.Entities.AllQuestions;
import com.jaldalio.drivingExam.Entities.Question;
import com.jaldalio.drivingExam.Entities.QuestionCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

	@Test
	public void freshStartCopiesBothAssetsAndTheirQueriesAnswer() {
		Application app = RuntimeEnvironment.getApplication();
		// In MainMenuListActivity's order; the screens then use the static QuestionsDB.dbHelper.
		QuizDB quiz = new QuizDB(app);
		// The quiz file is created first and the question file second, matching the order the
		// screens rely on.
		quiz.createDataBase();
		new QuestionsDB(app).createDataBase();
		ExamDataManager edb = new ExamDataManager(app);
		QuestionsDB questions = QuestionsDB.dbHelper;

		// Subject 3 holds text, picture-question and picture-answer questions.
		ArrayList<Question> signs = questions.getAllQuestionsBySubject(3);
		// Each question falls into one kind: an answer image makes it picture-choice, otherwise a
		// question image makes it a picture question, otherwise it is text. The 25 split as 15, 5
		// and 5.
		assertEquals(25, signs.size());
		int text = 0, picture = 0, pictureChoices = 0;
		for (Question q : signs) {
			assertEquals(3, q.getSubjectId());
			assertTrue(q.getAnswer() >= 1 && q.getAnswer() <= 4);
			if (q.getAnswerImage1() != null) pictureChoices++;
			else if (q.getQuestionImage() != null) picture++;
			else text++;
		}
		assertEquals(Arrays.asList(15, 5, 5), Arrays.asList(text, picture, pictureChoices));
		assertNull(signs.get(0).getAnswerImage5());

		ArrayList<AllQuestions> subjects = questions.getAllSubjectsByGrade(2, true);
		// Grade 2 spans twelve subjects, and the last of them must have a name.
		assertEquals(12, subjects.size());
		assertNotNull(subjects.get(11).getSubjectName());

		// A screen closes the helper after its questions; the grade dialog still reads.
		questions.close();
		ArrayList<QuestionCategory> grades = edb.getAllGradess();
		// getAllGradess still returns all ten grades after the close, with ids running 1 to 10 in
		// order.
		assertEquals(10, grades.size());
		for (int i = 0; i < grades.size(); i++) {
			assertEquals(i + 1, grades.get(i).getId());
		}
		// Grade 2's printable exam needs every pool full.
		assertFalse(Arrays.stream(questions.getOrderedFinalIDs(100, 2)).anyMatch(id -> id == 0));

		// One training round of 10: every question tried, 6 right, round 1 cleared.
		int[] round = quiz.getRandomUnansweredQuestionIds(10, 3);
		// Every picked id must belong to subject 3. All ten are marked tried and the first six are
		// cleared as right answers.
		for (int i = 0; i < round.length; i++) {
			assertTrue(quiz.QuestionIDExistsInSubject(round[i], 3));
			quiz.setQuestionTried(round[i], 3);
			if (i < 6) quiz.clearQuestion(round[i], 3);
		}
		quiz.setMaximumRoundsCleared(1, 3, 2);
		quiz.setGameCanResume(true, 3, 2);
		// 25 questions in the subject, 10 tried, and progress counts the 6 cleared.
		assertEquals(25, quiz.getTotalQuestionsByGradeAndSubject(3, 2));
		assertEquals(10, quiz.getTriedQuestionsByGradeAndSubject(3, 2));
		assertEquals(6, quiz.getProgressByGradeAndSubject(3, 2));
		assertEquals(1, quiz.getMaximumRoundsCleared(3, 2));
		assertTrue(quiz.getGameCanResume(3, 2));
		// After this round the final exam can start for grade 2, whose record holds 100 rows.
		assertTrue(quiz.canStartFinalExam(2));
		assertEquals(100, quiz.getFinalExamTotalRecord(2));
	}

	private static QuizDB openBoth(Application app) {
		QuizDB quiz = new QuizDB(app);
		quiz.createDataBase();
		new QuestionsDB(app).createDataBase();
		return quiz;
	}

	@Test
	public void questionReadersWorkAfterAClose() {
		Application app = RuntimeEnvironment.getApplication();
		openBoth(app);
		ExamDataManager edb = new ExamDataManager(app);
		QuestionsDB questions = QuestionsDB.dbHelper;
		// Each reader below runs right after a close, which shows it reopens the database by
		// itself.
		questions.close();
		// With 25 questions per subject, subjects 1 and 2 take ids 1 to 50, so subject 3 starts at
		// 51.
		assertEquals(51, questions.getMinKnowledgeQuestionId(3));
		questions.close();
		Cursor all = questions.getAllTrafficSignQuestion();
		// The traffic-sign query returns 300 rows, and the cursor is closed here because the
		// caller owns it.
		assertEquals(300, all.getCount());
		all.close();
		assertEquals(12, edb.getAllQuestionTypesByGrades(2).size());

		// One question by id, or by subject and id; an id with no row leaves the object as it was.
		questions.close();
		AllQuestions one = new AllQuestions(app);
		one.loadQs(51);
		assertEquals(3, one.getSubjectId());
		AllQuestions byBoth = new AllQuestions(app);
		byBoth.loadQues(3, 51);
		assertEquals(51, byBoth.getId());
		AllQuestions none = new AllQuestions(app);
		none.loadQs(9999);
		none.loadQues(3, 1);
		// loadQs with a missing id and loadQues with id 1, which is not in subject 3, both leave
		// the id at 0.
		assertEquals(0, none.getId());

		// The two-argument helper opens the same copied file.
		assertEquals(25, new QuestionsDB(app, 0).getAllQuestionsBySubject(3).size());
	}

	@Test
	public void questionPickersAndCountsFollowTheirArguments() {
		Application app = RuntimeEnvironment.getApplication();
		openBoth(app);
		QuestionsDB questions = QuestionsDB.dbHelper;

		assertEquals(25, questions.getTotalQuestion(3));
		// Subject 13 has no rows, so its total is zero.
		assertEquals(0, questions.getTotalQuestion(13));
		assertEquals(1, questions.getRandomQuestions(app, 3, 1).size());
		HashSet<Long> ids = new HashSet<>();
		for (Question q : questions.getRandomQuestions(app, 3, 25)) ids.add(q.getId());
		// Asking for all 25 of the subject's questions gives 25 distinct ids, so none repeats.
		assertEquals(25, ids.size());

		// Grade 1's mix holds 105 ids; the last pool (subject 6, ids 126-150) is not the one cut.
		long lastPool = Arrays.stream(questions.getOrderedFinalIDs(100, 1)).filter(id -> id >= 126 && id <= 150).count();
		// More than five of the 25 ids from 126 to 150 survive, so that pool was not the one
		// trimmed.
		assertTrue(lastPool > 5);
	}

	@Test
	public void progressCountsAndFinalExamMixes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		QuizDB quiz = openBoth(app);

		// Clearing ids 51 to 53 in subject 3 gives a row count of 3.
		for (int id = 51; id < 54; id++) quiz.clearQuestion(id, 3);
		assertEquals(3, quiz.rowcounts(3));

		List<Integer> picked = quiz.getFinalArray(50, 2);
		// 50 distinct ids out of 50 requested means the mix has no repeats.
		assertEquals(50, new HashSet<>(picked).size());
		assertTrue(picked.stream().allMatch(id -> id >= 1 && id <= 150)); // grade 2 draws subjects 1-6

		// The old mix needs 100 untried subject-3 rows; one subject-1 row is tried, so that pool
		// holds 24 for a quota of 25.
		quiz.getWritableDatabase().execSQL("INSERT INTO FinalExamsQRecored (_id, subjectId, state, isTried) SELECT _id + 1000, 3, 0, 0 FROM FinalExamsQRecored");
		quiz.getWritableDatabase().execSQL("UPDATE FinalExamsQRecored SET isTried=1 WHERE _id=1");
		// Run on another thread with a 60-second limit, so a mix loop that never finds enough rows
		// fails the test instead of hanging it.
		List<Integer> mix = Executors.newSingleThreadExecutor()
				.submit(() -> quiz.getMixedExamsForFinalExamold(1)).get(60, TimeUnit.SECONDS);
		// The full quota is 105, minus one because the short pool gives 24 instead of 25, which
		// makes 104; the tried id 1 must be absent.
		assertEquals(104, new HashSet<>(mix).size());
		assertFalse(mix.contains(1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void questionImageUnscaledIsTheDecodedPicture() {
		openBoth(RuntimeEnvironment.getApplication());
		Question q = QuestionsDB.dbHelper.getAllQuestionsBySubject(3).stream()
				.filter(x -> x.getQuestionImage() != null).findFirst().get();
		byte[] png = q.getQuestionImage();
		// sameAs compares pixels, so the unscaled image must match a plain decode of the same
		// bytes. Native graphics mode supplies real pixel data for this.
		assertTrue(q.getQuestionImage(png, false).sameAs(BitmapFactory.decodeByteArray(png, 0, png.length)));
		assertTrue(q.getBitmapFromByte(png).sameAs(BitmapFactory.decodeByteArray(png, 0, png.length)));
	}
}
