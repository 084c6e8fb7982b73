/*
 * Builds a crash report through ApplicationBuilderLog and writes it to a text file under
 * logs/errors in the app's files directory. The crash time is fixed when the service is created,
 * so the file name passed to the builder and the file actually written are the same.
 */
package br.com.quavofen.wiztabhomeaccess.service;

import android.content.Context;

import br.com.quavofen.wiztabhomeaccess.builder.ApplicationBuilderLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogService {
    private Date crashDate = new Date();
    private Context context;

    public LogService(Context context) {
        this.context = context;
    }

    public String buildApplicationLog(Throwable throwable) {
        ApplicationBuilderLog applicationBuilderLog = new ApplicationBuilderLog(this.context, throwable, this.crashDate, this.getLogFileName());
        return applicationBuilderLog.buildApplicationLog();
    }

    public void writeApplicationLog(String log) {
        String logDir = this.getLogDirectory(this.context.getFilesDir().getAbsolutePath());

        try {
            File logFile = new File(logDir + "/" + this.getLogFileName());
            // FileOutputStream truncates an existing file, so writing twice with one instance
            // replaces the earlier report; errors are only printed.
            logFile.createNewFile();

            try (OutputStream outputStream = new FileOutputStream(logFile)) {
                outputStream.write(log.getBytes());
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getLogDirectory(String appDir) {
        File appLogDirectory = new File(appDir + "/logs/errors");

        if (!appLogDirectory.exists()) {
            appLogDirectory.mkdirs();
        }

        return appLogDirectory.getAbsolutePath();
    }

    private String getLogFileName() {
        // The name follows yyyy-MM-dd'T'HH:mm:ss with the colons turned into underscores, giving
        // yyyy-MM-ddTHH_mm_ss.txt.
        String crashDateString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(this.crashDate);
        return crashDateString.replaceAll(":", "_").concat(".txt");
    }
}
