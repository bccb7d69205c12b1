/*
 * Runs a remote-install screen: it shows a random six-digit code, registers that code with a
 * server and, once the server accepts it, polls a second endpoint about once a minute for an app
 * to install. When an app arrives, it downloads the APK to external storage and hands it to the
 * system installer. Network callbacks and timers all post back through myHandler, so code
 * registration always comes before data polling. isDistanceInstall gates registration and
 * isRequestDistance gates polling; onDestroy and the install button clear them. Typing a hidden
 * key sequence reveals a manual install button that opens a list-based installer.
 */
package com.fenrelia.marketframework.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belreno.function.XpressInstall;
import com.belreno.moudle.ApkDownloadListView;
import com.belreno.network.Constant;
import com.belreno.utils.AsyncHttpClientUtil;
import com.belreno.utils.FileUtils;
import com.belreno.utils.LogUtil;
import com.belreno.utils.PackageUtils;
import com.loopj.android.http.RequestParams;
import com.fenrelia.marketframework.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class RemoteActivity extends Activity implements View.OnClickListener {
    private ApkDownloadListView lv_apkDown;
    private ImageView mIvHtvTitle;
    private TextView mTvDistanceCode;
    private TextView tv_titleName;
    private Button btn_anzhuang;
    /**
     * Gates requestDistance: true from onCreate until the install button is pressed or the screen
     * is destroyed.
     */
    private boolean isDistanceInstall = false;
    /**
     * Gates requestDistanceData. Only a "yes" answer from the registration endpoint sets it.
     */
    private boolean isRequestDistance = false;
    private AsyncHttpClientUtil asyncHttpClientUtil;
    public final int MSG_REQUESTDISTANCE_DATA = 0x164;
    public final int MSG_REQUESTDISTANCE = 0x165;
    public final int MSG_CLEAR = 0x167;
    private String TAG = "RemoteInstallation";
    /**
     * Written by the download thread and read only for its progress log. getContentLength gives -1
     * when the server sends no length.
     */
    private int totalSize;
    private int current;
    private int verificationCode = 0;
    /**
     * Counts polling calls since the last reset. It is incremented even when polling is switched
     * off.
     */
    private int requestCount = 0;
    private TextView mTvDistanceTip;
    /**
     * Digits typed on the remote. It is emptied by MSG_CLEAR two seconds after the last key press.
     */
    private String keyDownNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);
        mTvDistanceCode = (TextView) findViewById(R.id.tv_download_distancecode);
        mTvDistanceTip = (TextView) findViewById(R.id.tv_download_distancetip);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        btn_anzhuang = (Button) findViewById(R.id.btn_anzhuang);
        lv_apkDown = (ApkDownloadListView) findViewById(R.id.lv_apkDown);
        mIvHtvTitle = (ImageView) findViewById(R.id.iv_htv_title);
        // Hides the title image when the running package name equals the common package constant.
        if (PackageUtils.getPackageName().equals(com.belreno.utils.Constant.BELRENO_COMMONPKG)) {
            mIvHtvTitle.setVisibility(View.GONE);
        }
        tv_titleName.setText(getResources().getString(R.string.yuancheng));
        btn_anzhuang.setOnClickListener(this);
        isDistanceInstall = true;
        asyncHttpClientUtil = new AsyncHttpClientUtil();

        // On a new instance requestCount is 0, so this branch always runs here. The code is an int
        // in [102400, 166699]; for example, a random value of 0.5 gives 32150 + 102400 = 134550.
        if (requestCount <= 0 || requestCount >= 12) {
            verificationCode = (int) (Math.random() * (166700 - 102400)) + 102400;
            Log.d(TAG, "verificationCode=" + verificationCode);
            mTvDistanceCode.setText(String.valueOf(verificationCode));
            Message mess = new Message();
            mess.what = MSG_REQUESTDISTANCE;
            myHandler.sendMessage(mess);
        }

        /**
         * 第一个参数是上下文Context，
         */
        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    /***********************************************友盟***************************************************/
    @Override
    protected void onResume() {
        // The analytics session is resumed here and paused in onPause, so the two calls bracket
        // the visible time of the screen.
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /********************************************************************************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only digits 0 to 6 are recorded; any other key leaves the string unchanged but still
        // restarts the clear timer.
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_0:
            keyDownNumber += "0";
            break;
        case KeyEvent.KEYCODE_1:
            keyDownNumber += "1";
            break;
        case KeyEvent.KEYCODE_2:
            keyDownNumber += "2";
            break;
        case KeyEvent.KEYCODE_3:
            keyDownNumber += "3";
            break;
        case KeyEvent.KEYCODE_4:
            keyDownNumber += "4";
            break;
        case KeyEvent.KEYCODE_5:
            keyDownNumber += "5";
            break;
        case KeyEvent.KEYCODE_6:
            keyDownNumber += "6";
            break;
        default:
            break;
        }
        // The check runs on every key. Because it uses equals, exactly four zeros reveal the
        // button, while "00000" or "1000" do not.
        showAnzhuang(keyDownNumber);
        // Removing the pending clear before rescheduling means the string only resets after two
        // seconds without a key, so the four zeros must each come within two seconds of the last.
        myHandler.removeMessages(MSG_CLEAR);
        myHandler.sendEmptyMessageDelayed(MSG_CLEAR, 2000);
        return super.onKeyDown(keyCode, event);
    }

    public void showAnzhuang(String number) {
        if (number.equals("0000")) {
            findViewById(R.id.ll_distancecode).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_download_distancetip).setVisibility(View.VISIBLE);
            btn_anzhuang.setVisibility(View.VISIBLE);
            btn_anzhuang.requestFocus();
        }
    }

    /**
     * Sends the current verificationCode field as "valite" to the registration URL and branches on
     * the text of the reply.
     */
    private void requestDistance(int code) {

        if (isDistanceInstall) {
            RequestParams params = new RequestParams();
            params.add("valite", String.valueOf(this.verificationCode));
            params.setContentEncoding("UTF-8");
            asyncHttpClientUtil.remoteInstall(params, Constant.getDistance_qeuesturl(), new AsyncHttpClientUtil.Appremote() {

                @Override
                public void appremote(String requestResult) {
                    LogUtil.d(TAG, "appremote=" + requestResult);
                    // "yes" is tested before "existing", so a reply containing both is treated as
                    // accepted and starts polling.
                    if (requestResult.contains("yes")) {
                        isRequestDistance = true;
                        Message msg = new Message();
                        msg.what = MSG_REQUESTDISTANCE_DATA;
                        myHandler.sendMessage(msg);
                    } else if (requestResult.contains("existing")) {
                        // "existing" draws a fresh code, shows it and re-registers through the
                        // handler. This repeats until the server gives another answer.
                        verificationCode = (int) (Math.random() * (166700 - 102400)) + 102400;
                        Log.d(TAG, "verificationCode=" + verificationCode);
                        mTvDistanceCode.setText(String.valueOf(verificationCode));
                        Message msg = new Message();
                        msg.what = MSG_REQUESTDISTANCE;
                        myHandler.sendMessage(msg);
                    } else {
                        isRequestDistance = false;

                    }
                }
            });
        }

    }

    private void requestDistanceData(String requestUrl, int code) {
        // The count rises before the flag check. Trace: calls 1 to 5 that get "0" keep polling; on
        // call 6 the count exceeds 5, polling is switched off and the count returns to 0. The
        // timer thread already started still fires once more, and that call only raises the count
        // to 1.
        requestCount++;
        if (isRequestDistance) {
            RequestParams params = new RequestParams();
            params.add("valite", String.valueOf(code));
            params.setContentEncoding("UTF-8");
            asyncHttpClientUtil.remoteInstall(params, requestUrl, new AsyncHttpClientUtil.Appremote() {

                @Override
                public void appremote(String requestResult) {
                    // A reply that arrives after the activity is destroyed is dropped, so nothing
                    // is parsed or installed.
                    if (isDestroyed()) {
                        return;
                    }
                    SAXReader reader = new SAXReader();
                    // Keep the parser from resolving external entities in the server response
                    try {
                        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    } catch (SAXException e) {
                        e.printStackTrace();
                    }

                    try {
                        Document doc = reader.read(new ByteArrayInputStream(requestResult.getBytes()));
                        // Each "list" child of the root is handled on its own. An info of "0"
                        // means no app yet; any other value is read as "url!name".
                        Iterator<Element> apps = doc.getRootElement().elementIterator("list");
                        while (apps.hasNext()) {
                            Element e = apps.next();
                            if (e.elementText("info").equals("0")) {

                                // The wait runs on a separate thread so the UI is not blocked. The
                                // next poll still runs on the main thread through the handler.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            this.sleep(60000);
                                            Message msg = new Message();
                                            msg.what = MSG_REQUESTDISTANCE_DATA;
                                            myHandler.sendMessage(msg);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }.start();

                                if (requestCount > 5) {
                                    isRequestDistance = false;
                                    requestCount = 0;
                                }

                            } else {
                                // The first two "!"-separated fields are the download URL and the
                                // name used for the file.
                                String[] results = e.elementText("info").split("!");
                                String appUrl = results[0];
                                String appName = results[1];
                                startAutoInstall(appUrl, appName);
                                requestCount = 0;
                            }
                        }

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    }

    private void startAutoInstall(final String apkUrl, final String appName) {
        LogUtil.d(TAG, "startAutoInstall-apkUrl=" + apkUrl);
        if (apkUrl != null) {
            Toast.makeText(RemoteActivity.this, R.string.download_update, Toast.LENGTH_LONG).show();
            FileUtils fileUtils = new FileUtils();
            String tempPath = "belreNoDownload";

            if (!fileUtils.isFileExist(tempPath)) {
                fileUtils.createSDDir(tempPath);
            }
            // The file name comes from the server, so the path is checked before any download
            // starts. For example, a name of "../x" resolves to /sdcard/x.apk, which lies outside
            // the folder, and the method returns.
            final String apkPath = "/sdcard/belreNoDownload/" + appName + ".apk";
            if (!isInsideFolder(new File("/sdcard/belreNoDownload"), new File(apkPath))) {
                LogUtil.d(TAG, "startAutoInstall-invalid appName=" + appName);
                return;
            }

            new Thread() {

                @Override
                public void run() {
                    try {
                        URL url = new URL(apkUrl);
                        try {
                            // The worker thread gets its own Looper before it does any work.
                            Looper.prepare();
                            URLConnection con = url.openConnection();
                            totalSize = con.getContentLength();
                            InputStream is = con.getInputStream();
                            File file = new File(apkPath);
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            // The download is copied in 1 KB chunks, and a running total is logged
                            // with each chunk.
                            byte buffer[] = new byte[1024];
                            current = 0;
                            int size = is.read(buffer);
                            while (size != -1) {
                                current += size;
                                LogUtil.d(TAG, appName + "-downloadCurrent=" + ByteToMb(current) + "/" + ByteToMb(totalSize));
                                fos.write(buffer, 0, size);
                                size = is.read(buffer);
                            }
                            fos.close();

                            // 安装程序
                            Uri uri = Uri.parse("file://" + new File(apkPath));
                            // ACTION_VIEW with the package-archive type opens the system installer
                            // for the saved file.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            startActivity(intent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                }

            }.start();

        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator stops a sibling such as /sdcard/belreNoDownloadX from
            // matching the prefix. Any IOException counts as outside the folder.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private String ByteToMb(int size) {
        // Locale.US makes the formatter write a '.' decimal point, which Double.parseDouble needs.
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)); // parsed back below
        double myTotalMb = size / 1024.0 / 1024;
        double currentKb = size / 1024.0;
        double currentMb = Double.parseDouble(df.format(myTotalMb));
        int tempCurrentKb = (int) Math.ceil(currentKb);
        String ss;
        // Sizes above 1 MB print with one decimal; 1,572,864 bytes gives "1.5MB", and 2,097,152
        // gives "2.0MB" because the parsed double is appended. Exactly 1,048,576 bytes is not
        // above 1, so it prints "1024KB". 524,288 bytes prints "512KB".
        if (myTotalMb > 1) {
            ss = currentMb + "MB";
        } else {
            ss = tempCurrentKb + "KB";
        }
        return ss;

    }

    /**
     * This handler is created with the activity on the main thread, so every request it starts
     * runs there. It reads verificationCode when each message is handled, not when the message is
     * posted.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REQUESTDISTANCE_DATA:
                requestDistanceData(Constant.getDistance_data_qequesturl(), verificationCode);
                break;
            case MSG_REQUESTDISTANCE:
                requestDistance(verificationCode);
                break;
            case MSG_CLEAR:
                keyDownNumber = "";
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        //停止同时多个软件安装
        XpressInstall.isManyInstall=false;
        // Clearing both flags means any timer message or reply that arrives late sends no further
        // request.
        isDistanceInstall = false;
        // Polling ends with the screen: no further request, and a late answer installs nothing.
        isRequestDistance = false;
        // Passing null drops every pending message, including the key-clear timer.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_anzhuang) {
            // Switching registration off only stops further registration requests; polling already
            // under way continues while isRequestDistance is set.
            isDistanceInstall = false;
            // 安装应用列表
            btn_anzhuang.setVisibility(View.GONE);
            lv_apkDown.setVisibility(View.VISIBLE);
            // The list view and the size label are passed to the installer, which fills them in.
            new XpressInstall(RemoteActivity.this).install(lv_apkDown, (TextView) findViewById(R.id.tv_size));

        }

    }

}
