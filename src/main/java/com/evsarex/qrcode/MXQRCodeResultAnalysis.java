/*
 * Turns the text of a scanned QR code into an action. analysisMXQRCodeResult reduces the text to a
 * QRContent holding a numeric type and its payload. analysisAndHandleMXQRCodeResult then opens a
 * page, or first asks the server whether a user or shop exists, or runs an app update check and
 * download. Each path ends with exactly one observer call once it settles: onAnalysisFinished
 * after navigating, declining or failing a request, or onResetScan after the failure dialog is
 * dismissed. For the update, user and shop paths, that call comes later from the HTTP callback,
 * not before this method returns.
 */
package com.evsarex.qrcode;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.drasarel.chat.group.ChatGroupInviteActivity;
import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.personal.PersonCenterActivity;
import com.drasarel.personal.bean.UserBean;
import com.drasarel.setting.VersionBean;
import com.drasarel.shopping.Merchant.Bean.MerchantBean;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.vellarex.evsarex.R;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MXQRCodeResultAnalysis {

    /**
     * Type used for the update-check branch. The parser sets it for app-host links without a
     * "type=" parameter, and a link whose type parameter parses to this same number also lands
     * there.
     */
    static final int CHECK_UPDATE_CODE = 20150827;

    /**
     * Parse result passed from the parser to the handler. type stays -1 when nothing was
     * recognised, and content then holds the raw scanned text. key is filled only for type 5.
     */
    public static class QRContent implements Serializable {
        private static final long serialVersionUID = -7987341334730144170L;
        public int type = -1;
        public String content = null;
        public String key = null;
    }

    /**
     * Dispatches on the parsed type. Types 1 and 3 must parse as longs before any request is sent.
     * Types 2 and -1, and any unknown number, fall through to the generic result page with content
     * as "scan_result".
     */
    public static void analysisAndHandleMXQRCodeResult(final Context mContext, String codeContent, final MXQRCodeObserver observer) {
        final QRContent qrContent = analysisMXQRCodeResult(codeContent);
        if (qrContent.type == CHECK_UPDATE_CODE) {
            checkVersionFromServer(mContext, observer);
        } else if (qrContent.type  == 1) {
            if (qrContent.content != null && qrContent.content.length() > 0) {
                System.out.println("user id:" + qrContent.content);
                long userId = 0L;
                try {
                    userId = Long.parseLong(qrContent.content);
                    String loginID = BaseApplication.getInstance().getSSOUserId();
                    // Prefixing with "" compares the ids as strings, so "007" and "7" both become
                    // 7 here. Only another user's id goes to the server check; one's own id opens
                    // the personal page directly with no request.
                    if (!loginID.equals("" + userId)) {
                        checkUserIdExsit(mContext, "" + userId, observer);
                    } else {
                        Intent mIntent = new Intent(mContext, PersonCenterActivity.class);
                        mContext.startActivity(mIntent);
                        if (observer != null) {
                            observer.onAnalysisFinished();
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showFailedDialog(mContext, mContext.getString(R.string.qrcode_handle_no_user), mContext.getString(R.string.qrcode_handle_error), observer);
                }
            } else {
                showFailedDialog(mContext, mContext.getString(R.string.qrcode_handle_no_user), mContext.getString(R.string.qrcode_handle_error), observer);
            }
        } else if (qrContent.type == 2) {
            Intent mIntent = new Intent();
            mIntent.putExtra("scan_result", qrContent.content);
            mIntent.setClass(mContext, MXQRCodeResultActivity.class);
            mContext.startActivity(mIntent);
            if (observer != null) {
                observer.onAnalysisFinished();
            }
        } else if (qrContent.type == 3) {
            if (qrContent.content != null && qrContent.content.length() > 0) {
                System.out.println("user id:" + qrContent.content);
                long shopId = 0L;
                try {
                    shopId = Long.parseLong(qrContent.content);
                    checkShopIdExsit(mContext, shopId, observer);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showFailedDialog(mContext, mContext.getString(R.string.qrcode_handle_no_shop), mContext.getString(R.string.qrcode_handle_error), observer);
                }
            } else {
                showFailedDialog(mContext, mContext.getString(R.string.qrcode_handle_no_shop), mContext.getString(R.string.qrcode_handle_error), observer);
            }
        } else if (qrContent.type == 4) {
            // Without a parsable id the intent is retargeted to the generic result page. It
            // carries the whole scanned text, not the parsed content, plus the extras added below.
            // A null content also lands in this catch, since Integer.valueOf throws
            // NumberFormatException on null.
            Intent mIntent = new Intent(mContext, ActivityDetails.class);
            int activityId = -1;
            try {
                activityId = Integer.valueOf(qrContent.content);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mIntent.setClass(mContext, MXQRCodeResultActivity.class);
                mIntent.putExtra("scan_result", codeContent);
            }
            mIntent.putExtra("activityId", activityId);
            mIntent.putExtra("shopId", -1);
            mIntent.putExtra("type", 2);
            mContext.startActivity(mIntent);
            if (observer != null) {
                observer.onAnalysisFinished();
            }
        }  else if (qrContent.type == 5) {
            // Passes the room id and the invite key on unchecked. Either may be null if its
            // parameter was absent from the link.
            Intent mIntent=new Intent();
            mIntent.setClass(mContext, ChatGroupInviteActivity.class);
            mIntent.putExtra("roomid", qrContent.content);
            mIntent.putExtra("invite", qrContent.key);
            mContext.startActivity(mIntent);
            if (observer != null) {
                observer.onAnalysisFinished();
            }
        }
        else if (qrContent.type == -1) {
            Intent mIntent = new Intent();
            mIntent.putExtra("scan_result", qrContent.content);
            mIntent.setClass(mContext, MXQRCodeResultActivity.class);
            mContext.startActivity(mIntent);
            if (observer != null) {
                observer.onAnalysisFinished();
            }
        } else {
            Intent mIntent = new Intent();
            mIntent.putExtra("scan_result", qrContent.content);
            mIntent.setClass(mContext, MXQRCodeResultActivity.class);
            mContext.startActivity(mIntent);
            if (observer != null) {
                observer.onAnalysisFinished();
            }
        }
    }
    
    /**
     * Parses without side effects and never returns null. Example: an app-host link ending
     * "?type=3&shopid=42" gives type 3 and content "42". "companyId:42" gives the same result, and
     * "userId:1001" gives type 1 with content "1001". Empty or null input stays at type -1 with
     * content equal to the input.
     */
    public static QRContent analysisMXQRCodeResult (String codeContent) {
        QRContent qrContent = new QRContent();
        qrContent.type = -1;
        qrContent.content = codeContent;
        if (codeContent != null && codeContent.length() > 0) {
            if (codeContent.startsWith("http://m.qrhost.example")) {
                /**
                 * 地址包含 type=** 时按类型解析，否则视为检查更新的二维码。
                 */
                if (codeContent.contains("type=")) {
                    String sType = getValueByTag(codeContent, "type=");
                    
                    try {
                        // If the value is not an integer, assignment never happens. type stays -1
                        // and content keeps the full text, so the handler shows the generic result
                        // page.
                        qrContent.type = Integer.valueOf(sType);
                        int type = qrContent.type;
                        // Type 2 keeps the full link as content. A type number outside 1 to 5 also
                        // keeps it and is left to the handler's fallback branch.
                        if (qrContent.type == 1) {
                            qrContent.content = getValueByTag(codeContent, "userid=");
                        } else if (qrContent.type == 2) {
                            
                        } else if (qrContent.type == 3) {
                            qrContent.content = getValueByTag(codeContent, "shopid=");
                        } else if (qrContent.type == 4) {
                            qrContent.content = getValueByTag(codeContent, "activeid=");
                        }else if (qrContent.type == 5) {
                            qrContent.content = getValueByTag(codeContent, "roomid=");
                            qrContent.key=getValueByTag(codeContent, "key=");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    qrContent.type = CHECK_UPDATE_CODE;
                }
            } else {
                
                // These prefix checks apply only to text outside the app host. The two prefixes
                // cannot both match, so at most one of them assigns.
                if (codeContent.startsWith("userId:")) {
                    qrContent.type = 1;
                    qrContent.content = codeContent.substring("userId:".length());
                }
                if (codeContent.startsWith("companyId:")) {
                    qrContent.type = 3;
                    qrContent.content = codeContent.substring("companyId:".length());
                }
            }
            
        }
        return qrContent;
    }
    
    /**
     * Returns what follows the first occurrence of tag, up to the next '&' or the end of the
     * string, or null if tag is absent. Example: "a?type=5&roomid=9&key=x" with tag "roomid="
     * gives "9". With tag "key=" it gives "x", since no '&' follows.
     */
    private static String getValueByTag(String codeContent, String tag) {
        String s = null;
        if (codeContent.contains(tag)) {
            s = codeContent.substring(codeContent.indexOf(tag) + tag.length());
            int posLast = s.indexOf("&");
            if (posLast >= 0) {
                s = s.substring(0, posLast);
            }
        }
        return s;
    }
    
    /**
     * Sends the id to the friend-info endpoint and opens the friend page for it. Only the two
     * listed error codes count as "no such user". A successful result, or any other server error
     * code, still opens the page.
     */
    private static void checkUserIdExsit(final Context mContext, final String userId, final MXQRCodeObserver observer) {
        MXBaseModel<UserBean> mUserBeanModel = new MXBaseModel<UserBean>(mContext, UserBean.class);
        mUserBeanModel.httpJsonRequest(0, URLConfig.GET_FRIENDINFO + userId, null, new MXRequestCallBack() {
            
            @Override
            public void receive(int httpStatusCode, Object data) {
                if (data != null && data instanceof MXBaseBean) {
                    MXBaseBean UserBean = (MXBaseBean) data;
                    if (!UserBean.isResult()) {
                        if (UserBean.getCode().equals("mx1103036") || UserBean.getCode().equals("mx1103022")) {
                            showFailedDialog(mContext, mContext.getString(R.string.qrcode_handle_no_user), mContext.getString(R.string.qrcode_handle_error), observer);
                        } else {
                            Intent mIntent = new Intent(mContext, FriendsCenterActivity.class);
                            mIntent.putExtra("SSO_userid", userId);
                            mContext.startActivity(mIntent);
                            if (observer != null) {
                                observer.onAnalysisFinished();
                            }
                        }
                    } else {
                        Intent mIntent = new Intent(mContext, FriendsCenterActivity.class);
                        mIntent.putExtra("SSO_userid", userId);
                        mContext.startActivity(mIntent);
                        if (observer != null) {
                            observer.onAnalysisFinished();
                        }
                    }
                } else {
                    // A null or non-MXBaseBean response means the request itself failed. A toast
                    // reports the status, and the scan is finished instead of reset.
                    ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
                    if (observer != null) {
                        observer.onAnalysisFinished();
                    } 
                }
            }
        });
    }
    
    /**
     * Same pattern as the user check, for the shop homepage endpoint. The request includes the id
     * and the app's current longitude and latitude. Only one error code is treated as a missing
     * shop; other failures still open the merchant page with resourceType 5.
     */
    private static void checkShopIdExsit(final Context mContext, final long shopId, final MXQRCodeObserver observer) {
        Map<String, Object> merchantParams = new HashMap<String, Object>();
        merchantParams.put("id", shopId);
        merchantParams.put("longitude", BaseApplication.getInstance().getLongitude());
        merchantParams.put("latitude", BaseApplication.getInstance().getLatitude());
        MXBaseModel<MerchantBean> merchantModel = new MXBaseModel<MerchantBean>(mContext, MerchantBean.class);
        merchantModel.httpJsonRequest(0, URLConfig.SHOP_HOMEPAGE, merchantParams, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                if (data != null && data instanceof MXBaseBean) {
                    MXBaseBean MerchantBean = (MXBaseBean) data;
                    if (!MerchantBean.isResult()) {
                        if (MerchantBean.getCode().equals("mx2204154")) {
                            showFailedDialog(mContext, mContext.getString(R.string.qrcode_handle_no_shop), mContext.getString(R.string.qrcode_handle_error), observer);
                        } else {
                            Intent mIntent = new Intent(mContext, MerchantActivity.class);
                            mIntent.putExtra("shopId", shopId);
                            mIntent.putExtra("resourceType", 5);
                            mContext.startActivity(mIntent);
                            if (observer != null) {
                                observer.onAnalysisFinished();
                            }
                        }
                    } else {
                        Intent mIntent = new Intent(mContext, MerchantActivity.class);
                        mIntent.putExtra("shopId", shopId);
                        mIntent.putExtra("resourceType", 5);
                        mContext.startActivity(mIntent);
                        if (observer != null) {
                            observer.onAnalysisFinished();
                        }
                    }
                } else {
                    ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
                    if (observer != null) {
                        observer.onAnalysisFinished();
                    } 
                }
            }
        });
    }
    
    /**
     * The content is shown as the message and the title is set afterwards. Pressing OK is the only
     * path in this class that calls onResetScan, which lets the caller resume scanning rather than
     * close.
     */
    private static void showFailedDialog(Context mContext,String title,String content,final MXQRCodeObserver observer) {
        BaseDialog dialog = BaseDialog.getDialog(mContext, content, mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (observer != null) {
                    observer.onResetScan();
                }
            }
        });
        dialog.setTitle(title);
        dialog.show();
    }
    
    /**
     * Sends the local version code and app type 3 to the update endpoint. The reply must be a
     * VersionBean; anything else is reported as a request error.
     */
    private static void checkVersionFromServer(final Context mContext, final MXQRCodeObserver observer) {
        MXBaseModel<VersionBean> model = new MXBaseModel<VersionBean>(mContext, VersionBean.class);
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("versionNo", ToolsUtils.getVersionCode(mContext, mContext.getPackageName()));
        mParams.put("appType", 3);
        model.httpJsonRequest(0, URLConfig.CHECK_APP_UPDATE_ONLOGIN, mParams, new MXRequestCallBack() {

            @Override
            public void receive(int httpStatusCode, Object data) {
                if (data != null && data instanceof VersionBean) {
                    VersionBean bean = (VersionBean)data;
                    // This code is checked before isResult. A response carrying it counts as
                    // "already up to date" whatever its result flag.
                    if ("mx2020007".equals(bean.getCode())) {
                        Toast.makeText(mContext, mContext.getString(R.string.setting_is_new_version), Toast.LENGTH_SHORT).show();
                        if (observer != null) {
                            observer.onAnalysisFinished();
                        }
                    } else if (bean.isResult()) {
                        String versionNo = bean.getData().getVersionNo();
                        String localVersionNo = ToolsUtils.getVersionName(mContext);
                        // Server and local versions are compared as exact strings against the
                        // version name. So any difference, not only a newer server value, shows
                        // the update dialog. That dialog defers the observer call until a button
                        // is pressed.
                        if (!localVersionNo.equals(versionNo)) {
                            showUpdateDialog(mContext, bean.getData().getReleaseVersionDesc(), bean.getData().getVersionUploadUrl(), observer);
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.setting_is_new_version), Toast.LENGTH_SHORT).show();
                            if (observer != null) {
                                observer.onAnalysisFinished();
                            }
                        }
                    } else {
                        ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
                        if (observer != null) {
                            observer.onAnalysisFinished();
                        }
                    }
                } else {
                    ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
                    if (observer != null) {
                        observer.onAnalysisFinished();
                    } 
                }
            }
            
        });
    }
    
    /**
     * Both buttons dismiss the dialog and finish the scan. Only the confirm button starts the
     * download, and it does so before the observer is told.
     */
    private static void showUpdateDialog(final Context mContext, String desc, final String downloadUrl, final MXQRCodeObserver observer) {
        final BaseDialog mUpdataDialog = new BaseDialog(mContext);
        String title = mContext.getString(R.string.setting_about_update);
        mUpdataDialog.setTitle(title);
        mUpdataDialog.setMessage(desc);
        mUpdataDialog.setButton1(mContext.getString(R.string.setting_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mUpdataDialog.dismiss();
                if (observer != null) {
                    observer.onAnalysisFinished();
                }
            }
        });
        mUpdataDialog.setButton2(mContext.getString(R.string.setting_about_updata_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mUpdataDialog.dismiss();
                startDownload(mContext, downloadUrl);
                if (observer != null) {
                    observer.onAnalysisFinished();
                }
            }
        });
        mUpdataDialog.setButton1Background(R.drawable.bg_button_dialog_1);
        mUpdataDialog.setButton2Background(R.drawable.bg_button_dialog_2);
        mUpdataDialog.show();
    }
    
    @SuppressLint("NewApi") private static void startDownload(Context mContext, String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl) && !downloadUrl.startsWith("http:") && !downloadUrl.startsWith("https:")) {
            if (URLConfig.getMainUrl().contains("dev2.qrhost.example")) {
                downloadUrl = "https://image." + URLConfig.getMainUrl() + "/" + downloadUrl;
            } else {
                downloadUrl = "https://downapp." + URLConfig.getMainUrl() + "/" + downloadUrl;
            }
        }
        // Failures up to enqueue end in the download-failure toast. An empty URL, for example, has
        // no http or https scheme, and DownloadManager.Request rejects it with an
        // IllegalArgumentException caught here.
        try {
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Runs before the request is queued. When external storage is mounted, this removes
            // the file at the same path the request below writes to.
            deleteFile(mContext);
            request.setDestinationInExternalPublicDir("/evsarex/apk", "drasarel.apk");
            request.setTitle(mContext.getString(R.string.about_version_mx));
            request.setDescription(mContext.getString(R.string.downloading_new_app));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            PreferencesHelper mHelper = new PreferencesHelper(mContext);
            // The id returned by enqueue is saved to preferences under "downloadId", so it stays
            // available after this method returns.
            long downloadId = downloadManager.enqueue(request);
            mHelper.put("downloadId", downloadId);
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Failures, including storage access errors, are only logged. A missing file is skipped, so
     * the download proceeds either way.
     */
    private static void deleteFile(Context mContext) {
        try {
            String filePath = getStorageDirectory(mContext);
            File file = new File(filePath + File.separator + "drasarel" + ".apk");
            if (file.isFile() && file.exists()) {
                    file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the apk folder on external storage when it is mounted. Otherwise it falls back to
     * the app's cache directory, so deleteFile then looks in a place the download never writes to.
     */
    public static String getStorageDirectory(Context mContext) {
        String mDataRootPath = mContext.getCacheDir().getPath();
        String mSdRootPath = Environment.getExternalStorageDirectory()
                .getPath();
        String cacheDirPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheDirPath = mSdRootPath + "/evsarex/apk";
        } else {
            cacheDirPath = mDataRootPath + "/evsarex/apk";
        }
        return cacheDirPath;
    }
}
