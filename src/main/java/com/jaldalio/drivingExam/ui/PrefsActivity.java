/*
 * A settings screen plus static accessors for two SharedPreferences files. attachToContext must
 * run before getLanguageCode or getSubjectCode, because it opens the quiz_prefs and AllQuestions
 * files those getters read. onCreate inflates a custom layout, binds the preference screen from
 * XML to its list and stores edits in quiz_prefs, the same file getLanguageCode reads. Every
 * change refreshes the language summary, and a language change also shows a toast asking for a
 * restart.
 */
package com.jaldalio.drivingExam.ui;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

public class PrefsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/** The shared preference file name. */
	public static final String PREFS_NAME = "quiz_prefs";
	public static final String PREFS_FOR_QUIZ = "AllQuestions";
	public static final int GAME_TYPE_ROUNDS = 0;

	public static final String PREF_VERSION = "preferencesVersion";

	public static final String PREF_SOUND = "sound";

	public static final String PREF_VIBRATION = "vibration";

	public static final String PREF_COUNTDOWN = "countdown";

	public static final String PREF_EXAM_REMIDER = "examremider";

	public static final String PREF_LANGUAGE_CODE = "languageCode";

	public static final String PREF_SUBJECT_CODE = "subjectId";

	public static final String PREF_GRADE_ID = "gradeID";

	public static final String PREF_GRADE_NAME = "gradeText";

	public static final String PREF_GRADE_IDS = "gradeIds";

	public static final String PREF_SHOW_ANSWERS = "show_answers";

	public static final String PREF_YOUTUBE_LINKS = "weblinks";

	private ListView mPreferenceListView;
	private PreferenceScreen mPreferenceScreen;
	private View mPreferenceView;
	private Resources mRes;

	private static Context contextInstance = null;
	private static Resources resources = null;
	/**
	 * Holds subject settings in the separate AllQuestions file, not the file the settings screen
	 * edits.
	 */
	private static SharedPreferences subjectPreference = null;
	private static SharedPreferences preferencesInstance = null;

	public static void attachToContext(Context _context) {
		contextInstance = _context;
		resources = contextInstance.getResources();
		preferencesInstance = contextInstance.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		subjectPreference = contextInstance.getSharedPreferences(PREFS_FOR_QUIZ, MODE_PRIVATE);
	}

	public static String getLanguageCode() {
		// When no language has been stored, the default from resources is returned.
		String _language = preferencesInstance.getString(PREF_LANGUAGE_CODE, resources.getString(R.string.preferences_default_language_code));
		return _language;
	}

	public static int getSubjectCode() {
		// Falls back to subject 2 when no subject has been stored.
		int _subjectCode = subjectPreference.getInt(PREF_SUBJECT_CODE, 2);
		return _subjectCode;
	}

	/**
	 * Sets the summary to the label whose entry value equals value; if nothing matches, the
	 * summary is left as it was. It reads mPreferenceScreen, so it works only after onCreate has
	 * assigned it.
	 */
	private void setListSummary(String _preferenceKey, String value) {
		ListPreference preference = (ListPreference) mPreferenceScreen.findPreference(_preferenceKey);
		CharSequence[] entries = preference.getEntries();
		CharSequence[] entryValues = preference.getEntryValues();

		for (int i = 0; i < entryValues.length; i++) {
			if (entryValues[i].equals(value)) {
				preference.setSummary(entries[i]);
				break;
			}
		}
	}

	private void setListSummary(String _preferenceKey) {
		// getEntry returns the label of the currently stored value, so the summary tracks the
		// saved language.
		ListPreference preference = (ListPreference) findPreference(_preferenceKey);
		preference.setSummary(preference.getEntry());
	}

	private void updateSummaries() {
		setListSummary(PREF_LANGUAGE_CODE);
	}

	@Override
	public void onCreate(Bundle _savedInstance) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(_savedInstance);

		mRes = getResources();
		mPreferenceView = getLayoutInflater().inflate(R.layout.preference_view, null);
		mPreferenceListView = (ListView) mPreferenceView.findViewById(android.R.id.list);

		// The background and banner come from bitmaps already loaded into GameRes. The banner view
		// is optional in the layout, hence the null check.
		mPreferenceView.setBackgroundDrawable(new BitmapDrawable(GameRes.mBackgroundBitmap));

		ImageView banner_page = (ImageView) mPreferenceView.findViewById(R.id.ppage_banner);
		if (null != banner_page) {
			banner_page.setImageBitmap(GameRes.mSettingsTitleBitmap);
		}

		mPreferenceListView.setDivider(mRes.getDrawable(android.R.drawable.divider_horizontal_dark));

		// Must come before addPreferencesFromResource so the XML preferences read and write
		// quiz_prefs rather than the default file. This is also what lets getLanguageCode see
		// choices made here.
		getPreferenceManager().setSharedPreferencesName(PREFS_NAME);
		addPreferencesFromResource(R.xml.setting_preference);
		mPreferenceScreen = getPreferenceScreen();

		// Binds the screen to the list inside the custom layout rather than the activity's default
		// list, and sets its adapter there so the rows appear.
		mPreferenceScreen.bind(mPreferenceListView);
		mPreferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		mPreferenceListView.setAdapter(mPreferenceScreen.getRootAdapter());

		updateSummaries();

		setContentView(mPreferenceView);
		// The caller receives RESULT_OK whether or not anything changed.
		setResult(Activity.RESULT_OK);
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences _sharedPreference, String _key) {
		// A language change is saved at once but only applied after a restart, hence the toast.
		if (_key.equals(PREF_LANGUAGE_CODE)) {
			Toast toast_language_code_changed = Toast.makeText(getBaseContext(), "Restart To Take setting Effect", Toast.LENGTH_LONG);
			toast_language_code_changed.show();
		}

		updateSummaries();
	}
}
