/*
 * Loads a raw resource as text, one line at a time, and rejoins the lines with '\n'. Any non-empty
 * result therefore ends in a newline, whatever line endings the file used. Both failure cases are
 * rethrown as unchecked exceptions that name the resource id.
 */
package com.zaltatro.fanxing.core.glgift.util;

import android.content.Context;
import android.content.res.Resources;

import com.zaltatro.common.utils.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 资源读取类
 */
public class ResourceReader {

    /**
     * 读取raw资源
     */
    public static String readRawResource(final Context context,
                                         final int resourceId) {
        final StringBuilder body = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getResources().openRawResource( resourceId);
            // Decoded with the platform default charset, which is UTF-8 on Android.
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            String nextLine;

            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine).append('\n');
            }
        }
        catch (IOException e) {
            // Wrapping the checked IOException lets callers such as shader setup fail loudly
            // without handling it, instead of continuing with partial text.
            throw new RuntimeException("Could not open resource: " + resourceId,
                    e);
        } catch (Resources.NotFoundException nfe) {
            throw new RuntimeException("Resource not found: " + resourceId,
                    nfe);
        }finally {
            // Runs on success and on both failure paths; closing a wrapping reader also closes the
            // stream beneath it.
            FileUtils.closeQuietly(inputStreamReader);
            FileUtils.closeQuietly(bufferedReader);
        }

        return body.toString();
    }
}
