/*
 * Bridges the game's JavaScript layer to native Android services. Each public static method takes
 * a request string from the script side, does local work or hands it to GameUpload, DataUpload,
 * SyAdManager or a platform API, and usually answers through ExportJavaFunction.CallBackToJS,
 * tagged with its own method name so the script can match the reply. The static fields isInit and
 * isGreen are shared state: initPlatformSDK sets isInit, which gates the pause and resume notices,
 * and isGreen equal to 1 makes the ad methods skip their ads. Most methods read
 * MainActivity.m_mainActivity, so that activity must exist before they are called.
 */
package demo.game;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.mdad.sdk.mduisdk.AdManager;
import com.qq.e.R;
import com.umeng.analytics.MobclickAgent;

import demo.AppSySDK.AppSPUtil;
import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.DataUpload;
import demo.JSBridge;
import demo.MainActivity;
import demo.MyApplication;
import demo.Utils.CommonUtils;
import demo.Utils.DownloadUtils;
import demo.Utils.LogUtil;
import demo.Utils.ThreadPoolUtil;
import demo.topon.RewardVideoAd;
import demo.topon.SyAdManager;
import demo.wxapi.WxRegApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager {
    private final static String TAG = "PlatformManager::";
    /**
     * Set only by initPlatformSDK and never cleared; until then appPause and appResume do nothing.
     */
    static boolean isInit;
    /**
     * Assigned outside this class; the value 1 makes the ad methods return before reaching
     * SyAdManager, and the value is also sent to the script as game_greenVersion.
     */
    public static int isGreen;
    public static String invity_code = "";


    //初始化平台属性
    public static void initPlatformSDK(String clientInfo) {
        // Setting the flag before replying means lifecycle notices reach the script from this call
        // onward.
        isInit = true;
        // Builds a raw map that JSONObject turns into the reply; the clientInfo argument is not
        // read.
        Map sdkConfig = new HashMap();
        sdkConfig.put("game",SDKConfig.game);
        sdkConfig.put("wx_game",SDKConfig.WX_GAME);
        sdkConfig.put("channel",SDKConfig.getChannel());
        sdkConfig.put("os",SDKConfig.os);
        sdkConfig.put("version",versionName());
        sdkConfig.put("game_name", MyApplication.getApplication().getString(R.string.app_name));
        sdkConfig.put("game_greenVersion",isGreen);
        sdkConfig.put("log_state",1);
        sdkConfig.put("test",0);
        sdkConfig.put("errorFrame",0);
        // The reply is one flat JSON object, e.g.
        // {"game":"pmdfw","wx_game":"pmdfwa","channel":"tt","os":0,...}.
        ExportJavaFunction.CallBackToJS(PlatformManager.class, "initPlatformSDK", new JSONObject(sdkConfig).toString());
    }

    public static void appPause(){
        if (isInit){
            // Runs script inside the engine, so the script only gets pause notices after it has
            // called initPlatformSDK.
            ConchJNI.RunJS("PlatformManager.onApplicationPause()");
        }
    }
    public static void appResume(){
        if (isInit){
            ConchJNI.RunJS("PlatformManager.onApplicationResume()");
        }
    }

    public static void checkLogin(String clientInfo){
        GameUpload.getInstance().checkLogin(new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String data) {
                // The login result is forwarded unchanged; a non-empty result is treated as a
                // login and triggers the environment check, while an empty string skips it.
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "checkLogin", data);
                if(!TextUtils.isEmpty(data)){
                    HttpData.checkEnvSafety(MainActivity.m_mainActivity);
                }
            }
        });
    }

    //【用户行为上报】 上报"关键字"  例如：用户打开了相机,登录等 "data":{"stage":"1"}
    public static void uploadUserStage(String clientInfo){
        Log.d(TAG, "uploadUserStage: " + clientInfo);
        // Expects a body such as {"data":{"stage":"1"}}; stage is read through toString and
        // Integer.parseInt, so a non-numeric stage throws NumberFormatException.
        Map map = CommonUtils.jsonStrToObject(clientInfo);
        Map data = (Map<String, Object>) map.get("data");
        int stage = Integer.parseInt(data.get("stage").toString());
        // The key is built from the stage number, e.g. stage 1 gives "stage1"; the stage is
        // uploaded only when AppSPUtil returns false for that key.
        boolean hasUpload = AppSPUtil.equalAndSetBooleanValue("stage"+stage, true);
        if(!hasUpload){
            Log.d(TAG, "uploadUserStage first : " + stage);
            DataUpload.getInstance().uploadDeviceStage(stage);
        }
    }

    //【用户行为上报】广告点击，如：激励类型的看广告 {"data":{"reward_type":"startup"}}
    public static void uploadUserRewardAdExplosure(String clientInfo){
        Log.d(TAG, "uploadUserRewardAdExplosure: " + clientInfo);
        Map map = CommonUtils.jsonStrToObject(clientInfo);
        Map data = (Map<String, Object>) map.get("data");
        // Expects {"data":{"reward_type":"startup"}}; reward_type is cast to String, and each call
        // counts as one exposure.
        DataUpload.getInstance().uploadUserRewardCount((String) data.get("reward_type"), 1);
    }

    public static void uploadUserShowExternalGame() {
        Log.d(TAG, "uploadUserShowExternalGame: ");
        DataUpload.getInstance().uploadUserShowExternalGame("op_show", 1, null);
    }

    public static void wxLogin(String clientInfo){
        // When offline no login request is made: the script gets an empty string, the same shape
        // as a failed login, and the user sees a toast.
        if(!networkConnected(MainActivity.m_mainActivity)){
            ExportJavaFunction.CallBackToJS(PlatformManager.class, "wxLogin", "");
            Toast.makeText(MainActivity.m_mainActivity,"网络连接错误!", Toast.LENGTH_LONG).show();
            return;
        }
        GameUpload.getInstance().gameLogin(new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String data) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "wxLogin", data);
                if(!TextUtils.isEmpty(data)){
                    HttpData.checkEnvSafety(MainActivity.m_mainActivity);
                }
            }
        });
    }

    // 次日留存事件
    public static void transformUploadNextDay() {
        // The activation conversion is uploaded only when the YiDun user status is 0; any other
        // status skips it.
        if (YiDunManager.getInstance().getUserStatus() == 0) {
            AppsSySDK.getInstance().uploadActivateTransformation(1);
        }
    }

    public static void uploadSwitchRewardAD(String data) {
        // Only bodies whose type is "switchRewardAD" are handled; any other type returns without
        // changing anything.
        Map params = CommonUtils.jsonStrToObject(data);
        if(!params.get("type").equals("switchRewardAD")){
            return ;
        }
        Map map = (Map<String, Object>) params.get("data");
        // adData is itself a JSON string inside the body; Gson reads untyped JSON numbers as
        // Double, which is why isOpen is cast to Double below.
        List<Map> adData = new Gson().fromJson((String) map.get("adData"), List.class);
        List<String> adDatas = new ArrayList<>(6);
        // Keeps the type of each entry whose isOpen is above zero, e.g.
        // [{"type":"a","isOpen":1},{"type":"b","isOpen":0}] yields ["a"].
        for (Map adDatum : adData) {
            if ((Double)adDatum.get("isOpen") > 0 ){
                adDatas.add((String) adDatum.get("type"));
            }
        }
        // The enabled types are passed to RewardVideoAd as the new video limit type array; an
        // empty list passes an empty array.
        RewardVideoAd.setVideo_limit_type(adDatas.toArray(new String[adDatas.size()]));
    }

    public static void showSplashAd() {
        //sdk获取基础信息
        MainActivity.m_mainActivity.initData();
        //SDK拉取广告
        if(1 == isGreen)return;
        SyAdManager.showSplashAd(MainActivity.m_mainActivity);
    }

    public static void showBannerAd(String clientInfo){
        if(1 == isGreen)return;
        SyAdManager.showBannerAd();
    }
    public static void hideBannerAd(String clientInfo){
        if(1 == isGreen)return;
        SyAdManager.hideBannerAd();
    }

    public static void showNativeAd(String clientInfo){
        if(1 == isGreen)return;
        SyAdManager.showNativeAd();
    }
    public static void hideNativeAd(String clientInfo){
        if(1 == isGreen)return;
        SyAdManager.hideNativeAd();
    }

    public static void showInteractionAd(String clientInfo) {
        if(1 == isGreen)return;
        SyAdManager.showInterstitialAd();
    }

    public static void showFullVideoAd(String clientInfo) {
        Log.d(TAG, "showFullVideoAd: ");
        if(1 == isGreen)return;
        // Offline the script gets "noNet"; when isGreen is 1 the method returns above without any
        // reply.
        if(!networkConnected(MainActivity.m_mainActivity)){
            ExportJavaFunction.CallBackToJS(PlatformManager.class, "showFullVideoAd", "noNet");
            return;
        }
        SyAdManager.showFullVideoAd(new SyAdManager.CallBack() {
            @Override
            public void onPlayComplete(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "showFullVideoAd", result);
            }
        });
    }

    public static void showVideoAd(String type, String more) {
        // When isGreen is 1 no ad is played and the script gets a fixed success reply with ecpm
        // "100"; offline it gets {"type":"noNet"}; otherwise SyAdManager's result is forwarded
        // verbatim.
        if(1 == isGreen){
            String baseJson = "{\"type\":\"success\",\"ecpm\":\"100\"}";
            ExportJavaFunction.CallBackToJS(PlatformManager.class, "showVideoAd", baseJson);
            return;
        }else if(!networkConnected(MainActivity.m_mainActivity)){
            String baseJson = "{\"type\":\"noNet\"}";
            ExportJavaFunction.CallBackToJS(PlatformManager.class, "showVideoAd", baseJson);
            return;
        }
        SyAdManager.showRewardVideoAd(type, more, new SyAdManager.CallBack() {
            @Override
            public void onPlayComplete(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "showVideoAd", result);
            }
        });
    }

    /**
     * Uses the shared gameHttpData path, which many methods below also use; only the callback name
     * differs, so the request body from the script decides what gameHttpData does with it.
     */
    public static void gameUserData(String clientInfo) {
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "gameUserData", result);
            }
        });
    }

    public static void uploadUserData(String clientInfo) {
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "uploadUserData", result);
            }
        });
    }

    public static void gameCashEcpm(String clientInfo) {
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "gameCashEcpm", result);
            }
        });
    }


    public static void gameCashVideo(String clientInfo) {
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "gameCashVideo", result);
            }
        });
    }

    public static void gameCashVerifyVideo(String clientInfo) {
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "gameCashVerifyVideo", result);
            }
        });
    }

    //转盘抽取奖励
    public static void playTurntable(String clientInfo) {
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "playTurntable", result);
            }
        });
    }

    // 请求签到信息
    public static void signData(String clientInfo) {
        // The lambda is the same single-method CallBack as the anonymous classes above.
        GameUpload.getInstance().gameHttpData(clientInfo, result -> ExportJavaFunction.CallBackToJS(PlatformManager.class, "signData", result));
    }

    public static void activeSign(String clientInfo) {
        GameUpload.getInstance().gameHttpData(clientInfo, result -> ExportJavaFunction.CallBackToJS(PlatformManager.class, "activeSign", result));
    }

    // 签到成功后，获取奖励
    public static void signReward(String clientInfo) {
        Log.d(TAG, "signReward: "+clientInfo);
        GameUpload.getInstance().gameHttpData(clientInfo, result -> ExportJavaFunction.CallBackToJS(PlatformManager.class, "signReward", result));
    }
    public static void videoReward(String clientInfo){
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                Log.d(TAG, "func: @@@@@___"+result);
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "videoReward", result);
            }
        });
    }
    //易盾上报
    public static void uploadYiDun(String clientInfo){
        // The result is discarded, so the script gets no reply for this call.
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {

            }
        });
    }

    public static void uploadSupply(String clientInfo){
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                // After replying, stage 8 is reported through the same once-per-key check as
                // uploadUserStage, using the key "stage8".
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "uploadSupply", result);
                boolean hasUpload = AppSPUtil.equalAndSetBooleanValue("stage"+8, true);
                if(!hasUpload){
                    DataUpload.getInstance().uploadDeviceStage(8);
                }
            }
        });
    }


    public static void cashInfo(String clientInfo){
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "cashInfo", result);
            }
        });
    }

    public static void pushGameInfo(String clientInfo){
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "pushGameInfo", result);
            }
        });
    }

    public static void lootUser(String clientInfo){
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootUser", result);
            }
        });
    }

    public static void lootList(String clientInfo){
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootList", result);
            }
        });
    }


    public static void lootPartin(String clientInfo){
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootPartin", result);
            }
        });
    }

    public static void lootRecord(String clientInfo){
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootRecord", result);
            }
        });
    }
    /**
     * Same gameHttpData request and reply pattern as lootRecord, under its own callback name.
     */
    public static void lootMyRecord(String clientInfo){
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootMyRecord", result);
            }
        });
    }

    public static void lootMyCashRecord(String clientInfo){
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootMyCashRecord", result);
            }
        });
    }

    /**
     * Withdrawal request: the body is logged, then sent through gameHttpData like the other loot
     * calls.
     */
    public static void lootCash(String clientInfo){
        //取现
        Log.d(TAG, "lootCash jsonData => " + clientInfo);
        GameUpload.getInstance().gameHttpData(clientInfo, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootCash", result);
            }
        });
    }

    public static void shareToWx(String clientInfo){
        // The script's body is passed unchanged to wxShare, which parses it.
        WxRegApi.getInstance(MainActivity.m_mainActivity).wxShare(clientInfo);
    }

    public static void openYyzTask() {
        // Opens the ad manager's H5 task page over the main activity with the fixed argument 4.
        AdManager.getInstance(MainActivity.m_mainActivity).openH5Task(MainActivity.m_mainActivity, 4);
    }

    public static void statisticalYMEvents(String eventId,String observer) {
        Map<String,Object> map_properties = new HashMap<>();
        // The property map holds one entry keyed by the event id itself, e.g. eventId "level" with
        // observer "3" sends {"level":"3"}.
        map_properties.put(eventId, observer);
        MobclickAgent.onEventObject(MyApplication.getApplication().getApplicationContext(), eventId, map_properties);
    }

    //游戏内推
    public static void gamePush(String clientInfo){
        Log.d(TAG, "gamePush: " + clientInfo);
        Map map = null;
        try {
            // A body that fails to parse is logged and leaves map null, so the method returns
            // without downloading.
            map = CommonUtils.jsonStrToObject(clientInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG,"游戏内推 error "+e);
        }
        if (null == map) return;
        // Missing keys give null values, which are passed on to DownloadUtils as they are.
        String downloadUrl = (String) map.get("download_url");
        String game_name = (String) map.get("game_name");
        String game_identify = (String) map.get("game_identify");
        LogUtil.d(TAG, "游戏内推 " + downloadUrl + " title " + game_name + " game_identify " + game_identify);

        //线程池
        ThreadPoolUtil.getInstance().execute(() -> new DownloadUtils(MainActivity.m_mainActivity).start(downloadUrl, game_name, game_identify));
    }

    /**
     * 获取设备信息
     * @param clientInfo
     */
    public static void systemInfo(String clientInfo){
        // Sizes are in pixels from the display metrics of JSBridge.mMainActivity rather than
        // MainActivity.m_mainActivity.
        int screenWidth = JSBridge.mMainActivity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = JSBridge.mMainActivity.getResources().getDisplayMetrics().heightPixels;
        LogUtil.d(TAG,"systemInfo width:"+screenWidth+" height:"+screenHeight);

        Map setting = new HashMap();
        setting.put("deviceType","android");
        setting.put("screenWidth",screenWidth);
        setting.put("screenHeight",screenHeight);
        // Reply example: {"deviceType":"android","screenWidth":1080,"screenHeight":2340}.
        ExportJavaFunction.CallBackToJS(PlatformManager.class, "systemInfo", new JSONObject(setting).toString());
    }

    /**
     * 通知权限
     * @param clientInfo
     */
    public static String notice(String clientInfo){
        // "get" only reports the state; any other value opens this app's system settings page when
        // notifications are off and returns "failed" at once, without waiting for the user.
        boolean isOpened = NotificationManagerCompat.from(MainActivity.m_mainActivity).areNotificationsEnabled();
        LogUtil.d(TAG,"notice :"+ isOpened);
        if (clientInfo.equals("get"))
            return isOpened ? "success":"failed";

        if (!isOpened){
            Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", MainActivity.m_mainActivity.getApplicationContext().getPackageName(), null));
            MainActivity.m_mainActivity.startActivity(intent);
            return "failed";
        }
        return "success";
    }

    /**
     * Returns false for a null context; otherwise it reports true only for an active network on
     * Wi-Fi or cellular, so a network on any other transport counts as offline.
     */
    public static boolean networkConnected(Context context) {
        ConnectivityManager connectivityManager = context == null ? null : (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (context !=null) {
            // Below API 23 the check uses the active NetworkInfo type; from API 23 on it uses the
            // transports in NetworkCapabilities of the active network.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                NetworkInfo networkInfo =connectivityManager.getActiveNetworkInfo();
                if (networkInfo!=null){
                    if(networkInfo.getType() ==ConnectivityManager.TYPE_WIFI)
                        return true;
                    if(networkInfo.getType() ==ConnectivityManager.TYPE_MOBILE)
                        return true;
                }
            }else{
                Network network = connectivityManager.getActiveNetwork();
                if(network !=null){
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if(capabilities !=null){
                        if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                            return true;
                        if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    //获取应用版本号
    public static String versionName(){
        try {
            PackageInfo pInfo = MainActivity.m_mainActivity.getPackageManager().getPackageInfo(MainActivity.m_mainActivity.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //检测指定包的安装状态：0：已安装  1：未安装已下载 2：未安装 未下载
    public static String checkPackInfo(String clientInfo){
        String path,pkg;
        try {
            JSONObject info = new JSONObject(clientInfo);
            pkg = info.getString("package_name");
            path = info.getString("download_url");
            // game_name is read only so that a body without it is rejected as "2".
            info.getString("game_name");
        } catch (JSONException e) {
            e.printStackTrace();
            return "2";
        }
        //检测是否安装
        try {
            MainActivity.m_mainActivity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            //检测是否已经下载
            String apkName = path.substring(path.lastIndexOf("/")+1);
            File checkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
            boolean isDownload = checkFile.exists();
            LogUtil.d(TAG,"checkPackInfo: "+(isDownload?"AS___1":"AS___2"));
            return isDownload?"1":"2";
        }
        LogUtil.d(TAG,"checkPackInfo: AS___0");
        return "0";
    }

    //复制到剪切板
    public static void copy(String clientInfo){
        ClipboardManager mClipboardManager = (ClipboardManager) MainActivity.m_mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard's text with the raw string from the script.
        mClipboardManager.setText(clientInfo);
    }

    /**
     * 通过包名 启动对应的应用
     */
    public static void getPackageManager(String pkg){
        // Launches the installed app whose package name is given; when the package has no launch
        // intent, nothing happens.
        PackageManager packageManager = MainActivity.m_mainActivity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkg);
        if(intent != null){
            // Adds the extra "type" with the value "110" and starts the app in a new task.
            intent.putExtra("type","110");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.m_mainActivity.startActivity(intent);
        }
    }

    public static void refreshMoreGameList() {
        // Sends an empty payload; the script treats the call itself as the signal.
        ExportJavaFunction.CallBackToJS(PlatformManager.class, "refreshMoreGameList", "");
    }

    //更新btc
    public static void updateBtcNum(String jsonData,String type){
        // Passes both arguments to GameUpload.addBTC and sends no reply to the script.
        GameUpload.getInstance().addBTC(jsonData,type);
    }

    public static void uploadSkyCashData(String jsonData){
        Log.d(TAG,"HttpData_uploadSkyCashData: ");
        // Uses GameUpload's own uploadSkyCashData request rather than gameHttpData, then forwards
        // its result.
        GameUpload.getInstance().uploadSkyCashData(jsonData, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "uploadSkyCashData", result);
            }
        });
    }

    //拉取邀请列表信息
    public static void inviteData(String jsonData){
        // The invite methods below all follow the gameHttpData pattern, each replying under its
        // own name.
        GameUpload.getInstance().gameHttpData(jsonData, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteData", result);
            }
        });
    }

    public static void inviteUnbound(String jsonData){
        GameUpload.getInstance().gameHttpData(jsonData, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteUnbound", result);
            }
        });
    }

    //拉取邀请记录
    public static void inviteRecord(String jsonData){
        GameUpload.getInstance().gameHttpData(jsonData, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteRecord", result);
            }
        });
    }

    public static void inviteReceive(String jsonData){
        GameUpload.getInstance().gameHttpData(jsonData, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteReceive", result);
            }
        });
    }

    //拉取共享提现配置
    public static void inviteCashConfig(String jsonData){
        GameUpload.getInstance().gameHttpData(jsonData, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteCashConfig", result);
            }
        });
    }

    //邀请提现
    public static void inviteCash(String jsonData){
        // Invite withdrawal; the result is forwarded to the script unchanged, like the other
        // invite calls.
        GameUpload.getInstance().gameHttpData(jsonData, new GameUpload.CallBack() {
            @Override
            public void func(@NonNull String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteCash", result);
            }
        });
    }
}
