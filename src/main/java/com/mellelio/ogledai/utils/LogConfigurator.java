package com.mellelio.ogledai.utils;

import android.util.Log;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import java.io.File;
import java.io.IOException;

/**
 * Sets up the log backend (log4j under slf4j).
 */
public class LogConfigurator {

    /**
     * Appends every log line from DEBUG up to the file, making its directories first.
     */
    public static void configureFileLogging(String filePath) {
        File dir = new File(filePath).getParentFile();

        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e("LogConfigurator", "Could not create log directory: " + dir);
            return;
        }

        try {
            Logger root = Logger.getRootLogger();
            root.addAppender(new FileAppender(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %-5p [%t] %c{1} - %m%n"),
                    filePath, true));
            root.setLevel(Level.DEBUG);
        } catch (IOException e) {
            Log.e("LogConfigurator", "Could not open log file " + filePath + ": " + e);
        }
    }
}
