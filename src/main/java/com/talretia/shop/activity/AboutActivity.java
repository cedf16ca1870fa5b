/*
 * Screen that shows the installed version name and checks the server for an app update. initData
 * runs on creation and again on each tap of the update row. When the network is available,
 * loadVersion sends request 10 with the current versionName, and the reply comes back to this
 * activity through onRequestSuccess. A code 1 reply becomes a Version that is either downloaded
 * and installed at once or offered in a dialog; code 0 means no update. The "newVersion"
 * preference records which of the two the last check found.
 */
package com.talretia.shop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.model.Version;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.DownLoadAPK;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.json.JSONObject;

/**
 * 关于
 */

public class AboutActivity extends BaseActivity implements IRequestCallback {

    /**
     * Bound in initView; shows the installed version name prefixed with "版本 ".
     */
    private TextView version_text;
    private LinearLayout about_ll;
    private LinearLayout update_version_ll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        setTitle(R.string.text_customer_about);
        showBackBtn(true);
        showMsgBtn(false);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        version_text = (TextView) findViewById(R.id.aboutVersion);
        // A failed package lookup is only printed, so the two click listeners below are still
        // attached.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;

            // If versionName is null the text keeps whatever the layout defines.
            if (version != null) {
                version_text.setText("版本 " + version);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        about_ll = (LinearLayout) findViewById(R.id.aboutcbk);
        update_version_ll = (LinearLayout) findViewById(R.id.updateversion);
        about_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared web view screen, passing the integer 30 as its parameter.
                ActivityUtils.toJumpActParamInt(mContext,CommonWebViewActivity.class,30);
            }
        });

        update_version_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the network check and version request made on creation, so each tap asks
                // the server again.
                initData();
            }

        });
    }

    private void initData() {
        // Without a connection no request is sent and the user only sees a toast.
        if (NetWorkUtil.isAvailable()) {
            loadVersion();
        } else {
            DialogUtils.showToast(AboutActivity.this, R.string.toast_no_network);
        }
    }

    /**
     * Reads versionName through the application context and sends it, with flag 1, to the
     * AppUpgrade operation as a GET request; reqId 10 is the value onRequestSuccess checks to
     * recognise the reply.
     */
    private void loadVersion() {
        System.out.println("loadVersion");
        try {
            PackageManager pm = TALRETIAApplication.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(TALRETIAApplication.getContext().getPackageName(), 0);
            String versioncode = pi.versionName;
            System.out.println("versioncode:" + versioncode);
            HttpHelper hh = HttpHelper.getInstance();
            RequestParams params = RequestParameterFactory.getInstance().loadAppUpdate(versioncode, 1);
            hh.reqData(10, "Home.aspx?op=AppUpgrade&", "get", params,
                    new ResultParser(), AboutActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onRequestStart(int reqId) {

    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        // Code 1 means the server offers an update and code 0 means none; any other code, or code
        // 1 with a reqId other than 10, does nothing.
        if (result.getCode() == 1) {
            if (reqId == 10) {
                try {
                    // The parsed data is expected to be a JSONObject; a failed cast or field read
                    // lands in the catch at the end and is only printed.
                    JSONObject object = (JSONObject) result.getData();
                    final Version v = new Version();
                    v.setNowVersion(JsonUtils.getString(object, "NowVersion"));
                    v.setUpgradeTitle(JsonUtils.getString(object, "UpgradeTitle"));
                    v.setUpgradeContent(JsonUtils.getString(object, "UpgradeContent"));
                    v.setUpgradeUrl(JsonUtils.getString(object, "UpgradeUrl"));
                    v.setUpgradeForce(JsonUtils.getInt(object, "UpgradeForce"));
                    // Flags in the login preferences that an update exists; the code 0 branch
                    // resets it to an empty string.
                    TALRETIAApplication.loginInfo.edit().putString("newVersion", "newVersion").commit();
                    // UpgradeForce 1 downloads and installs without asking; any other value leaves
                    // the choice to the update dialog.
                    if (v.getUpgradeForce() == 1) {
                        final ProgressDialog pd = new ProgressDialog(this);
                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pd.setMessage("正在下载更新");
                        pd.show();
                        // The download runs on a new thread, and the progress dialog is handed to
                        // the download helper together with the upgrade URL.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    File file = DownLoadAPK.getFileFromServer(v.getUpgradeUrl(), pd);
                                    // Waits one second after the download returns before starting
                                    // the installer.
                                    sleep(1000);
                                    installApk(file);
                                    pd.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pd.dismiss();
                                    // The toast is posted with runOnUiThread because this catch
                                    // runs on the download thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.showToast(AboutActivity.this, "下载更新失败");
                                        }
                                    });
                                }
                            }

                        }.start();
                    } else {
                        DialogUtils.createUpdateDialog(this, v);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (result.getCode() == 0) {
            TALRETIAApplication.loginInfo.edit().putString("newVersion", "").commit();
            DialogUtils.showToast(AboutActivity.this, "已经是最新版本");
        }
    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {

    }

    /**
     * Opens the downloaded file through ACTION_VIEW with the APK MIME type and a file URI, then
     * ends this app's own process right after starting that activity.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
