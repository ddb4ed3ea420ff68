/*
 * Installs a downloaded APK once its download finishes. The download id carried by the broadcast
 * is compared with the id stored under "downloadId" in preferences. Only on a match does
 * DownloadManager resolve the file's URI, and an installer view intent with the APK MIME type is
 * then started. Any exception in that step is printed and reported with a download-failure toast.
 */
package com.drasarel.setting;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evsarex.lib.assist.PreferencesHelper;
import com.vellarex.evsarex.R;

public class MxApkDownloadBraodReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is returned when the extra is missing.
        long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        PreferencesHelper helper = new PreferencesHelper(context);
        long downloadId = helper.getLong("downloadId");
        if(myDwonloadID==downloadId){
            try {
                DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Intent install = new Intent(Intent.ACTION_VIEW);
                Uri downloadFileUri = dManager.getUriForDownloadedFile(myDwonloadID);
                install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
