/*
 * Appends WARN and ERROR messages to a per-day text file on external storage, and reads those
 * files back as LogEntry lists, newest first. writeLog writes each entry as a tag, " at ", an
 * HH:mm:ss time and the message. readLog splits the file on lines starting with a tag and gathers
 * the lines between them as details. getLogFile resolves the day's file for all three public
 * methods and creates it only when writing. Failures are swallowed: reads give an empty list,
 * writes are dropped and deletes return false.
 */
package com.pridalia.iotmqttdashboard.logging;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logger {

    /**
     * Any text other than "#WARN" maps to Log.ERROR, the inverse of levelToTag for the two levels
     * writeLog accepts.
     */
    private static int parseLevel(String levelString) {
        if ("#WARN".equals(levelString)) {
            return Log.WARN;
        }
        return Log.ERROR;
    }

    /**
     * Returns null when storage is not mounted, the directory cannot be made, the file cannot be
     * created, or the file does not exist and ensureExists is false.
     */
    private static File getLogFile(Date logDate, boolean ensureExists) {
        File logFile = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File storage = Environment.getExternalStorageDirectory();
            File logDirectory = new File(storage, "mqtt-dashboard/log");
            // Its result is ignored; the isDirectory check below decides instead, so an already
            // existing directory passes.
            logDirectory.mkdirs();
            if (logDirectory.isDirectory()) {
                // One file per calendar day; Locale.US keeps the digits ASCII whatever the device
                // locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String date = dateFormat.format(logDate);
                String logFileName = date + ".txt";
                File newFile = new File(logDirectory, logFileName);
                if (!newFile.exists() && ensureExists) {
                    try {
                        newFile.createNewFile();
                    } catch (IOException e) {
                        // logFile is still null here, so a failed create reports no file.
                        return logFile;
                    }
                }
                // Also rejects a path that exists but is a directory.
                if (newFile.isFile()) {
                    logFile = newFile;
                }
            }
        }
        return logFile;
    }

    private static String levelToTag(int level) {
        if (level == Log.WARN) {
            return "#WARN";
        }
        return "#ERROR";
    }

    /**
     * Entries come out newest first because each finished one is inserted at index 0; a missing or
     * unreadable file gives an immutable empty list.
     */
    public static List<LogEntry> readLog(Date logDate) {
        File logFile = getLogFile(logDate, false);
        if (logFile != null) {
            try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
                List<LogEntry> messages = new ArrayList<>();
                StringBuilder detailsBuilder = new StringBuilder();
                String line, summary = null;
                LogEntry message = null;

                through_messages:
                do {
                    line = reader.readLine();
                    // Null marks end of file and still flushes the entry in progress before the
                    // loop stops.
                    if (line == null || line.startsWith("#ERROR") || line.startsWith("#WARN")) {
                        // We're either at a new log entry or the end of the file. Almost:
                        // ... we have to finish working with our previously read log entry, which
                        // ... is the one we just left. Since we've been accumulating details for
                        // ... multiline (with stack trace,) we move those on, too.
                        if (message != null) {
                            message.setDetails(detailsBuilder.toString());
                            message.setSummary(summary);
                            messages.add(0, message);
                        }
                        if (line == null) {
                            // Leaves the loop so the header parsing below never runs on null.
                            break through_messages;
                        }

                        // Clear details.
                        detailsBuilder = new StringBuilder();
                        // "Create" new LogEntry.
                        message = new LogEntry();
                        // Reset so an entry whose details are all tab-indented keeps a null
                        // summary.
                        summary = null;
                        // Parse line being on.
                        int atPosition = line.indexOf(" at ");
                        // Example: "#WARN at 12:34:56 Broker lost" gives atPosition 5, level from
                        // "#WARN", time from characters 9 to 16 ("12:34:56") and message from 18
                        // on, the layout writeLog produces.
                        message.setLevel(parseLevel(line.substring(0, atPosition)));
                        message.setTime(line.substring(atPosition + 4, atPosition + 12));
                        message.setMessage(line.substring(atPosition + 13));
                    }
                    else {
                        // Keep accumulating details.
                        if (detailsBuilder.length() > 0) {
                            // Separator only between lines, so details have no leading or trailing
                            // newline.
                            detailsBuilder.append('\n');
                        }
                        detailsBuilder.append(line);
                        // Store summary, if this is what we're working on right now.
                        if (!line.startsWith("\t")) {
                            summary = line;
                        }
                    }
                } while (line != null);
                return messages;
            } catch (IOException e) {
                // Fall through to return empty list.
            }
        }
        return Collections.emptyList();
    }

    public static void writeLog(int level, String message) {
        // Other levels are dropped silently, which keeps levelToTag and parseLevel a lossless
        // pair.
        if (level != Log.ERROR && level != Log.WARN) {
            return;
        }

        // ensureExists true creates today's file on the first write.
        File logFile = getLogFile(Calendar.getInstance().getTime(), true);
        if (logFile != null) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
            String time = timeFormat.format(Calendar.getInstance().getTime());

            // Append mode keeps the day's earlier entries.
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(levelToTag(level) + " at " + time + " " + message);
                // Ends each entry on its own line so the next header starts a line; later lines of
                // a multi-line message read back as details.
                if (!message.endsWith("\n")) {
                    writer.write("\n");
                }
            } catch (IOException e) {
                // Failed to write message. Sucks.
            }
        }
    }

    public static boolean deleteLog(Date logDate) {
        // No file means nothing to delete, reported as false.
        File logFile = getLogFile(logDate, false);
        // In fact, the delete() method "return false if the file does not exist" for good.
        return (logFile != null) ? logFile.delete() : false;
    }
}
