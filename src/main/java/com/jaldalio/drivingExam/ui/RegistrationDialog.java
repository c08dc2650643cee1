/*
 * Runs the registration and trial gate shown over an owner activity, keeping its state in
 * NUtility.sharedPreferences and in a marker file under /sdcard/.Autoquiz/temp. The constructor
 * loads the stored flags and counts, then decides whether the trial has expired. onCreate builds
 * the view, and the button handlers either use up one trial or open a KeyDialogD, which calls back
 * into keyEntered or dialogCanceled. keyEntered checks the typed key against several
 * device-derived keys, saves the outcome and shows a result dialog. The SuccesListener on that
 * dialog either moves to the main menu, reopens key entry or finishes the owner.
 */
package com.jaldalio.drivingExam.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.dajent.SellsActivity;
import com.jaldalio.drivingExam.util.NUtility;
import com.jaldalio.drivingExam.util.ViewObjects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

/**
 * Serves as its own click, key, dismiss and KeyDialogD callback listener, so all user input comes
 * back into the methods of this one instance.
 */
public class RegistrationDialog extends Dialog implements DialogInterface.OnDismissListener,
        View.OnClickListener, View.OnKeyListener, KeyDialogD.OnKeyDialogFinished {
    public static final String ANDROID_PLATFORM_NAME = "Android";
    public static final String REGSTATE_FILENAME = "regstate";
    public static final String REG_ACTION = "regAction";
    public static final String REG_TYPE = "regType";
    public static final int REG_NEW = 1;
    public static final int REG_RESUME = 0;
    public static final int REG_TYPE_TRIAL = 1;
    public static final int REG_TYPE_UNLOCK = 0;
    /**
     * Path of the marker file. When it exists, sendReceive treats the trial as expired and
     * showTrialEndMsgs adds extra text. The methods below repeat this literal path rather than
     * reading the constant.
     */
    public static final String sTIMERECORD = "/sdcard/.Autoquiz/temp/.thank_you.txt";
    private static String REGISTRATION_STATE = "registrationState";
    private static final String INFO_URL = "http://www.vendor.example";
    /**
     * Threshold on trycount: once key entry has been opened this many times, a wrong key gets the
     * final message, and its OK button finishes the owner instead of reopening key entry.
     */
    public static final int DISPLAY_WRONG_MSG = 2;
    /**
     * Overwritten by every constructor, so it holds the owner of the most recently built dialog.
     * getSplashActivity and startEnterKeyDialogs read it.
     */
    public static Activity activity = null;
    short productId;
    short siteId;
    long shutDownTime;
    private ScrollView scrollView;
    private int mtrialAvailable;
    private int mMaximumTry;
    /**
     * Kept in memory only and starts at 0 for each new dialog. startEnterKeyDialog raises it by
     * one each time key entry opens.
     */
    private int trycount;
    private RegistrationHelper _sn;
    private int mRegType;
    boolean bRegistered;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * In-memory copy of the "isExpired" preference. checkRegistered loads it, and setExpired
     * writes both copies together.
     */
    private boolean expired;
    private boolean dialogStart;
    private boolean dialogStop;
    boolean isStarted;
    private KeyDialogD _keyDlg;
    /**
     * Stays null until onCreate sets it to the owner activity, so anything that builds dialogs or
     * toasts from it must run after onCreate.
     */
    private Context context;
    String serialno;
    private Handler _handler;
    /**
     * In-memory copy of the "trialUsed" preference, which counts how many times Continue has been
     * used.
     */
    int trialCount;
    public boolean trialMode;

    /**
     * Returns the ten-digit code cached under "tendigitpasscode". On the first call it builds the
     * code from the eight-digit getPassCode value plus a version suffix, then stores it with
     * apply. The context is used only to read the version code.
     */
    public static String getTenDigitPassCode(Context context) {
    	SharedPreferences sp = NUtility.sharedPreferences;
    	String tendigitpasscode = sp.getString("tendigitpasscode", "");
    	if(tendigitpasscode.equals("")){
            String passcode = getPassCode();
            for (int i = 1; i <= 2; i++) {
            }
            // Only the last two characters of a version code of three or more characters are kept.
            // For example, passcode "12345678" with version code "105" becomes "1234567805", which
            // is exactly ten characters, so nothing is padded.
            String versionCode = NUtility.getVersionCode(context);
            if (versionCode.length() >= 3) {
                versionCode = versionCode.substring(versionCode.length() - 2);
            }
            passcode = passcode + versionCode;
            String digitYig = "9876543210";
            // Pads a short code with the leading characters of digitYig. For example, version code
            // "7" gives the nine-character "123456787", and one '9' is appended to make
            // "1234567879".
            int saniyen = 10 - passcode.length();
            if (saniyen > 0) {
                for (int j = 0; j < saniyen; j++) {
                    passcode += digitYig.charAt(j);
                }
            } else {
                // A code longer than ten characters is replaced outright by fixed digits followed
                // by the version suffix.
                if (saniyen < 0) {
                    passcode = "26441403" + versionCode;
                }
            }
            SharedPreferences.Editor e = sp.edit();
            e.putString("tendigitpasscode",passcode);
            e.apply();
            return passcode;
    	}else{
    		return tendigitpasscode;
    	}
    	
    }

    /**
     * Returns the buyer code cached under "passcode", creating it on the first call. Caching keeps
     * the code shown to the user, and the activation code keyEntered derives from it, the same
     * across launches.
     */
    public static String getPassCode() {

    	 SharedPreferences sp = NUtility.sharedPreferences;
    	 String pc = sp.getString("passcode", "");
    	 if(pc.equals("")){
    		 
    		 String reppasscode = "";
    	        for (int instanceOrder = 1; instanceOrder <= 8; instanceOrder++) {
    	            Random randomDigit = new Random();
    	            // nextInt(8) + 1 yields a digit from 1 to 8, so the eight-digit result never
    	            // contains 0 or 9 and never starts with 0.
    	            int digitnumber = randomDigit.nextInt(8) + 1;
    	            reppasscode = reppasscode + digitnumber;
    	        }

    	        String digitYig = "9876543210";
    	        int saniyen = 8 - reppasscode.length();
    	        if (saniyen > 0) {
    	            for (int j = 0; j < saniyen; j++) {
    	                reppasscode += digitYig.charAt(j);
    	            }
    	        } else {
    	            if (saniyen < 0) {
    	                reppasscode = "03142613";
    	            }
    	        }
    	        
    	        // apply writes in the background while the new value is returned at once, so
    	        // callers in the same run already see the code that will be stored.
    	        SharedPreferences.Editor e = sp.edit();
    	        e.putString("passcode",reppasscode);
    	        e.apply();
    	        return reppasscode;
    	 }else{
    		 return pc;
    	 }
    	
    	
    }

    /**
     * Loads the persisted state and then settles the expired flag before the dialog is ever shown.
     * The view is not built here; that happens in onCreate.
     */
    protected RegistrationDialog(RegistrationHelper sn, boolean trialMode, DialogInterface.OnDismissListener listener) {
        // The owner activity supplied by RegistrationHelper becomes the dialog's context, and the
        // dialog uses the RegDlgTheme style.
        super(sn.getActivity(), R.style.RegDlgTheme);
        this.isStarted = false;
        this._sn = sn;
        this.trycount = 0;
        activity = sn.getActivity();
        setOwnerActivity(activity);
        this.dismissListener = listener;
        this.trialMode = trialMode;
        this.dialogStart = false;
        this.dialogStop = false;
        this.mRegType = REG_TYPE_UNLOCK;
        this.mtrialAvailable = 360;
        this.mMaximumTry = 0;
        this.bRegistered = false;
        this.expired = false;
        this.trialCount = 0;
        this._handler = new Handler();
        // checkRegistered must run first: it loads trialCount, which sendReceive reads through
        // GetTrialLeft when it recomputes and saves the expired flag.
        checkRegistered(activity);
        sendReceive(activity);
    }

    /**
     * Passing no listener means prepareView registers this dialog as its own dismiss listener, so
     * onDismiss can finish the owner once the trial has expired.
     */
    public static RegistrationDialog create(RegistrationHelper sn, boolean trialMode) {
        return new RegistrationDialog(sn, trialMode, null);
    }

    public static RegistrationDialog create(RegistrationHelper sn, boolean trialMode, DialogInterface.OnDismissListener listener) {
        return new RegistrationDialog(sn, trialMode, listener);
    }

    public static Activity getSplashActivity() {
        return activity;
    }

    /**
     * Ignores its context argument and formats the serial held by RegistrationHelper into a
     * sentence.
     */
    public String getDaysLeft(Context context) {

        return String.format("Registered Serial Number %s", _sn.getSerial());
    }

    /**
     * Sets the dismiss listener, fills the about, buyer-code and version texts, applies fonts,
     * wires the buttons, and only then installs the view as the content. onCreate passes false; a
     * true value hides the buy button.
     */
    private void prepareView(View el, boolean callFromOnCreate) {


        // A supplied listener replaces this dialog's own onDismiss, so in that case dismissing an
        // expired dialog does not finish the owner.
        if (this.dismissListener != null)
            this.setOnDismissListener(this.dismissListener);
        else
            this.setOnDismissListener(this);

        String appVersion = NUtility.getVersionName(context);
        Spanned spannedMessage = null;
        spannedMessage = Html.fromHtml("<b>" + "\u1235\u1208 <font size=\"16\" color=\"red\">Example \u12e8\u12a2\u1275\u12ee\u1335\u12eb \u12e8\u1218\u1295\u1303 \u134d\u1243\u12f5 \u12e8\u12ae\u121d\u1352\u12cd\u1270\u122d \u1348\u1270\u1293\u12ce\u127d \u1218\u1348\u1270\u129b</font>" + " (Ver. " + appVersion + ")" + "</b><br><br>" +
                "\ud83d\udc49 \u1260\u134c\u12f0\u122b\u120d \u1275\u122b\u1295\u1235\u1356\u122d\u1275 \u1263\u1208\u1235\u120d\u1323\u1295 \u1218\u1218\u122a\u12eb \u1218\u1220\u1228\u1275 \u12e8\u1270\u12d8\u130b\u1300 \u1290\u12cd<br><br>" +
                "\ud83d\udc49 \u12e8\u12ae\u121d\u1352\u12ce\u1270\u122d \u12e8\u1218\u1295\u1303 \u134d\u1243\u12f5 \u1348\u1270\u1293\u12ce\u127d\u1295 \u12a8\u1290\u1218\u120d\u1233\u1278\u12cd \u12eb\u1233\u12cd\u1243\u120d\u1362 \u1260\u12a0\u1290\u1235\u1270\u129b \u12cb\u130b <b><i><font color=\"blue\">\u1260\u1295\u130d\u12f5 \u1263\u1295\u12ad \u12a0\u12ab\u12cd\u1295\u1275 \ud83d\udc49 <a href=\"tel://*889%23#\">1000000000000</a></font></i></b> \u1260\u12a9\u120d \u1260\u1218\u130d\u12db\u1275 \u1260\u12a5\u1300\u12ce \u1263\u1208\u12cd \u1235\u120d\u12ad \u122b\u1235\u12ce\u1295 \u12a0\u1235\u120d\u1325\u1290\u12cd \u1260\u12a0\u132d\u122d \u130a\u12dc \u12cd\u1235\u1325 \u1208\u1348\u1270\u1293 \u12a5\u1295\u12f2\u12d8\u130b\u1301 \u12eb\u12f0\u122d\u130d\u12ce\u1273\u120d\u1362 " + "<br><br>" +
                "\ud83d\udc49 \u12e8\u1201\u1209\u1295\u121d \u12e8\u1218\u1295\u1303 \u134d\u1243\u12f5 \u12ab\u1273\u130e\u122a \u1348\u1270\u1293\u12ce\u127d\u1295 \u12e8\u12eb\u12d8 \u1290\u12cd\u1362 (\u12a0\u1245\u122b\u1262 : \u1218\u12ab\u1292\u12ab\u120d \u12a2\u1295\u1302\u1290\u122d Example Author) " + "<br><br>" +
                "\ud83d\udc49 \u1208\u1260\u1208\u1320 \u1218\u1228\u1303 \u27a1 <b>\ud83d\udcde <a href=\"tel://+251900000000\">(+251) 0900000000</a></b> \u120b\u12ed \u12ed\u12f0\u12cd\u1209 \u12c8\u12ed\u121d<br>\u27a1 \u2709\ufe0f \u1260 \u12a2\u121c\u120d <b><a href=\"sendto://support@vendor.example\">support@vendor.example</a></b> \u12eb\u1208\u12ce\u1275\u1295 \u1200\u1233\u1265 \u12ed\u1343\u1349\u120d\u1295 \u12c8\u12ed\u121d<br>\u27a1 \u1260\u1274\u120c\u130d\u122b\u121d <b><a href=\"https://t.me/examplechannel\">t.me/exampleChannel</a></b> \u12eb\u130d\u1299\u1295\u1362");
        TextView aboutText = (TextView) el.findViewById(R.id.about_app);
        aboutText.setTextColor(context.getColor(R.color.black));
        aboutText.setText(spannedMessage);

        // Without LinkMovementMethod the anchors in the spanned message would be drawn but could
        // not be tapped.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
        // The listener returns true, so every long press on the about text is reported as handled
        // and nothing further happens.
        aboutText.setOnLongClickListener(new AboutLongClickListener());

        // Buyer code and device ID shown to the user
        TextView tview = (TextView) el.findViewById(R.id.buyer_code);
        tview.setGravity(Gravity.LEFT);
        // Shows getPassCode as the buyer code. keyEntered turns this same code into one of the
        // keys it accepts. Only the literal label is upper-cased, not the code.
        tview.setText(Html.fromHtml(("<p>\ud83d\udc49 <b>Buyer Code: ").toUpperCase() + "</b> <a href=\"tel://+251900000000\">" + getPassCode() + "</a></p>"));

        // Shows the device ID from NUtility.GetImei. Its last five characters are what keyEntered
        // builds most of its accepted keys from.
        tview.append(Html.fromHtml("<p>\ud83d\udc49 <b><font color=\"cyan\">\u12e8\u12ae\u12f5 \u1218\u1320\u12e8\u1242\u12eb \u1241\u1325\u122d (ID0) : </font> <i>" + NUtility.GetImei(getOwnerActivity()) + "</i></b></p>"));

        TextView regVersionText = (TextView) el.findViewById(R.id.rabout_version);
        regVersionText.setVisibility(View.VISIBLE);
        regVersionText.setText(("Version: ").toUpperCase() + appVersion);

        mytabstuffs(el);


        Button buyButton = (Button) el.findViewById(R.id.buy_btn);
        Button EnterKeyButton = (Button) el.findViewById(R.id.enter_key_btn);
        Button continueButton = (Button) el.findViewById(R.id.continue_btn);
        // Set only when prepareView is called through onOrientationChangedd with true, because
        // onCreate always passes false.
        if (callFromOnCreate) {
            buyButton.setVisibility(View.GONE);
        }
        buyButton.setOnClickListener(this);
        EnterKeyButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        this.setContentView(el);

    }

    /**
     * Counts the attempt before the key dialog appears, so trycount already includes the current
     * entry when keyEntered reports a wrong key. Because it uses this.context, onCreate must have
     * run first.
     */
    public void startEnterKeyDialog() {
        saveAttemtsUsed(this.trycount, 1);
        this._keyDlg = new KeyDialogD(this.context, NUtility.GetImei(_sn.getActivity()), 0, this);
        this._keyDlg.show();
    }

    /**
     * Dismisses the stored _keyDlg rather than the argument and clears it. It is also called after
     * a full unlock to close key entry.
     */
    public void dialogCanceled(KeyDialogD keyDlg) {
        this._keyDlg.dismiss();
        this._keyDlg = null;
    }

    public String getErrorMessage() {
        return this.getContext().getString(R.string.wrong_key_msg);
    }

    /**
     * Ignores type and accepts only 11 characters, which is two five-character groups joined by a
     * hyphen, the shape of every key keyEntered builds.
     */
    public boolean isCorrectLength(int type, String enteredKey) {
        return enteredKey.length() == 11;
    }

    /**
     * Builds seven accepted keys, each in the form xxxxx-yyyyy, and compares the entered key with
     * each of them. The sources are the device ID's last five characters, the stored "hash"
     * preference, and the activation code SellsActivity derives from the passcode. A match is then
     * routed to one of three outcomes by the digits it contains.
     */
    public void keyEntered(final KeyDialogD keyDlg, String enteredKey) {
        SharedPreferences sp = NUtility.sharedPreferences;
        SharedPreferences.Editor e = sp.edit();


        // An eight-digit passcode of at most 88888888 fits in an int. The activation code must
        // have at least ten digits, or the split further down throws inside the try block and is
        // shown as a toast.
        long passcodelong = SellsActivity.getActivationCode(Long.valueOf(getPassCode()).intValue());
        String pcl = String.valueOf(passcodelong);
        String key = NUtility.GetImei(_sn.getActivity());
        // This runs before the try block, so a device ID shorter than five characters throws
        // straight back to the KeyDialogD caller.
        String halfKey = key.substring(key.length() - 5);
        String s2 = key.substring(key.length() - 1);
        String regKeyX = s2 + "1426" + "-" + halfKey;
        // For a halfKey of "12345", reversedKey is "1234541426", which is later shown split as
        // "12345-41426".
        String reversedKey = halfKey + "41426";

        // Only the first ten characters of the stored value are used. A missing or shorter value
        // falls back to a fixed prefix followed by halfKey, so the substrings below always have
        // ten characters to work with.
        String verificationMagic = sp.getString("hash", (String) null);
        if (verificationMagic == null || verificationMagic.length() < 10) {
            verificationMagic = "41426" + halfKey;
        }
        // Both trial variants are a fixed five-digit prefix followed by halfKey. The prefix is
        // what later selects the trial branch.
        String VerificationTrial = "46082" + halfKey;
        String Verification2 = verificationMagic.substring(0, 5);
        String Verification3 = verificationMagic.substring(5, 10);
        String VerificationTrial1 = VerificationTrial.substring(0, 5);
        String VerificationTrial2 = VerificationTrial.substring(5, 10);


        String VerificationAdvertTrial = "48260" + halfKey;
        String VerificationAdvertTrial1 = VerificationAdvertTrial.substring(0, 5);
        String VerificationAdvertTrial2 = VerificationAdvertTrial.substring(5, 10);
        String VerificationAdvertTrial3 = "41426" + halfKey;

        String Verification31 = VerificationAdvertTrial3.substring(0, 5);
        String Verification32 = VerificationAdvertTrial3.substring(5, 10);
        String reversedKey1 = reversedKey.substring(0, 5);
        String reversedKey2 = reversedKey.substring(5, 10);

        // Splits the activation code into two groups of five. Any digits after the tenth are
        // dropped from the key.
        String pcl1 = pcl.substring(0, 5);
        String pcl2 = pcl.substring(5, 10);

        pcl = pcl1 + "-" + pcl2;
        verificationMagic = Verification2 + "-" + Verification3;
        VerificationTrial = VerificationTrial1 + "-" + VerificationTrial2;
        VerificationAdvertTrial = VerificationAdvertTrial1 + "-" + VerificationAdvertTrial2;
        VerificationAdvertTrial3 = Verification31 + "-" + Verification32;
        reversedKey = reversedKey1 + "-" + reversedKey2;
        try {
            if (enteredKey.equals(reversedKey) || enteredKey.equals(verificationMagic) || enteredKey.equals(pcl) || enteredKey.equals(VerificationAdvertTrial3) || enteredKey.equals(regKeyX) || enteredKey.equals(VerificationTrial) || enteredKey.equals(VerificationAdvertTrial)) {
                // The branch is chosen by the digit sequence appearing anywhere in the key, so any
                // accepted key that contains it is handled as a trial.
                if (enteredKey.contains("46082")) {
                    // Trial outcomes only set a flag and show a message. Key entry stays open and
                    // the registration state is not saved.
                    showTrialMsg(Boolean.valueOf(true));
                    e.putBoolean("IsTrial", Boolean.valueOf(true)).commit();
                } else if (enteredKey.contains("48260")) {
                    showTrialMsg(Boolean.valueOf(true));
                    e.putBoolean("IsAdvert", Boolean.valueOf(true)).commit();
                } else {
                    // Passing true shows the congratulation text. Its OK button, through
                    // SuccesListener, goes to the main menu and dismisses this dialog. The flags
                    // and the entered key are then saved, and key entry is closed.
                    showWrongKeyMsg(Boolean.valueOf(true));
                    e.putBoolean("isUserAuthenticated", Boolean.valueOf(true)).commit();
                    saveRegistrationState(true);
                    saveSerialNo(enteredKey);
                    dialogCanceled(keyDlg);
                }
            } else {
                // The text and button shown depend on trycount. The fields are cleared so the next
                // attempt starts empty.
                showWrongKeyMsg(false);
                keyDlg.clearFields();
            }
        } catch (Throwable t) {
            Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Continue uses up one trial before navigating, so the trial is counted even if navigation
     * throws. For example, with trialCount 0 it saves 1, and the toast reads "Left :3" because 4
     * minus 1 is 3.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.continue_btn:
                // The expired flag is set only at construction and in setExpireRecord, so Continue
                // checks the state from when this dialog was built.
                if (this.IsExpired()) {
                    showTrialEndMsgs();
                } else {
                    saveTrialUsed(trialCount, 1);

                    try {
                        _sn.goTo(MainMenuListActivity.class);
                        submit();
                        showToast(getContext(), "Left :" + GetTrialLeft());
                    } catch (Throwable t) {
                        showToast(context, t.getMessage());
                    }
                }
                break;
            // Every key-entry button routes to startEnterKeyDialog, so each press counts as an
            // attempt.
            case R.id.have_code:
            case R.id.enter_key_btn:

                try {
                    startEnterKeyDialog();
                } catch (Exception e4) {

                    showToast(context, e4.getMessage());
                }
                break;
            // The buy button and the related help ids all open RegistrationHelper's serial number
            // dialog.
            case R.id.buy_btn:
            case R.id.howtoText:
            case R.id.if_need_code:
                try {
                    _sn.showSerialNumberDialog();
                } catch (Throwable t) {
                    showToast(context, t.getMessage());
                }
                break;
        }
    }

    /**
     * context has to be set before prepareView, which reads it. setExpireRecord runs once the view
     * exists.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        context = this.getOwnerActivity();
        prepareView(LayoutInflater.from(context).inflate(R.layout.registrations, null), false);
        setExpireRecord();
    }

    @Override
    protected void onStart() {

        // Opens the serial number dialog two seconds after start through a Handler on the current
        // thread, without waiting for user input.
        if (SplashActivity.gotToReg) {
            final Handler handler = new Handler();
            handler.postDelayed(new ShowSerialNumberRunnable(), 2000);
        }

        super.onStart();
    }

    // Marks the trial as expired once no trials are left and writes the time record if missing
    public void setExpireRecord() {
        try {
            File tes = new File("/sdcard/.Autoquiz", "temp");
            if (!tes.exists()) {
                tes.mkdirs();
            }
            if (this.GetTrialLeft() <= 0) {
                File f1 = new File("/sdcard/.Autoquiz/temp/.thank_you.txt");
                setExpired(true);
                if (!f1.exists()) {
                    appClose(context, this.GetTrialLeft());
                }
            }
        } catch (Throwable t) {
        }
    }


    /**
     * Applies ViewObjects.tf_title only to text views at fixed depths. Under the scroll view that
     * means exactly two LinearLayouts deep; in the key layout it means direct children. Text views
     * at any other depth keep their font.
     */
    public void mytabstuffs(View view) {
        Typeface tf = ViewObjects.tf_title;

        scrollView = (ScrollView) view.findViewById(R.id.registrationsScrollView1);
        // apply the font to the text views nested two layouts deep in the scroll view
        int x = this.scrollView.getChildCount();
        for (int i = 0; i < x; i++) {
            if (scrollView.getChildAt(i) instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) scrollView.getChildAt(i);
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    if (linearLayout.getChildAt(j) instanceof LinearLayout) {
                        LinearLayout textLayout = (LinearLayout) linearLayout.getChildAt(j);
                        for (int k = 0; k < textLayout.getChildCount(); k++) {
                            if (textLayout.getChildAt(k) instanceof TextView) {
                                ((TextView) textLayout.getChildAt(k)).
                                        setTypeface(tf);
                            }
                        }
                    }
                }
            }
        }

        // apply the font to the text views inside the key layout
        LinearLayout keyLayout = (LinearLayout) view.findViewById((R.id.registrationpLinearLayout2));
        int j = keyLayout.getChildCount();
        for (int i = 0; i < j; i++) {
            for (int k = 0; k < keyLayout.getChildCount(); k++) {
                if (keyLayout.getChildAt(k) instanceof TextView) {
                    ((TextView) keyLayout.getChildAt(k)).
                            setTypeface(tf);
                }
            }
        }
    }

    /**
     * Runs only when this dialog is its own dismiss listener. If the trial has expired, any
     * dismissal sets RESULT_OK and finishes the owner activity.
     */
    public void onDismiss(DialogInterface arg0) {
        if (this.IsExpired()) {
            this.getOwnerActivity().setResult(Activity.RESULT_OK);
            this.getOwnerActivity().finish();
        }
    }

    /**
     * Enter and Back both dismiss the dialog. The key action is not checked, so this runs for both
     * the down and the up event.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BACK:
                submit();
                consumed = true;
                break;
        }
        return consumed;
    }

    /**
     * Rebuilds the dialog from a view supplied by the caller. Passing true hides the buy button.
     */
    public void onOrientationChangedd(View view, boolean callFromOnCreate) {
        prepareView(view, callFromOnCreate);
    }

    public int getAttempCount() {
        return this.trycount;
    }

    /**
     * Adds extra text in front of the expiry notice when the marker file exists. The positive
     * button opens the serial number dialog and the negative button dials support.
     */
    public void showTrialEndMsgs() {
        AlertDialog msg = new AlertDialog.Builder(context).create();
        msg.setTitle("\u12e8\u1219\u12a8\u122b\u12cd \u130a\u12dc \u12a0\u120d\u124b\u120d");
        File tes = new File("/sdcard/.Autoquiz/temp/.thank_you.txt");
        if (tes.exists()) {
            msg.setMessage("\u12a8 3 \u130a\u12dc \u1260\u120b\u12ed \u121e\u12ad\u1228\u12cd \u12a0\u12ed\u1270\u12cd\u1273\u120d " + this.getContext().getResources().getText(R.string.expired_notice));
        } else {
            msg.setMessage(this.getContext().getResources().getText(R.string.expired_notice));
        }
        msg.setButton(DialogInterface.BUTTON_POSITIVE, "\u12ae\u12f5 \u12ed\u1320\u12ed\u1241", new SerialNumberClickListener());
        msg.setButton(DialogInterface.BUTTON_NEGATIVE, "\u1208\u1218\u1228\u1303 \u12ed\u12f0\u12cd\u1209", new CallListener(this, true));

        msg.show();
    }


    /**
     * Sets trycount to count + p in memory only, unlike saveTrialUsed, which also persists its
     * count. For example, (1, 1) sets trycount to 2.
     */
    public void saveAttemtsUsed(int count, int p) {

        final int tryAttempt = count + p;
        try {
            this.trycount = tryAttempt;
        } catch (Exception e) {

        }
    }

    public void showToast(Context c, CharSequence CS) {
        final int duration = Toast.LENGTH_SHORT;

        Toast t = Toast.makeText(c, CS, duration);
        t.show();
    }

    /**
     * With true it shows the trial congratulation, and OK goes to the main menu. With false it
     * shows the final or the retry text depending on trycount, and OK finishes the owner or
     * reopens key entry.
     */
    public void showTrialMsg(boolean succes) {
        AlertDialog msg = new AlertDialog.Builder(this.context).create();
        msg.setTitle("\u1208 \u1219\u12a8\u122b \u1265\u127b");
        if (succes) {
            msg.setMessage("\u1208 \u1219\u12a8\u122b \u1265\u127b \u1220\u122d\u1270\u12cb\u120d Congratulation! \n\n\u12ed\u1240\u1325\u1209!");
        } else {
            if (this.trycount >= DISPLAY_WRONG_MSG) {
                msg.setMessage("\u1208 \u1219\u12a8\u122b\u12ce! \u1265\u12d9 \u12e8\u1270\u1223\u1223\u1270 \u1241\u1325\u122e\u127d\u1295 \u121e\u12ad\u1228\u12cb\u120d\u1362\n \u1308\u12dd\u1270\u12cd \u120c\u120b \u1240\u1295 \u12ed\u121e\u12ad\u1229!\n \u12ed\u12dd\u1309\u1275!");
            } else {
                msg.setMessage(this.getContext().getString(R.string.wrong_key_msg));
            }
        }
        // Picks one of three labels: success, final failure once trycount has reached
        // DISPLAY_WRONG_MSG, or "Try Again".
        msg.setButton(DialogInterface.BUTTON_POSITIVE, (succes) ? "\u12ed\u1240\u1325\u1209" : ((this.trycount >= DISPLAY_WRONG_MSG) ? "\u12a5\u123d" : "Try Again"), new SuccesListener(this, succes));
        msg.show();
    }


    /**
     * Not cancelable, so the user must press a button, which always routes through SuccesListener
     * or CallListener. Trace: on the first entry trycount is 1, so a wrong key shows "Try Again"
     * and reopens entry, making trycount 2. The next wrong key shows the final message, and OK
     * finishes the owner.
     */
    public void showWrongKeyMsg(boolean succes) {
        AlertDialog msg = new AlertDialog.Builder(this.context).create();
        msg.setTitle("\u1270\u12a8\u134d\u1277\u120d");
        msg.setCancelable(false);
        if (succes) {
            msg.setMessage("\u1260\u1275\u12ad\u12ad\u120d \u1220\u122d\u1277\u120d Congratulation! \n\n \u12ed\u1205\u1295\u1295 \u12a0\u1355\u120a\u12ac\u123d\u1295 \u1230\u1208 \u1308\u12d9\u1295 \u12a5\u1293\u1218\u1220\u130d\u1293\u1208\u1295! .\n\n\u12ed\u1240\u1325\u1209!");
            msg.setButton(DialogInterface.BUTTON_POSITIVE, "\u12ed\u1240\u1325\u1209", new SuccesListener(this, succes));
        } else {
            if (!succes && this.trycount >= DISPLAY_WRONG_MSG) {
                msg.setMessage("\u12ed\u1245\u122d\u1273! \u1265\u12d9 \u12e8\u1270\u1223\u1223\u1270 \u1241\u1325\u122e\u127d\u1295 \u121e\u12ad\u1228\u12cb\u120d\u1362\n \u120c\u120b \u1240\u1295 \u12ed\u121e\u12ad\u1229!\n \u1208\u121b\u1235\u12a8\u1348\u1275 \u1260\u12da\u1205 \u1235\u120d\u12ad \u12ed\u12f0\u12cd\u1209 0900000000!");
                msg.setButton(DialogInterface.BUTTON_POSITIVE, "\u12a5\u123d", new SuccesListener(this, succes));
                msg.setButton(DialogInterface.BUTTON_NEGATIVE, "\u1208\u1218\u1228\u1303", new CallListener(this, succes));
            } else {
                msg.setMessage(this.context.getString(R.string.wrong_key_msg));
                msg.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again", new SuccesListener(this, succes));
            }
        }
        msg.show();
    }

    /**
     * Shows the key_input layout with the serial doubled as the displayed ID. Long.valueOf throws
     * NumberFormatException when the serial is not numeric. Both buttons have null listeners, so
     * they only close the dialog.
     */
    public void startEnterKeyDialogs() {

        LayoutInflater factory = LayoutInflater.from(context);
        final View entryDialogView = factory.inflate(R.layout.key_input, null);

        AlertDialog alertDialog = new AlertDialog.Builder(RegistrationDialog.activity).create();
        alertDialog.setView(entryDialogView);
        alertDialog.setTitle(R.string.enter_key);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.context.getString(R.string.ok), (DialogInterface.OnClickListener) null);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        final TextView deviceIDText = (TextView) entryDialogView.findViewById(R.id.deviceIds);
        long codeYourId = Long.valueOf(this._sn.getSerial()).longValue() * 2;
        deviceIDText.setText("" + codeYourId);
        alertDialog.show();
    }

    /**
     * Loads registration, expiry, saved key and trial count. context1 is not read. On an exception
     * the fields keep the constructor defaults.
     */
    public void checkRegistered(Context context1) {
        try {
            SharedPreferences sp = NUtility.sharedPreferences;
            this.bRegistered = sp.getBoolean(REGISTRATION_STATE, false);
            this.expired = sp.getBoolean("isExpired", false);
            this.serialno = sp.getString("hashs", (String) null);
            this.trialCount = sp.getInt("trialUsed", 0);
        } catch (Exception e) {

        }
    }


    /**
     * Whole days since the Unix epoch, at 86,400,000 milliseconds per day. For example, 172800000
     * ms gives day 2.
     */
    public int GetDay() {
        return (int) (System.currentTimeMillis() / 86400000L);
    }

    /**
     * Four minus the trials used. Nothing here caps trialCount, so the result can drop below zero.
     */
    public int GetTrialLeft() {
        return this.GetTrialPeriod() - this.getTrialCount();
    }

    public int GetTrialPeriod() {
        return 4;
    }

    public int getTrialCount() {
        return this.trialCount;
    }

    public String getserialNo() {
        return this.serialno;
    }

    /**
     * Reads the preference on every call. keyEntered sets it only for a full unlock, not for trial
     * keys.
     */
    public boolean isUserAuthenticated() {
        SharedPreferences sp = NUtility.sharedPreferences;
        boolean isUserAuthenticated = sp.getBoolean("isUserAuthenticated", false);
        return isUserAuthenticated;
    }

    public void setTrialMode(boolean value) {
        this.trialMode = value;
    }

    public boolean IsTrialMode() {
        return trialMode;
    }

    public boolean IsExpired() {

        return this.expired;
    }


    /**
     * commit writes synchronously, so the flag is on disk before keyEntered continues.
     */
    public void saveRegistrationState(boolean resultCode) {
        try {
            SharedPreferences sp = NUtility.sharedPreferences;
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean(REGISTRATION_STATE, resultCode);
            e.commit();
        } catch (Exception e1) {
        }
    }

    /**
     * Updates the field and the preference together, so IsExpired and a later checkRegistered
     * agree.
     */
    public void setExpired(boolean tist) {

        try {
            this.expired = tist;
            SharedPreferences sp = NUtility.sharedPreferences;
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("isExpired", tist);
            e.commit();
        } catch (Exception e) {
        }
    }

    /**
     * The field and the "hashs" preference always receive the same value.
     */
    public void saveSerialNo(String hashs) {

        try {
            this.serialno = hashs;
            SharedPreferences sp = NUtility.sharedPreferences;
            SharedPreferences.Editor e = sp.edit();
            e.putString("hashs", hashs);
            e.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Persists count + p as "trialUsed". onClick passes the current trialCount and 1, so each
     * Continue adds exactly one.
     */
    public void saveTrialUsed(int count, int p) {
        final int tryAttempt = count + p;
        try {
            this.trialCount = tryAttempt;
            SharedPreferences sp = NUtility.sharedPreferences;
            SharedPreferences.Editor e = sp.edit();
            e.putInt("trialUsed", trialCount);
            e.commit();

        } catch (Exception e) {

        }
    }

    /**
     * The authenticated preference, read now, takes precedence over bRegistered as loaded at
     * construction.
     */
    public boolean IsRegistered() {
        if (isUserAuthenticated()) {
            return true;
        }
        return this.bRegistered;
    }

    /**
     * Ignores all of its parameters. It resets only the in-memory fields and leaves the
     * preferences untouched, so checkRegistered would restore them.
     */
    public void LoadInstance(short sid, short n, short siteId) {
        this.bRegistered = false;
        this.expired = false;
        this.trialCount = 0;
    }

    /**
     * Writes the attempt number as decimal text into the marker file, whose existence marks the
     * trial as over.
     */
    public void appClose(Context context1, int attempt) {
        String total = String.valueOf(attempt);
        writeRecords(context1, total);
    }

    /**
     * The trial counts as expired when no trials are left or the marker file exists. The result is
     * saved through setExpired and returned as true.
     */
    public boolean sendReceive(Context context1) {
        boolean results = false;
        try {
            File f1 = new File("/sdcard/.Autoquiz/temp/.thank_you.txt");
            if (this.GetTrialLeft() > 0 && !f1.exists()) {
                this.setExpired(false);
            } else {
                this.setExpired(true);
                results = true;
            }

        } catch (Exception e) {
            this.showToast(context1, e.getMessage());
        }
        return results;
    }

    /**
     * Overwrites the marker file with the given text. The parent directory must already exist, and
     * an IOException is shown as a toast rather than thrown.
     */
    public void writeRecords(Context context1, String text) {

        try {
            File timeRecord = new File("/sdcard/.Autoquiz/temp/.thank_you.txt");
            FileOutputStream fout = new FileOutputStream(timeRecord);
            FileWriter fw = new FileWriter(timeRecord);
            String textTotalTime = text;
            fw.write(textTotalTime);
            fout.close();
            fw.close();

        } catch (IOException e) {
            this.showToast(context1, e.getMessage());
        }
    }


    /**
     * Dismissing triggers whichever dismiss listener prepareView installed.
     */
    public void submit() {
        this.dismiss();
    }

    class AboutLongClickListener implements View.OnLongClickListener {
        private final RegistrationDialog owner = RegistrationDialog.this;

        AboutLongClickListener() {
        }

        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Dials the support number whichever button was pressed. isCorrect is never read in onClick.
     */
    class CallListener implements DialogInterface.OnClickListener {
        private RegistrationDialog owner = RegistrationDialog.this;
        private final boolean isCorrect;

        CallListener(RegistrationDialog regD, boolean correct) {
            this.owner = regD;
            this.isCorrect = correct;
        }

        public void onClick(DialogInterface dialog, int which) {
            NUtility.dial(owner.getContext(), "+251900000000");
        }
    }

    /**
     * Posted from onStart with a delay, so it may run after the user has already interacted with
     * the dialog.
     */
    class ShowSerialNumberRunnable implements Runnable {
        private final RegistrationDialog owner = RegistrationDialog.this;

        ShowSerialNumberRunnable() {
        }

        public void run() {
            this.owner._sn.showSerialNumberDialog();
        }
    }

    class SerialNumberClickListener implements DialogInterface.OnClickListener {
        private final RegistrationDialog owner = RegistrationDialog.this;

        SerialNumberClickListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            this.owner._sn.showSerialNumberDialog();
        }
    }

    /**
     * With a correct key it navigates and then dismisses, rethrowing any failure as
     * NoClassDefFoundError with the original message. With a wrong key it finishes the owner at
     * the threshold, or otherwise reopens key entry, which increments trycount again.
     */
    class SuccesListener implements DialogInterface.OnClickListener {
        private RegistrationDialog owner = RegistrationDialog.this;
        private final boolean isCorrect;

        SuccesListener(RegistrationDialog regD, boolean correct) {
            this.owner = regD;
            this.isCorrect = correct;
        }


        public void onClick(DialogInterface dialog, int which) {
            if (this.isCorrect) {
                try {
                    owner._sn.goTo(MainMenuListActivity.class);
                    owner.submit();
                } catch (Throwable t) {
                    throw new NoClassDefFoundError(t.getMessage());
                }
            } else {
                if (owner.trycount >= DISPLAY_WRONG_MSG) {
                    owner._sn.finish();
                } else {
                    owner.startEnterKeyDialog();
                }
            }
        }
    }

}
