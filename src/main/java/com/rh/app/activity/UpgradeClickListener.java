/*
 * Positive-button handler of the update offer that fetches the file at url into external storage
 * and passes it to the activity's installApk. onClick runs on the UI thread. It dismisses the
 * offer, sets LoginActivity.updateChecking, shows a non-cancelable horizontal progress dialog and
 * starts this object as a worker thread. run copies the stream in 8 KB chunks, then posts back to
 * the UI thread to close the dialog and clear the flag. It installs only if the copy finished
 * without an IOException.
 */
package com.rh.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new version with a progress bar, then hands the file to the installer.
 */
class UpgradeClickListener implements DialogInterface.OnClickListener, Runnable {
    final LoginActivity activity;
    final String url;
    final String apkName;
    final int size;

    UpgradeClickListener(LoginActivity loginActivity, String downloadUrl, String fileName, int fileSize) {
        activity = loginActivity;
        url = downloadUrl;
        apkName = fileName;
        size = fileSize;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LoginActivity.updateChecking = true;
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum is the expected byte count, matching the running byte total passed to
        // setProgress in run.
        activity.progressDialog.setMax(size);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
        new Thread(this).start();
    }

    @Override
    public void run() {
        boolean done = false;
        try (InputStream in = new URL(url).openStream();
                OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), apkName))) {
            byte[] buffer = new byte[8192];
            int total = 0;
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
                total += n;
                activity.progressDialog.setProgress(total);
            }
            done = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copied into a final local because the anonymous Runnable below can only capture
        // effectively final values.
        final boolean downloaded = done;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.progressDialog.dismiss();
                LoginActivity.updateChecking = false;
                // A failed download leaves no install; the user only sees the dialog close.
                if (downloaded) {
                    activity.installApk(apkName);
                }
            }
        });
    }
}
