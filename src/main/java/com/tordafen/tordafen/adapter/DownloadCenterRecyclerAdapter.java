/*
 * Lists downloadable files and lets each row either download its file or open a copy already on
 * the device. For each row, onBindViewHolder joins the school base URL from shared preferences
 * with the item's file path. It derives a local file name from that URL and checks whether the
 * file exists in the BWS folder of external storage, which decides whether the download or the
 * open icon is shown. A download click queues the URL with the system DownloadManager, and an open
 * click hands the local file to another app through a view intent. hasPermissions decides whether
 * binding must request storage access first.
 */
package com.tordafen.tordafen.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordafen.tordafen.R;
import com.tordafen.tordafen.model.DownloadCenterList;

import java.io.File;
import java.util.List;

public class DownloadCenterRecyclerAdapter extends RecyclerView.Adapter<DownloadCenterRecyclerAdapter.MyViewHolder> {
    private List<DownloadCenterList> downloadCenterLists;
    Context context;
    /**
     * Preference file and key for the school base URL; each item's file path is appended to that
     * URL to form the download address.
     */
    private static final String SCHOOL_SHARED_PREF_NAME = "schoolLogin";
    private static final String SCHOOL_URL_SHARED_PREF = "schoolUrl";
    MyViewHolder myViewHolder;
    /**
     * Reassigned on every bind, so it only reflects the most recently bound row; the open listener
     * uses its own captured copy instead.
     */
    private File my_file;

    public DownloadCenterRecyclerAdapter(Context context, List<DownloadCenterList> downloadCenterLists) {
        this.context = context;
        this.downloadCenterLists = downloadCenterLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_center_recycler_item, parent, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final SharedPreferences sharedPref = context.getSharedPreferences(SCHOOL_SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Falls back to the literal text "Not Available" when no school URL has been saved, and
        // that text then becomes the prefix of the URL.
        final String str_school_url = sharedPref.getString(SCHOOL_URL_SHARED_PREF, "Not Available");
        final DownloadCenterList downloadCenterList = downloadCenterLists.get(position);
        holder.tv_title.setText(downloadCenterList.getFile_title());
        holder.tv_date.setText(downloadCenterList.getFile_date());
        final String media_title = downloadCenterList.getFile_title();
        final String media_file = downloadCenterList.getFile_path();

        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        // Requests storage read and write access whenever a row is bound without them. The cast
        // requires the adapter's context to be an Activity, and the answer comes back to that
        // activity under request code 1.
        if (!hasPermissions(context, PERMISSIONS)) {
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 1);
        }

        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BWS";
        // guessFileName takes the name from the URL, helped by the extension MimeTypeMap reads
        // from it; a URL ending in /uploads/notes.pdf gives notes.pdf, so the file checked is
        // <external storage>/BWS/notes.pdf.
        String fileName = URLUtil.guessFileName(str_school_url+media_file, null, MimeTypeMap.getFileExtensionFromUrl(str_school_url+media_file));
        my_file = new File(dirPath,fileName);
        // Final copy captured by the open listener, because my_file is overwritten as soon as the
        // next row binds.
        final File itemFile = my_file;

        // Both branches set both icons because holders are recycled, so exactly one of download
        // and open stays visible for the current row.
        if (my_file.exists()) {
            holder.open.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
        }else {
            holder.open.setVisibility(View.GONE);
            holder.download.setVisibility(View.VISIBLE);
        }

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File dir=context.getDir("BWS", Context.MODE_PRIVATE);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // DownloadManager performs the transfer outside this adapter and shows a
                // notification titled with the file title while it runs.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(str_school_url+media_file));
                request.setTitle(media_title);
                request.setDescription("File is being downloading");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                // The name is computed exactly as at bind time, so a later rebind of this row
                // looks for the same file in the BWS folder.
                String fileName = URLUtil.guessFileName(str_school_url+media_file, null, MimeTypeMap.getFileExtensionFromUrl(str_school_url+media_file));
                request.setDestinationInExternalPublicDir("/BWS", fileName);

                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);
                Toast.makeText(context, "Path: /storage/BWS/"+fileName, Toast.LENGTH_LONG).show();
                // The row switches to the open state as soon as the request is queued, without
                // waiting for the transfer to finish.
                holder.open.setVisibility(View.VISIBLE);
                holder.download.setVisibility(View.GONE);
            }
        });

        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Extension with a leading dot, e.g. ".pdf" for a URL ending in notes.pdf; because
                // the checks below use contains, ".docx" and ".xlsx" already match the ".doc" and
                // ".xls" tests.
                String getFileExtension = "."+MimeTypeMap.getFileExtensionFromUrl(str_school_url+media_file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri fileUri;
                // From API 24 onward the file is shared as a content URI under the app's
                // FileProvider authority; earlier versions pass a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    fileUri = FileProvider.getUriForFile(context, "com.tordafen.tordafen.provider", itemFile);
                }else {
                    //Old File Provider code
                    fileUri = Uri.fromFile(itemFile);
                }
                // Maps the extension to a MIME type so the system can pick a viewer; png also gets
                // image/jpeg, and an extension matching no branch leaves the intent with no data
                // or type.
                if(getFileExtension.contains(".doc") || getFileExtension.contains(".docx")) {
                    // Word document
                    intent.setDataAndType(fileUri, "application/msword");
                } else if(getFileExtension.contains(".pdf")) {
                    // PDF file
                    intent.setDataAndType(fileUri, "application/pdf");
                } else if(getFileExtension.contains(".ppt") || getFileExtension.contains(".pptx")) {
                    // Powerpoint file
                    intent.setDataAndType(fileUri, "application/vnd.ms-powerpoint");
                } else if(getFileExtension.contains(".xls") || getFileExtension.contains(".xlsx")) {
                    // Excel file
                    intent.setDataAndType(fileUri, "application/vnd.ms-excel");
                } else if(getFileExtension.contains(".gif")) {
                    // GIF file
                    intent.setDataAndType(fileUri, "image/gif");
                } else if(getFileExtension.contains(".jpg") || getFileExtension.contains(".jpeg") || getFileExtension.contains(".png")) {
                    // JPG file
                    intent.setDataAndType(fileUri, "image/jpeg");
                }
                // FLAG_GRANT_READ_URI_PERMISSION gives the receiving app read access to the
                // content URI for this launch.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // When no installed app handles the intent, the user sees a toast and the app
                // keeps running.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No app found to open this file", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloadCenterLists.size();
    }

    /**
     * Holds the download and open icons that binding toggles, plus the title and date text views.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView download, open;
        TextView tv_title, tv_date;

        public MyViewHolder(View itemView) {
            super(itemView);
            download = itemView.findViewById(R.id.iv_file_download);
            open = itemView.findViewById(R.id.iv_file_open);
            tv_title = itemView.findViewById(R.id.tv_file_title);
            tv_date = itemView.findViewById(R.id.tv_file_date);
        }
    }

    /**
     * Returns false at the first permission not yet granted. Below API 23, or when the context or
     * the array is null, it returns true without checking, because runtime permissions do not
     * exist there.
     */
    private static boolean hasPermissions(Context context, String... PERMISSIONS) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && PERMISSIONS != null) {
            for (String permission : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
