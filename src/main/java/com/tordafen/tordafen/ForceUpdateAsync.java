package com.tordafen.tordafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Forced-update check. Off the main thread it reads the app's store page and takes the published
 * version out of the element marked itemprop="softwareVersion"
 * (e.g. &lt;div itemprop="softwareVersion"&gt; 1.2 &lt;/div&gt;). When that version differs from the
 * installed one, a non-cancelable dialog asks the user to update and opens the store page. No
 * network, an error status or no version on the page: nothing is shown.
 */
public class ForceUpdateAsync extends AsyncTask<String, String, String> {

    /**
     * The store page of this app, the same link the share menus send.
     */
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.tordafen.tordafen&hl=en";

    private static final Pattern VERSION_PATTERN =
            Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([^<]*?)\\s*<", Pattern.CASE_INSENSITIVE);

    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * The dialog on screen, if any. The check runs on every resume of a home screen, so a second
     * check must not stack another dialog on top of the first.
     */
    private static AlertDialog shownDialog;

    private final String currentVersion;
    private final Activity context;

    public ForceUpdateAsync(String currentVersion, Activity context) {
        this.currentVersion = currentVersion;
        this.context = context;
    }

    /**
     * Starts the check in the background.
     */
    public void getCurrentVersion() {
        execute();
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(STORE_URL).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder page = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                page.append(line).append('\n');
            }
            reader.close();
            return parseVersion(page.toString());
        } catch (Exception e) {
            // Offline or the page cannot be read: no update prompt
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The text of the first element carrying itemprop="softwareVersion", trimmed, or null.
     */
    static String parseVersion(String html) {
        if (html == null) {
            return null;
        }
        Matcher matcher = VERSION_PATTERN.matcher(html);
        if (matcher.find()) {
            String version = matcher.group(1).trim();
            return version.isEmpty() ? null : version;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String onlineVersion) {
        super.onPostExecute(onlineVersion);
        if (onlineVersion == null || currentVersion == null) {
            return;
        }
        if (onlineVersion.equals(currentVersion.trim())) {
            return;
        }
        if (context == null || context.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed())) {
            return;
        }
        if (shownDialog != null && shownDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.force_update_title);
        builder.setMessage(context.getString(R.string.force_update_message, onlineVersion));
        // The user cannot dismiss the prompt; it comes back on every resume until updated.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.force_update_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        shownDialog = builder.create();
        shownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shownDialog = null;
            }
        });
        shownDialog.show();
    }
}
