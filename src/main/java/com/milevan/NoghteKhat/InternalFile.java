/*
 * Static helpers that write, append and read UTF-8 text in the app's private file storage. Any I/O
 * failure is ignored, so reading a missing file returns an empty string.
 */
package com.milevan.NoghteKhat;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class InternalFile {
    public static void saveDataToFile(Context context, String data, String filename) {
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            fos.write(data.getBytes("UTF8"));
        } catch (Exception ex) {

        }
    }

    public static void appendDataToFile(Context context, String data, String filename) {
        // MODE_APPEND adds to the end of the file and creates it if it is missing. saveDataToFile
        // replaces the contents instead.
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_APPEND)) {
            fos.write(data.getBytes("UTF8"));
        } catch (Exception ex) {

        }
    }

    public static String[] getSavedData(Context context, String filename) {
        String s = readSavedData(context, filename);
        // Returns null for blank contents rather than an empty array. Otherwise it splits on
        // semicolons, so "a;b;" gives [a, b] because split drops trailing empty strings.
        return s == null || s.trim().length() == 0 ? null : s.split(";");
    }

    public static String readSavedData(Context context, String filename) {
        StringBuffer data = new StringBuffer("");
        try {
            FileInputStream fIn = context.openFileInput(filename);
            int read = -1;
            byte[] buffer = new byte[1024];
            while ((read = fIn.read(buffer)) != -1) {
                data.append(new String(buffer, 0, read, "UTF8"));
            }
            fIn.close();
        } catch (Exception ex) {
        }
        return data.toString();
    }
}
