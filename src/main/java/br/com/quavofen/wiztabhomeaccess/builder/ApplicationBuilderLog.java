/*
 * Builds a plain-text crash report from a throwable, a crash date and values stored in the
 * "react-native" shared preferences. buildApplicationLog joins three blocks, each closed by the
 * separator line: a header (file name, package, version, start time), an info block (lesson, book,
 * network state, app version) and an error block (crash time, duration, message, stack). The
 * message and stack come from stored preferences when present and fall back to the throwable
 * otherwise. The duration can only be computed when the stored "appStarted" text follows the same
 * yyyy-MM-dd HH:mm:ss pattern as the format field.
 */
package br.com.quavofen.wiztabhomeaccess.builder;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.quavofen.wiztabhomeaccess.service.SystemInfo;
import br.com.quavofen.wiztabhomeaccess.utils.DateUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplicationBuilderLog {

    public static final String LINE_BREAK = "\n";
    public static final String SHARED_PREFERENCE_KEY = "react-native";
    private static final String SEPARATOR = "--------------------------------------";
    private String logFileName;
    /**
     * One pattern serves two jobs: it prints crashDate and it parses the stored start time, so
     * both values must follow it.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Throwable throwable;
    private Date crashDate;
    private Context context;

    /**
     * Nothing here is checked for null; the throwable is only read when preferences lack "message"
     * or "stackError", so it must be non-null in that case.
     */
    public ApplicationBuilderLog(Context context, Throwable throwable, Date crashDate, String logFileName) {
        this.context = context;
        this.crashDate = crashDate;
        this.logFileName = logFileName;
        this.throwable = throwable;
    }

    /**
     * Header first, then info, then error; for example the output starts with the separator line
     * followed by "Filename: <logFileName>".
     */
    public String buildApplicationLog() {
        return buildHeaderLog() + buildContent();
    }

    private String buildHeaderLog() {
        StringBuilder log = new StringBuilder();
        String packageName = context.getPackageName();
        String versionName = SystemInfo.getVersionName(context);
        log.append(SEPARATOR).append(LINE_BREAK);
        log.append("Filename: ").append(logFileName).append(LINE_BREAK);
        log.append("Package: ").append(packageName).append(LINE_BREAK);
        log.append("Version: ").append(versionName).append(LINE_BREAK);
        log.append("Started: ").append(getAppStarted()).append(LINE_BREAK);
        log.append(SEPARATOR).append(LINE_BREAK);
        return log.toString();
    }

    private String buildContent() {
        return getContentInfo() + getContentError();
    }

    private String getContentInfo() {
        StringBuilder logContent = new StringBuilder();
        logContent.append("Lesson: ").append(getLessonName());
        logContent.append("(id:").append(getLessonId()).append(")").append(LINE_BREAK);
        logContent.append("Book: ").append(getBookName()).append(LINE_BREAK);
        // The IP value is left blank after its label when there is no connection, but the line
        // break is still written.
        logContent.append("IP tablet: ");
        // Network state is read once, so the IP line and the Internet line always agree with each
        // other.
        boolean haveNetworkConnection = SystemInfo.haveNetworkConnection(context);
        if (haveNetworkConnection) {
            logContent.append(SystemInfo.getLocalIpAddress());
        }
        logContent.append(LINE_BREAK);
        logContent.append("Internet: ");
        if (haveNetworkConnection) {
            logContent.append("On");
        } else {
            logContent.append("Off");
        }
        logContent.append(LINE_BREAK);
        logContent.append("App Version: ").append(getAppVersion()).append(LINE_BREAK);
        logContent.append(SEPARATOR).append(LINE_BREAK);
        return logContent.toString();
    }

    private String getContentError() {
        StringBuilder logContent = new StringBuilder();
        logContent.append("Crashed: ").append(getFormattedCrashDate()).append(LINE_BREAK);
        logContent.append("Duration: ").append(getDuration()).append(LINE_BREAK);
        logContent.append("Error: ").append(getErrorMessage()).append(LINE_BREAK);
        logContent.append("Stack: ").append(LINE_BREAK);
        logContent.append(getStackTrace());
        return logContent.toString();
    }

    /**
     * If "appStarted" is missing, its "" default fails to parse and the ParseException is caught,
     * so the method returns null and the report shows "Duration: null".
     */
    private String getDuration() {
        try {
            Date dateFrom = format.parse(getAppStarted());
            return DateUtils.diffHour(dateFrom, crashDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A stored "message" takes precedence over the throwable; if neither exists, getMessage may
     * give null and "null" is appended.
     */
    private String getErrorMessage() {
        String message = getPreferences().getString("message", null);
        if (message != null) {
            return message;
        }
        return throwable.getMessage();
    }

    /**
     * A stored "stackError" takes precedence; otherwise the throwable's full trace is rendered
     * through a PrintWriter into a StringWriter.
     */
    private String getStackTrace() {
        String stackTrace = getPreferences().getString("stackError", null);
        if (stackTrace != null) {
            return stackTrace;
        }
        StringWriter errors = new StringWriter();
        throwable.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    private String getFormattedCrashDate() {
        return format.format(crashDate);
    }

    /**
     * Missing keys default to "", so absent values appear as empty text after their labels.
     */
    private String getAppStarted() {
        return getPreferences().getString("appStarted", "");
    }

    private String getLessonId() {
        return getPreferences().getString("lessonId", "");
    }

    private String getLessonName() {
        return getPreferences().getString("lessonName", "");
    }

    private String getBookName() {
        return getPreferences().getString("bookName", "");
    }

    private String getAppVersion() {
        return getPreferences().getString("appVersion", "");
    }

    /**
     * Every getter reopens the same private preferences file named by SHARED_PREFERENCE_KEY, so
     * all values in one report come from that one store.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE);
    }
}
