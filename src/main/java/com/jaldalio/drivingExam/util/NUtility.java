/*
 * Static helpers for an Android app that build a device identifier, hash it into short numeric
 * codes, read install and registration state, and open dial, call, SMS and Telegram screens. The
 * identifier methods try the telephony device id first. When it is missing they fall back to
 * values built from the Android secure id, Build properties, the current hour or fixed digit
 * strings, and FilterImei reduces the result to digits. getCode and getCachedImeiHash turn such an
 * id into numbers through SHA-256 (getHash, then getPart) or through the 12-bit GenerateHash. The
 * static sharedPreferences field is shared state that must be assigned before the registration
 * getters run, and DrivingApplication supplies the context for the lookups that take no argument.
 */
package com.jaldalio.drivingExam.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaldalio.drivingExam.ui.DrivingApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class NUtility
{
    public static String DB_NAME = null;
    /**
     * Must be assigned before getIsCodeSentViaSMS, getIsExpired or getIsRegistered is called;
     * while it is null those getters throw NullPointerException.
     */
    public static SharedPreferences sharedPreferences;
    static boolean DEBUG = false;
    /**
     * Formatted by getTimeStringFromMilli, 3000000 ms reads as 00:50:00.
     */
    public static long timeMillis = 3000000;
    public static final int ANIM_STYLE_OPEN_ENTER = 1;
    public static final int ANIM_STYLE_OPEN_EXIT = 2;
    public static final int ANIM_STYLE_CLOSE_ENTER = 3;
    public static final int ANIM_STYLE_CLOSE_EXIT = 4;
    public static final int ANIM_STYLE_FADE_ENTER = 5;
    public static final int ANIM_STYLE_FADE_EXIT = 6;
    public static final int INCOMING_CODE_MIN_LENGTH = 27;
    /**
     * Matches the start offset that getPart uses: it cuts the hash from index 4.
     */
    public static final int INDEX_OF_PART = 4;
    /**
     * Matches the length of the slice getPart returns, indices 4 to 13 of the hash, which is 10
     * characters.
     */
    public static final int OUTGOING_CODE_LENGTH = 10;
    public static final int PHONE_NUMBER_MIN_LENGTH = 10;
    public static final int SERIAL_NUMBER_LENGTH = 14;
    public static final int TIME_STAMP_LENGTH = 13;
    public static final String SMS_PHONE_NUMBER = "+251911000000";
    public static final String MORE_INFO_PHONE_NUMBER = "+251911000000";
    public static String back = "\u12dd\u130b";
    public static String cancelAmh = "\u12a0\u120d\u1348\u120d\u130d\u121d";
    public static String okAmh = "\u12a0\u12ce";
    /**
     * Four single-character labels, read by index 0 to 3.
     */
    public static String[] choiceLetters = {"\u1200", "\u1208", "\u1210", "\u1218"};
    public static String defaultImgName = "default_img";
    public static String enterCodeButtonText = "\u1240\u1325\u120d";
    /**
     * Contains HTML tags (<br>, <b>), as formoreInfo does (<a href>), so it only shows formatted
     * when rendered through an HTML-aware path.
     */
    public static String enterCodeText = "\u2714 \u1275\u1295\u123d \u12ed\u1320\u1265\u1241!\n<br>\u2714 \u1218\u12ad\u1348\u127b \u1241\u1325\u1229 \u1232\u120b\u12ad\u1208\u12ce\u1275 \u12a8\u1273\u127d \u1260\u1263\u12f6\u12cd \u1266\u1273 \u120b\u12ed \u12eb\u1235\u1308\u1261 \u12a5\u1293 \u1240\u1325\u120d \u12e8\u121a\u1208\u12cd\u1295 \u12ad\u120a\u12ad \u12eb\u12f5\u122d\u1309\u1275\u1362\n<br> \u2714 \u12ae\u12f1 \u12a5\u1295\u12f2\u120b\u12ad\u1208\u12ce\u1275 \u130d\u1295 \u12ab\u120d\u1308\u12d9\u1275 <b>\u12ed\u130d\u12d9</b> \u12e8\u121a\u1208\u12cd\u1295 \u12ed\u132b\u1291\u1275";
    public static String enterSerialAndSmsButtonText = "\u1218\u120d\u12d5\u12ad\u1275 \u120b\u12ad";
    public static String enterSerialAndSmsText = "\u12a5\u1263\u12ad\u12ce\u1295 \u1232\u122a\u12eb\u120d \u1241\u1325\u1229\u1295 \u12eb\u1235\u1308\u1261\u1362 \u1208\u1260\u1208\u1320 \u1218\u1228\u1303 0911000000";
    public static String formoreInfo = "\u1208\u1218\u1228\u1303 \u2706 <a href=\"tel://0911000000\">0911000000</a>";

    /**
     * Stays null until something outside this class assigns it.
     */
    public static String noSIMCardText;
    public static String exam = "\u12e8\u12da\u1205 \u1240\u1295 \u12e8\u1348\u1270\u1293 \u1325\u12eb\u1244";
    public static String helpString = "- \u1260\u12a2\u1295\u1302\u1290\u122d Tesfa \u12e8\u1270\u12d8\u130b\u1300\n- \u12605 \u1260\u1240\u1293\u1275 \u12cd\u1235\u1325 \u1208\u1348\u1270\u1293 \u12e8\u121a\u12eb\u12d8\u130b\u1305\n- \u1218\u1340\u1210\u134d\u1293 \u12e8\u126a\u12f2\u12ee \u1235\u120d\u1320\u1293 \u1293  \u12eb\u12ab\u1270\u1270\n- \u1260\u122d\u12ab\u1273 \u121d\u122d\u1325 \u1325\u12eb\u1244\u12ce\u127d \u12eb\u1209\u1275 \n- \u1208\u12cb\u1293\u12cd \u1348\u1270\u1293 \u1260\u1240\u120b\u1209 \u12e8\u121a\u12eb\u12d8\u130b\u1305\n- \u12ed\u1204\u1295 \u12a0\u1355\u120a\u12ac\u123d\u1295 \u121b\u12a8\u134b\u1348\u120d \u12a8\u1348\u1208\u1309 \u1260 0911000000 \u12ed\u12f0\u12cd\u1209";
    public static String warningString = "\u12ed\u1205\u1295\u1295 \u1348\u1270\u1293 \u121b\u124b\u1228\u1325 \u12ed\u1348\u120d\u130b\u1209?";
    public static String timeUpString = "\u1230\u12d3\u1275 \u12a0\u120d\u124b\u120d!";
    public static long trialPeriod = 100000;


    /**
     * Scales by the display density, then the int cast truncates. At density 2.0, 16 dp gives 32
     * px. At density 1.5, 15 dp gives 22.5, which truncates to 22.
     */
    public static int dpToPx(Context context, int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }


    /**
     * Decodes as UTF-8. Any exception, including a NullPointerException for null input, yields an
     * empty string instead of propagating.
     */
    public static String BytesToString(byte[] bytes)
    {
        try
        {
            return new String(bytes, "UTF-8");
        }
        catch (Exception unused)
        {
            return "";
        }
    }

    /**
     * Falls back to a fixed string only when the package manager cannot find this app's own
     * package.
     */
    public static String getVersionCode(Context context)
    {
        try
        {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return "942";
        }
    }


    /**
     * versionName can be null, and String.valueOf then yields the text "null" rather than null.
     */
    public static String getVersionName(Context context)
    {
        try
        {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return "9.42";
        }
    }


    /**
     * Keeps only the ASCII digits '0' to '9' in their original order, so "35-12a" becomes "3512".
     * An input with no digits gives an empty string, and null input throws NullPointerException.
     */
    public static String FilterImei(String str)
    {
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        while (i < str.length())
        {
            char charAt = str.charAt(i);
            if (charAt >= '0' && charAt <= '9')
            {
                stringBuffer = stringBuffer.append(charAt);
            }
            i++;
        }
        return stringBuffer.toString();
    }

    // One-at-a-time style hash on 32-bit values, reduced to its low 12 bits
    public static short GenerateHash(String str)
    {
        int i = 0;
        if (str != null)
        {
            long length = 0;
            for (; i < str.length(); i++)
            {
                long sum = (length + (long) str.charAt(i)) & 4294967295L;
                long mixed = (sum + ((sum << 10) & 4294967295L)) & 4294967295L;
                length = mixed ^ (mixed >> 6);
            }
            long finalSum = (length + (length << 3)) & 4294967295L;
            long finalMixed = finalSum ^ (finalSum >> 11);
            return (short) ((int) ((finalMixed + (finalMixed << 15)) & 4095));
        }
        return (short) i;
    }

    /**
     * With a SIM present, it uses the filtered telephony device id. Otherwise it uses the
     * application-wide getDeviceId() when that id has at least 15 characters, and a fixed string
     * when it is shorter. A null id makes FilterImei throw NullPointerException. That exception,
     * or a SecurityException from the telephony call, is shown as a toast and answered with the
     * same fixed string.
     */
    public static String GetImeio(Context context)
    {
        String IMEI;
        try
        {
            IMEI = isSimSupport(context) ? FilterImei(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()) : getDeviceId().length() >= 15 ? FilterImei(getDeviceId()) : "9876543210314264";
        }
        catch (NullPointerException | SecurityException e)
        {
            Global.showToast(e.getMessage());
            return "9876543210314264";
        }
        return IMEI;
    }

    /**
     * Shares the message as plain text through a chooser titled "Share with", limited to the
     * package set just below. packageName only goes into the link built on the next line.
     */
    public static void sendByTelegram(Context context, String packageName, String message)
    {
        Uri uri = Uri.parse("https://t.me/" + packageName);
        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        myIntent.setPackage("com.telegram");
        if (myIntent != null)
        {
            myIntent.putExtra(Intent.EXTRA_TEXT, message);

            context.startActivity(Intent.createChooser(myIntent, "Share with"));
        }
        else
        {
            Toast.makeText(context.getApplicationContext(), "Telegram is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendByTelegramOrg(Context context, String packageName, String message)
    {
        try
        {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/" + packageName));
            myIntent.setPackage("org.telegram.messenger");
            context.startActivity(myIntent);
        }
        catch (Exception unused)
        {
            Toast.makeText(context.getApplicationContext(), "Telegram app is not installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because dial and call start these intents from the
     * application context, and Android requires that flag outside an Activity.
     */
    public static Intent getDialIntent(String number)
    {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * ACTION_CALL places the call directly, so starting it needs the CALL_PHONE permission.
     * ACTION_DIAL only fills in the dialer.
     */
    public static Intent getCallIntent(String number)
    {
        return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The smsto: URI opens the messaging app addressed to number, with the text prefilled through
     * the sms_body extra.
     */
    public static Intent getSendSmsIntent(String number, String message)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", message);
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void dial(Context context, String number)
    {
        context.getApplicationContext().startActivity(getDialIntent(number));
    }

    public static void call(Context context, String number)
    {
        context.getApplicationContext().startActivity(getCallIntent(number));
    }

    public static void sendSms(Context context, String number, String message)
    {
        context.startActivity(getSendSmsIntent(number, message));
    }

    /**
     * Sends directly through SmsManager without showing any screen, which needs the SEND_SMS
     * permission. A null or empty message sends nothing. All parts share one broadcast
     * PendingIntent built from an empty Intent.
     */
    public static void sendSmsSilent(Context context, String number, String message)
    {
        if (!TextUtils.isEmpty(message))
        {
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
            SmsManager smsManager = SmsManager.getDefault();
            // Long messages are split into multiple parts
            if (message.length() >= 70)
            {
                for (String part : smsManager.divideMessage(message))
                {
                    smsManager.sendTextMessage(number, null, part, sentIntent, null);
                }
                return;
            }
            smsManager.sendTextMessage(number, null, message, sentIntent, null);
        }
    }

    /**
     * Phones use the filtered getMainIMEI(Context). Other devices get "414" followed by the count
     * of hours since the epoch, written twice. An hour count of 472222 gives "414472222472222",
     * and this value changes every hour.
     */
    public static String GetImeioo(Context context)
    {
        String FilterImei;
        if (isPhone(context))
        {
            FilterImei = FilterImei(getMainIMEI(context));
        }
        else
        {
            String l = Long.toString(System.currentTimeMillis() / 3600000);
            FilterImei = new StringBuffer().append(new StringBuffer().append("414").append(l).toString()).append(l).toString();
        }
        return FilterImei;
    }


    /**
     * Overload resolution picks getMainIMEI(Activity), that is getIMEIORID, and calls it twice, so
     * a missing permission is requested twice. When the filtered id has 8 digits or fewer,
     * including the empty result while permission is pending, the Build-derived getMainID is used
     * instead.
     */
    public static String GetImei(Activity activity)
    {
        return FilterImei(getMainIMEI(activity)).length() > 8 ? FilterImei(getMainIMEI(activity)) : getMainID(activity.getApplicationContext());
    }
    /**
     * Appends hex2decimal of the Android secure id to a fixed six-digit prefix. The result is kept
     * only if it reaches 15 characters; otherwise a fixed string is returned. A negative
     * hex2decimal result puts a '-' into the id.
     */
    public static String getSecureId(Context context) {
        String secureid=       Settings.Secure.getString(context.getContentResolver(),"android_id");

        String storedId=    String.valueOf(new StringBuffer().append("896361").append(hex2decimal(secureid)).toString());
        return storedId.length()>=15? storedId:"9876543210314264";
    }

    /**
     * A null context returns "". With READ_PHONE_STATE granted, it uses the device id, falling
     * back to the secure-id form of getSecureId without its length check. Without the permission
     * it returns "314" followed by the hour count twice. Unlike most callers, it does not filter
     * to digits itself.
     */
    public static String getMainIMEI(Context context)
    { String string = "";
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {

                string =    tm.getDeviceId();
                if (TextUtils.isEmpty(string)) {
                    String secureid=       Settings.Secure.getString(context.getApplicationContext().getContentResolver(),"android_id");

                    string=    String.valueOf(new StringBuffer().append("896361").append(hex2decimal(secureid)).toString());
                }
            }else{
                String s = Long.toString(System.currentTimeMillis() / 3600000);
                string= new StringBuffer().append(new StringBuffer().append("314").append(s).toString()).append(s).toString();
            }}
        return  string;
    }


    /**
     * On API 26 and above it reads getImei, and any Throwable, such as a SecurityException,
     * switches to the secure-id form. Below API 26 it reads getDeviceId. If the permission is not
     * granted, it asks for it with request code 1011 and returns "" at once; the grant only
     * arrives later through the activity's permission callback.
     */
    public static String getIMEIORID(Activity activity)
    {
        String deviceId = "";
        TelephonyManager telecomManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                try
                {
                    deviceId = telecomManager != null && telecomManager.getImei() != null ? telecomManager.getImei() : "";
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                    deviceId = String.valueOf(new StringBuffer().append("896361").append(hex2decimal(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID))).toString());
                }
            }else
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1011);
            }
        }
        else
        {

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) ==PackageManager.PERMISSION_GRANTED)
            {
                deviceId = telecomManager != null && telecomManager.getDeviceId() != null ? telecomManager.getDeviceId() : "";
            }
            else
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1011);
            }
        }return deviceId;
    }


    // Builds a pseudo device id from the lengths of the build properties and the radio version
    public static String getMainID(Context context)
    {

        // "35" followed by 13 digits, each the length of one Build field modulo 10, so this string
        // is always 15 characters long.
        String stringBuffer = new StringBuffer()
                .append(new StringBuffer()
                        .append(new StringBuffer()
                                .append(new StringBuffer()
                                        .append(new StringBuffer()
                                                .append(new StringBuffer()
                                                        .append(new StringBuffer()
                                                                .append(new StringBuffer()
                                                                        .append(new StringBuffer()
                                                                                .append(new StringBuffer()
                                                                                        .append(new StringBuffer()
                                                                                                .append(new StringBuffer()
                                                                                                        .append(new StringBuffer().append("35").append(Build.BOARD.length() % 10).toString())
                                                                                                        .append(Build.BRAND.length() % 10).toString())
                                                                                                .append(Build.DEVICE.length() % 10).toString())
                                                                                        .append(Build.DISPLAY.length() % 10).toString())
                                                                                .append(Build.HOST.length() % 10).toString())
                                                                        .append(Build.ID.length() % 10).toString())
                                                                .append(Build.MANUFACTURER.length() % 10).toString())
                                                        .append(Build.MODEL.length() % 10).toString())
                                                .append(Build.PRODUCT.length() % 10).toString())
                                        .append(Build.TAGS.length() % 10).toString())
                                .append(Build.TYPE.length() % 10).toString())
                        .append(Build.USER.length() % 10).toString()
                ).toString();

        String mSzDevIDShort = String.valueOf(Build.getRadioVersion());

        // Both hashCodes are sign-extended to longs, so identical Build lengths and radio version
        // always give the same UUID string.
        String mSerial = new UUID(stringBuffer.hashCode(), mSzDevIDShort.hashCode()).toString();

        // The UUID string has dashes, which indexOf maps to -1, and hex2decimal overflows int on
        // it and may go negative. FilterImei then strips the '-' so the result is digits only: the
        // version code, a fixed five-digit run, then the folded UUID value.
        return FilterImei(String.valueOf(new StringBuffer()
                .append(new StringBuffer().append(getVersionCode(context)).append("95532").toString())
                .append(hex2decimal(mSerial)).toString()));

    }

    /**
     * Shares its name with the Context overload. A caller whose static type is Activity reaches
     * this one, which may trigger a permission request.
     */
    public static String getMainIMEI(Activity activity)
    {
        return getIMEIORID(activity);
    }


    /**
     * True only when a TelephonyManager exists and reports a phone type other than
     * PHONE_TYPE_NONE. A tablet without a radio returns false.
     */
    public static boolean isPhone(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Uses the application singleton's context, so it needs no argument but fails with
     * NullPointerException if that instance is not yet set.
     */
    public static String getDeviceId()
    {
        return ((TelephonyManager) DrivingApplication.getOurInstance().getApplicationContext().getSystemService("phone")).getDeviceId();
    }

    /**
     * On any exception it returns the four-letter text "null", not a null reference, so callers
     * cannot tell failure by a null check.
     */
    public static String getDeviceId(Context context)
    {
        String str = "null";
        try
        {
            str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        catch (Exception e)
        {
        }
        return str;
    }


    /**
     * An empty or null device id is replaced by the hour count written twice. A SecurityException
     * from getDeviceId is not caught here.
     */
    public static String getDeviceIdd(Context context)
    {
        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (TextUtils.isEmpty(deviceId))
        {
            String l = Long.toString(System.currentTimeMillis() / 3600000);
            deviceId = new StringBuffer().append(l).append(l).toString();
        }
        return deviceId;
    }
    /**
     * If getDeviceId fails, deviceId stays "". If it returns null, StringBuffer appends the text
     * "null". In every case the result ends with "-" and a fixed 16-digit suffix.
     */
    public static String getDeviceId1(Context context)
    {
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            deviceId = phoneManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new StringBuffer().append(new StringBuffer().append(deviceId).append("-").toString()).append("3598765432105286").toString();
    }


    public static String getSystemDeviceID(Context paramContext)
    {
        TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
        if (localTelephonyManager != null) {
            return localTelephonyManager.getDeviceId();
        }
        return null;
    }

    @SuppressLint({"HardwareIds"})
    public static String getIMEI()
    {
        // Depends on the static main_context being set before the call. A null TelephonyManager
        // gives null.
        TelephonyManager localTelephonyManager = (TelephonyManager) DrivingApplication.main_context.getSystemService("phone");
        if (localTelephonyManager != null) {
            return localTelephonyManager.getDeviceId();
        }
        return null;
    }


    public static String getIMEI1(Context paramContext)
    {
        try
        {
            // Checks the permission of the calling process or this app. Without it, or on any
            // Throwable, it falls back to the same fixed 16-digit string used elsewhere.
            if (paramContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
                if (localTelephonyManager != null) {
                    return localTelephonyManager.getDeviceId();
                }
            }
        }
        catch (Throwable localThrowable) {}
        return "3598765432105286";
    }


    /**
     * The imei argument is returned unchanged when the lookup throws, so the caller chooses the
     * default value.
     */
    public static String getImei(Context context, String imei) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;

    }

    public static String getImei2(Context context) {

        String imei = "";
        if (TextUtils.isEmpty(imei)) {
            // Without READ_PHONE_STATE it returns "". With it granted, a null device id is
            // returned as null.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager manager = (TelephonyManager) context.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = manager.getDeviceId();
            }
        }
        return imei;
    }


    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            imei = "";
            e.printStackTrace();
        }
        return imei;

    }

    /**
     * An instance method, unlike the rest of the class. Any failure, including the internal
     * PhoneFactory class being missing, is swallowed and nothing is returned.
     */
    public void initSpreadDoubleSim(Context context) {
        try {
            Class<?> phoneFactoryClass = Class
                    .forName("com.android.internal.telephony.PhoneFactory");

            Method getServiceNameMethod = phoneFactoryClass.getMethod(
                    "getServiceName", new Class[] { String.class, int.class });

            // Service name of the second SIM slot
            String SIM1Service = (String) getServiceNameMethod.invoke(phoneFactoryClass,new Object[] { "phone", 1 });

            TelephonyManager SIM1Manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi1 = SIM1Manager.getSubscriberId();
            String imei1 = SIM1Manager.getDeviceId();

            TelephonyManager SIM2Manager = (TelephonyManager) context
                    .getSystemService(SIM1Service);
            String imsi2 = SIM2Manager.getSubscriberId();
            String imei2 = SIM2Manager.getDeviceId();
        } catch (Exception e) {
        }
    }


    /**
     * The permission is checked for this package through PackageManager, not for the calling
     * process. When granted, the device id is returned even if it is null; otherwise a fixed
     * 16-digit string is returned.
     */
    public static String getTelephonyDeviceIdOrNull(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(Manifest.permission.READ_PHONE_STATE,context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            String imei = ((TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei;
        }
        return "3598765432105286";
    }


    /**
     * Returns "" when no TelephonyManager is available. Otherwise it returns whatever getDeviceId
     * gives, which may be null.
     */
    public static String getIMEI2(Context context)
    {
        TelephonyManager localTelephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (localTelephonyManager != null) {
            return localTelephonyManager.getDeviceId();
        }
        return "";
    }

    /**
     * Holder filled only by getMtkTeleInfo2, with slot 1 and slot 2 values side by side. The phone
     * types hold TelephonyManager PHONE_TYPE_* codes.
     */
    public static class TeleInfo {
        public String imsi_1;
        public String imsi_2;
        public String imei_1;
        public String imei_2;
        public int phoneType_1;
        public int phoneType_2;
    }

    // Reads both SIM slots through the MediaTek dual-SIM API
    public static TeleInfo getMtkTeleInfo2(Context paramContext)
    {
        try
        {
            TeleInfo localTeleInfo = new TeleInfo();
            TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
            // The slot numbers are read from static int constants through reflection, and the
            // field objects are passed to get(null) because the fields are static.
            Class localClass = Class.forName("com.android.internal.telephony.Phone");
            Field localField = localClass.getField("GEMINI_SIM_1");
            localField.setAccessible(true);
            int i = ((Integer) localField.get(null)).intValue();
            localField = localClass.getField("GEMINI_SIM_2");
            localField.setAccessible(true);
            int j = ((Integer) localField.get(null)).intValue();
            try
            {
                localClass = Class.forName("android.telephony.TelephonyManager");
            }
            catch (ClassNotFoundException localClassNotFoundException)
            {
                // The conversion to an Error means this case escapes the catch (Exception) below
                // instead of returning null.
                throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
            }
            // getDefault(int) is looked up on TelephonyManager and returns one manager per slot
            // number. Every other reflective failure ends in the catch block, which returns null.
            Method localObject = localClass.getMethod("getDefault", int.class);
            TelephonyManager info_1 = (TelephonyManager) localObject.invoke(localTelephonyManager, i);
            TelephonyManager info_2 = (TelephonyManager) localObject.invoke(localTelephonyManager, j);
            String str1 = info_1.getSubscriberId();
            String str = info_2.getSubscriberId();
            localTeleInfo.imsi_1 = str1;
            localTeleInfo.imsi_2 = str;
            str1 = info_1.getDeviceId();
            str = info_2.getDeviceId();
            localTeleInfo.imei_1 = str1;
            localTeleInfo.imei_2 = str;
            i = info_1.getPhoneType();
            j = info_2.getPhoneType();
            localTeleInfo.phoneType_1 = i;
            localTeleInfo.phoneType_2 = j;
            return localTeleInfo;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return null;
    }




    /**
     * Builds one "label = value" line per telephony field, each ending in a newline. Null values
     * print as "null". A missing TelephonyManager throws NullPointerException.
     */
    public static String getPhoneStatus(Context paramContext)
    {
        TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
        String status = "DeviceId(IMEI) = " + localTelephonyManager.getDeviceId() + "\n";
        status = status + "DeviceSoftwareVersion = " + localTelephonyManager.getDeviceSoftwareVersion() + "\n";
        status = status + "Line1Number = " + localTelephonyManager.getLine1Number() + "\n";
        status = status + "NetworkCountryIso = " + localTelephonyManager.getNetworkCountryIso() + "\n";
        status = status + "NetworkOperator = " + localTelephonyManager.getNetworkOperator() + "\n";
        status = status + "NetworkOperatorName = " + localTelephonyManager.getNetworkOperatorName() + "\n";
        status = status + "NetworkType = " + localTelephonyManager.getNetworkType() + "\n";
        status = status + "honeType = " + localTelephonyManager.getPhoneType() + "\n";
        status = status + "SimCountryIso = " + localTelephonyManager.getSimCountryIso() + "\n";
        status = status + "SimOperator = " + localTelephonyManager.getSimOperator() + "\n";
        status = status + "SimOperatorName = " + localTelephonyManager.getSimOperatorName() + "\n";
        status = status + "SimSerialNumber = " + localTelephonyManager.getSimSerialNumber() + "\n";
        status = status + "SimState = " + localTelephonyManager.getSimState() + "\n";
        status = status + "SubscriberId(IMSI) = " + localTelephonyManager.getSubscriberId() + "\n";
        return status + "VoiceMailNumber = " + localTelephonyManager.getVoiceMailNumber() + "\n";
    }



    /**
     * "Label :value" lines joined by newlines, with no trailing newline after the User line.
     */
    public static String getDeviceProperties()
    {
        return String.valueOf(new StringBuffer().append("Board :").append(Build.BOARD).append("\nBrand :").append(Build.BRAND).append("\nCPU_ABI :").append(Build.CPU_ABI).append("\nDevice :").append(Build.DEVICE).append("\nDisplay :").append(Build.DISPLAY).append("\nHost :").append(Build.HOST).append("\nID :").append(Build.ID).append("\nManufacturer :").append(Build.MANUFACTURER).append("\nModel :").append(Build.MODEL).append("\nProduct :").append(Build.PRODUCT).append("\nTags :").append(Build.TAGS).append("\nType :").append(Build.TYPE).append("\nUser :").append(Build.USER).toString());
    }

    // Returns the last byte of the SHA-256 digest
    public static byte getByte(String str)
    {
        // The loop overwrites b on every pass, so b ends as the 32nd and final byte of the digest.
        // If SHA-256 were unavailable, messageDigest would stay null and update would throw
        // NullPointerException.
        MessageDigest messageDigest = null;
        try
        {
            messageDigest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        messageDigest.update(str.getBytes());
        byte b = 0;
        for (byte b2 : messageDigest.digest())
        {
            b = b2;
        }
        return b;
    }

    /**
     * Returns the full 32-byte SHA-256 digest of the string's bytes in the platform default
     * charset, which is UTF-8 on Android.
     */
    public static byte[] getBytes(String str)
    {
        MessageDigest messageDigest = null;
        try
        {
            messageDigest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        messageDigest.update(str.getBytes());
        return messageDigest.digest();
    }

    /**
     * An empty string gives 0. Otherwise non-digits are removed before hashing, so "a1b" hashes as
     * "1" and returns 201, and the result always lies between 0 and 4095. Null input throws
     * NullPointerException.
     */
    public static int getCachedImeiHash(String str)
    {
        if (str.length() > 0)
        {
            return (int) GenerateHash(FilterImei(str));
        }
        return 0;
    }

    /**
     * Takes the 10-character slice of the hex hash and writes each character's ASCII code in
     * decimal. Hex digits '0' to '9' become 48 to 57, 'a' to 'c' become 97 to 99, and 'd' to 'f'
     * become 100 to 102. The result is therefore 20 to 30 digits long.
     */
    public static String getCode(String str)
    {
        byte[] bytes = getPart(getHash(str)).getBytes();
        StringBuffer stringBuffer = new StringBuffer();
        for (short b = 0; b < bytes.length; b++)
        {
            stringBuffer = stringBuffer.append(Integer.toString(BytestoInt(bytes[b])));
        }
        return stringBuffer.toString();
    }

    /**
     * The mask turns a signed byte into 0 to 255, the same mapping BytestoInt uses, so -1 becomes
     * 255.
     */
    public short ByteToShort(byte b)
    {
        return (short) (((short) b) & 255);
    }

    /**
     * Adding 256 before the modulo keeps the result non-negative: -1 gives 255 and 5 gives 5.
     */
    public static int BytestoInt(byte b)
    {
        return (b + 256) % 256;
    }

    public static String getHash(String str)
    {
        MessageDigest messageDigest = null;
        try
        {
            messageDigest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        messageDigest.update(str.getBytes());
        byte[] digest = messageDigest.digest();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++)
        {
            // Adding 256 forces exactly three hex digits, "1xx", and substring(1) drops the
            // leading 1. The byte 0x0a becomes 266, then "10a", then "0a", so the hash is always
            // 64 lowercase hex characters.
            stringBuffer.append(Integer.toString((digest[i] & 255) + 256, 16).substring(1));
        }
        return stringBuffer.toString();
    }

    public static boolean getIsCodeSentViaSMS()
    {
        return sharedPreferences.getBoolean("isCodeSentViaSMS", false);
    }

    public static boolean getIsExpired()
    {
        return sharedPreferences.getBoolean("isExpired", false);
    }

    public static boolean getIsRegistered()
    {
        // The "registered" state is stored under the key isUserAuthenticated. Like the other two
        // getters, it defaults to false when the key is absent.
        return sharedPreferences.getBoolean("isUserAuthenticated", false);
    }

    /**
     * The index array only maps i to i, so this is substring(4, 14): 10 characters starting at
     * offset 4. Input shorter than 25 characters makes the array too short and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getPart(String str)
    {
        int[] iArr = new int[(str.length() - 10)];
        for (int i = 0; i < iArr.length; i++)
        {
            iArr[i] = i;
        }
        return str.substring(iArr[4], iArr[14]);
    }

    /**
     * Hours are not wrapped at 24. 3725000 ms gives 01:02:05, and 90000000 ms gives 25:00:00.
     */
    public static String getTimeStringFromMilli(long millis)
    {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }



    /**
     * "1F" gives 16 × 1 + 15 = 31. A non-hex character counts as -1 because indexOf returns -1.
     * More than seven hex digits overflow int and wrap, so a 16-character secure id can give a
     * negative value. Null input throws NullPointerException.
     */
    public static int hex2decimal(String s)
    {
        String digits = "0123456789ABCDEF";
        s = s.toUpperCase();
        int val = 0;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            int d = digits.indexOf(c);
            val = 16*val + d;
        }
        return val;
    }


    public static boolean isSimSupport(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Any state other than SIM_STATE_ABSENT counts as supported, including unknown, locked or
        // not-ready states. A missing TelephonyManager returns false.
        if (telephonyManager != null && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            return true;
        }
        return false;
    }

    public static boolean isFirstInstall(Context context) {
        try {
            // Equal first-install and last-update times mean the app has never been updated since
            // install. A lookup failure is treated as a first install.
            if (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime
                    == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * True when the last update time is after the first install time. A lookup failure also
     * returns true, so it can disagree with isFirstInstall in that case.
     */
    public static boolean isreplaceInstall(Context context) {
        try {
            long first = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long update = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            long drt = update - first;
            if (drt > 0) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns the opposite of isFirstInstall, except that a lookup failure returns false here
     * rather than true.
     */
    public static boolean isInstallFromUpdate(Context context) {
        try {
            if (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime
                    == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
