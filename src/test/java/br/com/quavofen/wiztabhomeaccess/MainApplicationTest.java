/*
 * Checks the application's package list and the crash report MainApplication writes. Each crash
 * test stores values in the report's shared preferences, raises an uncaught exception on a thread
 * through Host.crash, and reads the single report file. Lines are matched as text, so these
 * asserts pin the report's labels and their order.
 */
package br.com.quavofen.wiztabhomeaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import br.com.quavofen.wiztabhomeaccess.builder.ApplicationBuilderLog;

import com.facebook.react.ReactPackage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /**
     * Clearing the handler keeps one test's handler from being chained into the next test's
     * application.
     */
    @After
    public void resetCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void registersTheFivePackagesAfterReactNativesOwn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        List<String> names = new ArrayList<>();
        for (ReactPackage reactPackage : Host.packages()) {
            names.add(reactPackage.getClass().getSimpleName());
        }
        // Host.packages calls the protected getPackages reflectively, so this is the list as React
        // Native reads it, in registration order.
        assertEquals(List.of("MainReactPackage", "StoragePackage", "DeviceInfoPackage", "FileDownloaderPackage",
                "LessonExtractorPackage", "PermissionWebviewPackage"), names);
    }

    @Test
    public void crashWritesReportWithStoredLessonValues() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The values are stored as strings under the keys the report reads: appStarted, lessonId,
        // lessonName and bookName.
        context.getSharedPreferences(ApplicationBuilderLog.SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE).edit()
                .putString("appStarted", "2026-12-18 09:00:00").putString("lessonId", "7")
                .putString("lessonName", "Colours").putString("bookName", "Book 2").commit();

        String report = crash(context, "boom");

        assertTrue(report, report.contains("Package: br.com.quavofen.wiztabhomeaccess\nVersion: 1.0\n"));
        assertTrue(report, report.contains("Started: 2026-12-18 09:00:00\n"));
        assertTrue(report, report.contains("Lesson: Colours(id:7)\nBook: Book 2\n"));
        assertTrue(report, report.contains("Internet: On\n"));
        // The throwable's message fills Error, and its stack trace follows the Stack line,
        // beginning with the exception class and message.
        assertTrue(report, report.contains("Error: boom\nStack: \njava.lang.RuntimeException: boom"));
    }

    @Test
    public void storedMessageAndStackReplaceTheThrowablesAndOfflineShowsOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(ApplicationBuilderLog.SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE).edit()
                .putString("appStarted", "yesterday").putString("message", "JS error")
                .putString("stackError", "at App.js:12").commit();
        // With no active network, haveNetworkConnection returns false, which the report prints as
        // Off, and the IP tablet line is empty in this run.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        String report = crash(context, "boom");

        assertTrue(report, report.contains("IP tablet: \nInternet: Off\n"));
        // The stored message and stackError take the place of the throwable's own message and
        // stack. Duration prints null here.
        assertTrue(report, report.contains("Duration: null\nError: JS error\nStack: \nat App.js:12"));
    }

    private static String crash(Context context, String message) throws Exception {
        File[] reports = Host.crash(context, message);
        // Host.crash lists logs/errors under the app's files folder, and one crash must leave
        // exactly one file there.
        assertEquals(1, reports.length);
        return new String(Files.readAllBytes(reports[0].toPath()));
    }
}
