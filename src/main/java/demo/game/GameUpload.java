/*
 * Bridges the game layer to backend HTTP calls, login and ad bookkeeping through one lazily
 * created singleton. JSON requests arrive in gameHttpData or uploadSkyCashData and are dispatched
 * on their "type" field to helpers that call the matching HttpData method and pass the raw
 * response back through CallBack. User identity (openid, unionid, user info, channel) and the
 * accumulated AP value are persisted through SPUtils against MainActivity.m_mainActivity, so that
 * activity must exist before most calls. Ad start events add to AP and count impressions, and
 * onPause and onDestroy send AP and the last BTC pair to the server.
 */
package demo.game;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.mdad.sdk.mduisdk.AdManager;
import com.mdad.sdk.mduisdk.CommonCallBack;

import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.CustomActionUpload;
import demo.AppSySDK.DataUpload;
import demo.MainActivity;
import demo.Utils.CommonUtils;
import demo.Utils.LogUtil;
import demo.Utils.SPUtils;
import demo.topon.SyAdManager;
import demo.wxapi.WxRegApi;

import java.util.HashMap;
import java.util.Map;

public class GameUpload {

    private String TAG = "GameUpload::";
    private GameUpload() {

    }

    /**
     * Created on the first getInstance call. The constructor is private, so callers share this one
     * instance and its data field.
     */
    private static GameUpload instance;

    public static GameUpload getInstance() {
        if (instance == null) {
            instance = new GameUpload();
        }
        return instance;
    }


    /*
    游戏配置开始
    */
    public String game () {
        return SDKConfig.game;
    }
    public int os () {
        return SDKConfig.os;
    }
    /**
     * Reads the persisted channel, which stays empty until checkUserChannel has stored one.
     */
    public String channel () {
        return getUserChannel();
    }
    /*
    游戏配置结束
    */


    /*
     * 用户openid开始
     * */
    public String openid () {
        return getUserOpenID();
    }
    public String unionid () {
        return getUserUnionID();
    }
    /**
     * An empty stored unionid counts as logged out, and the answer is an empty string. Otherwise
     * the stored user_info JSON is replayed and initJifenqiang runs again, so a returning user
     * needs no new wxLogin.
     */
    public void checkLogin (CallBack callBack) {
        String unionid = getUserUnionID();
        if(unionid.equals("")) {
            callBack.func("");
        } else {
            String user_info = getUserInfo();
            LogUtil.d(TAG, "checkLogin user_info: "+user_info);
            initJifenqiang(unionid);
            callBack.func(user_info);
        }
    }
    public void gameLogin(CallBack callBack) {
        // The login result arrives asynchronously. Missing data and any exception inside the
        // handler both answer the caller with an empty string.
        WxRegApi.getInstance(MainActivity.m_mainActivity).wxLogin(new WxRegApi.CallBack() {
            @Override
            public void func(String arg) {
                try {
                    Log.d(TAG, "arg: " + arg);
                    Map<String, Object> map = CommonUtils.jsonStrToObject(arg);
                    Log.d(TAG, "map : " + map);
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    // A response without a non-empty data map counts as a failed login.
                    if (data == null || data.isEmpty())
                        callBack.func("");
                    else {
                        // If user_info is absent from data, the get on it throws, and the catch
                        // reports failure with "".
                        Map user_info = (Map) data.get("user_info");
                        String active_openid = (String) user_info.get("active_openid");
                        String unionid = (String) user_info.get("unionid");
                        String user_info_str = CommonUtils.ObjectTojsonStr(user_info);
                        // The IDs and info are stored before initJifenqiang and the callback, so
                        // later openid() and unionid() calls already see the new user.
                        setUserOpenID(active_openid);
                        setUserUnionID(unionid);
                        setUserInfo(user_info_str);
                        initJifenqiang(unionid);
                        DataUpload.getInstance().uploadDeviceStage(6);  // 微信登录报点 6
                        callBack.func(user_info_str);
                        LogUtil.d(TAG, "gameLogin success user_info: " + user_info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.func("");
                }
            }
        });
    }
    /*
     * 用户openid结束
     * */


    /*
     * game http接口 开始
     * */
    public void gameHttpData(String arg, CallBack callBack) {
        // Dispatches on the "type" string. An unknown type matches no case and never calls back,
        // and a missing type or a failed parse or cast is only printed, so the caller also gets no
        // answer.
        try {
            Map<String, Object> map = CommonUtils.jsonStrToObject(arg);
                String type = map.get("type").toString();
                Map<String, Object> data;
                switch (type) {
                    case "user_data":
                        checkUserChannel(callBack);
                        break;
                    case "user_data_upload":
                        // Each data-carrying case reads the request's "data" map; a wrong shape
                        // surfaces as a ClassCastException in the catch below.
                        data = (Map<String, Object>) map.get("data");
                        uploadGameUserData(data,callBack);
                        break;
                    case "video_reward":
                        data = (Map<String, Object>) map.get("data");
                        videoReward(data,callBack);
                        break;
                    case "user_cash_verify_video":
                        data = (Map<String, Object>) map.get("data");
                        gameVerifyVideoCash(data, callBack);
                        break;
                    case "user_cash_ecpm":
                        data = (Map<String, Object>) map.get("data");
                        gameEcpmCashData(data, callBack);
                        break;
                    case "user_cash_video":
                        data = (Map<String, Object>) map.get("data");
                        gameVideoCashData(data, callBack);
                        break;
                    case "yidun":
                        data = (Map<String, Object>) map.get("data");
                        // The yidun case sends nothing through callBack; it only forwards
                        // activityid with the stored unionid.
                        String activityid = (String)data.get("activityid");
                        YiDunManager.getInstance().uploadOther(activityid,unionid());
                        break;
                    case "red_data":
                        gameRedData(callBack);
                        break;
                    case "supply":
                        Map<String, Object> supplyData = (Map<String, Object>) map.get("data");
                        uploadSupplyEcpm(supplyData, callBack);
                        break;
                    case "cash_info":
                        gameCashInfo(callBack);
                        break;
                    case "push_game":
                        pushGame(callBack);
                        break;
                    case "loot_user_data":
                        Map<String, Object> userData = (Map<String, Object>) map.get("data");
                        lootUser(userData, callBack);
                        break;
                    case "loot_list_data":
                        Map<String, Object> lootListData = (Map<String, Object>) map.get("data");
                        lootList(lootListData, callBack);
                        break;
                    case "loot_partin_data":
                        Map<String, Object> lootPartinData = (Map<String, Object>) map.get("data");
                        lootPartin(lootPartinData, callBack);
                        break;
                    case "loot_record_data":
                        Map<String, Object> lootRecordData = (Map<String, Object>) map.get("data");
                        lootRecord(lootRecordData, callBack);
                        break;
                    case "loot_myrecord_data":
                        Map<String, Object> lootMyRecordData = (Map<String, Object>) map.get("data");
                        lootMyRecord(lootMyRecordData, callBack);
                        break;
                    case "loot_mycashrecord_data":
                        Map<String, Object> lootMyCashRecordData = (Map<String, Object>) map.get("data");
                        lootMyCashRecord(lootMyCashRecordData, callBack);
                        break;
                    case "loot_cash_data":
                        Map<String, Object> lootCashData = (Map<String, Object>) map.get("data");
                        lootCash(lootCashData, callBack);
                        break;
                    case "playTurntable":
                        // These cases cast data to Map<Object, Object>, the map type the HttpData
                        // methods they feed take.
                        playTurntable((Map<Object, Object>) (map.get("data")), callBack);
                        break;
                    case "signData":
                        HttpData.signData(callBack);
                        break;
                    case "activeSign":
                        HttpData.activeSign(callBack);
                        break;
                    case "signReward":
                        HttpData.signReward((Map<Object, Object>) (map.get("data")), callBack);
                        break;
                    case "invite_data":
                        inviteData(callBack);
                        break;
                    case "invite_unbound":
                        inviteUnbound((Map<Object, Object>) (map.get("data")), callBack);
                        break;
                    case "invite_record":
                        inviteRecord(callBack);
                        break;
                    case "invite_receive":
                        inviteReceive(callBack);
                        break;
                    case "invite_cash_config":
                        inviteCashConfig(callBack);
                        break;
                    case "invite_cash":
                        inviteCash((Map<Object, Object>) (map.get("data")), callBack);
                        break;
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void playTurntable(Map<Object, Object> data, CallBack callBack) {
        // Like most helpers in this class, this one hands HttpData's raw response string to the
        // caller unchanged.
        HttpData.getPlayTurntable(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    /*
     * 用户配置接口
     * */
    private void checkUserChannel(CallBack callBack) {
        // An empty stored channel means conversion attribution has not been fetched yet. It is
        // fetched, persisted and then used, and later calls take the stored value and skip the
        // fetch.
        String user_channel = getUserChannel();
        if(user_channel.equals("")) {
            AppsSySDK.getInstance().getConversionChannel(new AppsSySDK.CallBack() {
                @Override
                public void func(String channel) {
                    // The channel is stored before gameUserData, so channel() already returns it
                    // while the user data request runs.
                    setUserChannel(channel);
                    gameUserData(callBack,channel);
                    //易盾
                    YiDunManager.getInstance().uploadWxLogin("login",getUserUnionID());
                }
            });
        } else {
            gameUserData(callBack, user_channel);
        }
    }
    private void gameUserData(CallBack callBack, String user_channel) {
        HttpData.userData(new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                // The caller gets the raw response first; the uploads and ad setup after it run
                // whether or not the response parses.
                callBack.func(arg);
                // 上传openid
                AppsSySDK.getInstance().uploadOpenId(unionid());
                // 上传归因
                DataUpload.getInstance().uploadUserLogin(unionid(),user_channel);
                try {
                    // A non-empty result must carry game_setting and timestemp. Long.parseLong
                    // fails on a missing or non-numeric timestemp, and the catch then skips both
                    // ad loading and setToday.
                    Map<String, Object> resultData = HttpData.parsingServerData(arg);
                    if (!resultData.isEmpty()) {
                        Map<String,Object> game_setting = (Map<String, Object>) (resultData.get("game_setting"));
                        long timestamp = Long.parseLong(resultData.get("timestemp").toString());
                        // 初始化广告
                        SyAdManager.loadRewardVideoAdResoures(game_setting,timestamp);
                        // 自定义每日活跃
                        CustomActionUpload.getInstance().setToday(timestamp);
                        LogUtil.d(TAG, "gameUserData is success");
                    } else {
                        LogUtil.d(TAG, "gameUserData resultData not data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //*************** 用户数据上传 ***************
    private void uploadGameUserData (Map<String,Object> data, CallBack callBack) {
        // Pass-through: the response is relayed unchanged, with no parsing here.
        HttpData.uploadUserData(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    //*************** 视频广告 ***************
    private void videoReward (Map<String,Object> data, CallBack callBack) {
        HttpData.videoReward(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                // After relaying the response, only the reward ad limit is refreshed. A null or
                // empty parsed result leaves the current limit as it was.
                callBack.func(arg);
                try {
                    // 解析 游戏配置
                    Map<String, Object> resultData = HttpData.parsingServerData(arg);
                    if (resultData != null && !resultData.isEmpty()) {
                        SyAdManager.refreRewardVideoAdNumMax((Map<String,Object>) (resultData.get("game_setting")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //*************** 视频券商提现确认 ***************
    private void gameVerifyVideoCash(Map<String, Object> data,CallBack callBack) {
        HttpData.userVerifyVideoCash(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }
    //*************** 券商竞拍提现 ***************
    private void gameEcpmCashData (Map<String, Object> data,CallBack callBack) {
        HttpData.userEcpmCash(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    //*************** 券商视频提现 ***************
    private void gameVideoCashData (Map<String, Object> data,CallBack callBack) {
        HttpData.userVideoCash(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }


    // *************** 用户上传补充券商单位 ***************
    private void uploadSupplyEcpm(Map<String, Object> data,CallBack callBack) {
        HttpData.uploadSupplyEcpm(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }


    // *************** 获取红点数据 ***************
    private void gameRedData (CallBack callBack) {
        HttpData.redData(new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    // *************** 获取券商信息 ***************
    private void gameCashInfo (CallBack callBack) {
        HttpData.cashInfo(new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    // *************** 获取推荐游戏 ***************
    private void pushGame(CallBack callBack) {
        HttpData.pushGame(new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    /**
     * The loot helpers are static, so they touch no instance state. lootUser and lootList call
     * HttpData without the data map, while the others pass it along.
     */
    private static void lootUser (Map<String, Object> data,CallBack callBack) {
        HttpData.lootUser(new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }


    // 获取抢的列表
    private static void lootList(Map<String, Object> data,CallBack callBack) {
        HttpData.lootList(new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    // 抢
    private static void lootPartin(Map<String, Object> data,CallBack callBack) {
        HttpData.lootPartin(data,new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    // 抢的记录
    private static void lootRecord(Map<String, Object> data,CallBack callBack) {
        HttpData.lootRecord(data,new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }


    // 幸运领取记录
    private static void lootMyRecord(Map<String, Object> data,CallBack callBack) {
        HttpData.lootMyRecord(data,new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }


    // 券商领取记录
    private static void lootMyCashRecord(Map<String, Object> data,CallBack callBack) {
        HttpData.lootMyCashRecord(data,new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }


    // 抢的提现
    private static void lootCash(Map<String, Object> data,CallBack callBack) {
        HttpData.lootCash(data,new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }


    /*
     * 上传广告相关操作
     * */
    /********************
     * @params adType 广告类型
     * @params adUnitId 广告id
     * @params info 广告信息
     *******************/
    public void uploadAdStartData(int adType, String adUnitId, ATAdInfo info) {
        // Every ad start adds ecpm/1000 to AP and may bump a per-type impression counter. Only
        // REWARD_VIDEO is also reported as a video play, with its ecpm, unit id, network firm id
        // and request id.
        double ecpm = info.getEcpm();
        int scene = info.getNetworkFirmId();
        addUserAP(ecpm);
        uploadUserAdCount(adType, ecpm);
        String reqId = "";
        try {
            // reqId stays empty unless the network firm id is 15 and the ext map holds request_id.
            // A null ext map throws here and is caught, which also leaves it empty.
            if (info.getNetworkFirmId() == 15 && info.getExtInfoMap().get("request_id") != null)
                reqId = info.getExtInfoMap().get("request_id").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch(adType) {
            case SyAdManager.REWARD_VIDEO:
                HttpData.uploadVideoPlay(ecpm,adUnitId,scene,reqId);
                break;
            default:
                break;
        }
    }
    /**
     * INTERSTITIAL, NATIVE and SPLASH each keep their own persisted count; any other adType is
     * ignored here.
     */
    private void uploadUserAdCount(int adType, double ecpm) {
        switch(adType) {
            case SyAdManager.INTERSTITIAL:
                // The stored count plus one is reported only while it is at most 10. For example,
                // a stored 10 becomes 11 and nothing is sent, so the cap holds at ten reports.
                int gameInterstitialAdCount = GameSPUtil.getGameInterstitialAdCount() + 1;
                LogUtil.d(GameUpload.class,"插屏广告次数 "+gameInterstitialAdCount);
                if(gameInterstitialAdCount <= 10) {
                    HttpData.userAdvertCount(SyAdManager.INTERSTITIAL, gameInterstitialAdCount, ecpm, new HttpData.CallBack() {
                        @Override
                        public void func(String arg) {
                            // The new count is saved only when HttpData invokes this callback.
                            // Until then the stored value is unchanged, and the next impression
                            // sends the same number again.
                            GameSPUtil.setGameInterstitialAdCount(gameInterstitialAdCount);
                            LogUtil.d(GameUpload.class,"插屏广告回调 "+gameInterstitialAdCount);
                        }
                    });
                }
                break;
            case SyAdManager.NATIVE:
                int gameNativeExpress = GameSPUtil.getGameNativeExpressCount() + 1;
                LogUtil.d(GameUpload.class,"视频流次数 "+gameNativeExpress);
                if(gameNativeExpress <= 10) {
                    HttpData.userAdvertCount(SyAdManager.NATIVE, gameNativeExpress, ecpm, new HttpData.CallBack() {
                        @Override
                        public void func(String arg) {
                            GameSPUtil.setGameNativeExpressCount(gameNativeExpress);
                            LogUtil.d(GameUpload.class,"视频流回调 "+gameNativeExpress);
                        }
                    });
                }
                break;
            case SyAdManager.SPLASH:
                int gameSplashAdShowCount = GameSPUtil.getGameSplashAdShowCount() + 1;
                LogUtil.d(GameUpload.class,"开屏广告次数 "+gameSplashAdShowCount);
                if(gameSplashAdShowCount <= 10) {
                    HttpData.userAdvertCount(SyAdManager.SPLASH, gameSplashAdShowCount, ecpm, new HttpData.CallBack() {
                        @Override
                        public void func(String arg) {
                            GameSPUtil.setGameSplashAdShowCount(gameSplashAdShowCount);
                            LogUtil.d(GameUpload.class,"开屏广告回调 "+gameSplashAdShowCount);
                        }
                    });
                }
                break;
        }
    }
    // 更新用户ap 值
    private synchronized void addUserAP(double ecpm) {
        try {
            // Each impression adds ecpm/1000, so an ecpm of 25.0 raises a stored AP of 1.5 to
            // 1.525. The method is synchronized on this instance, like the subtraction in
            // uploadUserAp, so the read-modify-write of user_ap cannot interleave with it.
            double ap_now = ecpm * 1.0 / 1000 + getUserAP();
            setUserAP(ap_now);
            LogUtil.d(TAG, "addUserAP ap_now: " + ap_now);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "addUserAP Exception " + e);
        }
    }

    // 上传用户ap值
    private void uploadUserAp() {
        // Nothing is sent before a user is logged in, so AP keeps accumulating locally until then.
        if (openid().equals("")) {
            LogUtil.d(TAG, "uploadUserAp openid is null");
            return;
        }
        // ap is captured before the request so that the callback subtracts exactly the amount that
        // was sent.
        double ap = getUserAP();
        LogUtil.d(TAG, "uploadUserAp ap: "+ap);
        HttpData.uploadAP(ap, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                // The uploaded amount is taken off only when the server returns something other than
                // null or "null", so a failed upload keeps it for the next try, and points added
                // meanwhile stay.
                if (arg != null && !arg.equals("null"))
                    synchronized (GameUpload.this) {
                        setUserAP(getUserAP() - ap);
                    }
            }
        });
    }


    /*
     * BTC
     * */
    private Map<String, Object> data;
    public void addBTC(String totalBtc_httpData, String todayBtc_httpData) {
        Map<String, Object> BtcData = new HashMap<String, Object>();
        BtcData.put("totalDiamond", totalBtc_httpData);
        BtcData.put("nowDiamond", todayBtc_httpData);
        data = BtcData;
        LogUtil.d(TAG, "updateBtcNum_httpData_: " + BtcData);
    }
    private void uploadBTC() {
        if (data == null) return;
        // Both values are kept as strings and must parse as integers here; a non-numeric value
        // throws out of uploadBTC and so out of onPause or onDestroy, after the AP upload has
        // already started.
        HttpData.uploadBTC(Integer.parseInt(data.get("totalDiamond").toString()), Integer.parseInt(data.get("nowDiamond").toString()));
    }




    /*
     * 积分墙
     * */
    public void initJifenqiang (String yyzUserId) {
        // The id passed to AdManager is os:game:unionid; for example, os 1, game "g" and unionid
        // "u" give "1:g:u".
        yyzUserId = SDKConfig.os +":"+SDKConfig.game +":"+ yyzUserId;
        if (yyzUserId != null) {
            // The init outcome is only logged, so callers never learn whether it succeeded.
            AdManager.getInstance(MainActivity.m_mainActivity).init(
                    MainActivity.m_mainActivity,SDKConfig.yyz_id,yyzUserId,SDKConfig.yyz_key,AppsSySDK.getInstance().imei,
                    new CommonCallBack() {
                        @Override
                        public void onSuccess(String msg) {
                            LogUtil.e(TAG,"init onSuccess:"+msg + "appid===" + SDKConfig.yyz_id);
                        }
                        @Override
                        public void onFailure(String msg) {
                            LogUtil.e(TAG,"init onFailure:" + msg);
                        }
                    });
        }
    }




    /*
     * 游戏SP工具
     * */
    public void onPause () {
        // Runs at each pause as well as on destroy, so unsent AP and the last BTC pair go out at
        // every pause.
        uploadUserAp();
        uploadBTC();
    }
    public void onResume () {

    }
    public void onDestroy () {
        uploadUserAp();
        uploadBTC();
    }
    /**
     * User fields are saved through SPUtils under fixed keys. A failed write is only printed, so
     * on the next read it looks like a value that was never set.
     */
    private void setUserInfo(String param) {
        try {
            SPUtils.put(MainActivity.m_mainActivity, "user_info", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String getUserInfo() {
        String result ="";
        try {
            // The getters fall back to "" when the key is absent or the read fails, and callers
            // treat "" as logged out or channel unknown.
            Object temp = SPUtils.get(MainActivity.m_mainActivity, "user_info", "");
            if (temp != null) {
                result = (String) temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setUserUnionID(String param) {
        try {
            SPUtils.put(MainActivity.m_mainActivity, "user_unionid", param);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Public so other code can check the login state; an empty result means no user has logged in.
     */
    public String getUserUnionID() {
        String result ="";
        try {
            Object temp = SPUtils.get(MainActivity.m_mainActivity, "user_unionid", "");
            if (temp != null) {
                result = (String) temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setUserOpenID(String param) {
        try {
            SPUtils.put(MainActivity.m_mainActivity, "user_openid", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUserOpenID() {
        String result = "";
        try {
            Object temp = SPUtils.get(MainActivity.m_mainActivity, "user_openid", "");
           result = temp == null ? "" : (String) temp;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "getUseropenId Exception:" + e);
        }
        return result;
    }

    private void setUserChannel(String param) {
        try {
            SPUtils.put(MainActivity.m_mainActivity, "user_channel", param);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public String getUserChannel() {
        String result ="";
        try {
            Object temp = SPUtils.get(MainActivity.m_mainActivity, "user_channel", "");
            // A null read maps to "", the same value the empty-channel branch in checkUserChannel
            // tests for.
            result = temp == null ? "" : (String) temp;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "getUserChannel Exception:" + e);
        }
        return result;
    }

    private void setUserAP(double param) {
        try {
            // AP is stored as its decimal string form, and getUserAP parses it back.
            SPUtils.put(MainActivity.m_mainActivity, "user_ap", param+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private double getUserAP() {
        Object temp;
        double result = 0;
        try {
            temp = SPUtils.get(MainActivity.m_mainActivity, "user_ap", "");
            // An absent or empty user_ap reads as 0, and an unparsable value also ends at 0
            // through the catch, since result starts at 0.
            temp = temp == null || temp.equals("") ? "0" : temp;
            result = Double.parseDouble(temp.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "getUserAP Exception:" + e);
        }
        return result;
    }

    // 回调
    public interface CallBack {
        /**
         * Receives the raw server response string, or "" where a method reports failure.
         */
        void func(String arg);
    }





    /* skycash 相关接口 */
    public void uploadSkyCashData(String arg, CallBack callBack) {
        // Uses the same dispatch pattern as gameHttpData for the skycash requests: unknown types
        // and parse failures produce no callback.
        try {
            Map<String, Object> map = CommonUtils.jsonStrToObject(arg);
            String type = map.get("type").toString();
            Log.d(TAG, "HttpData_uploadSkyCashData: " + type);
            switch (type) {
                case "skycash_startSign":
                    skycash_startSign((Map<Object, Object>) (map.get("data")), callBack);
                    break;
                case "skycash_signInfo":
                    skycash_signInfo((Map<Object, Object>) (map.get("data")), callBack);
                    break;
                case "skycash_finishSign":
                    skycash_finishSign((Map<Object, Object>) (map.get("data")), callBack);
                    break;
                case "skycash_inVideoSign":
                    skycash_inVideoSign((Map<Object, Object>) (map.get("data")), callBack);
                    break;

                case "skycash_gameCashData":
                    skycash_gameCashData((Map<Object, Object>) (map.get("data")), callBack);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void skycash_startSign(Map<Object, Object> data, CallBack callBack) {
        HttpData.skycash_startSign(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    public void skycash_signInfo(Map<Object, Object> data, CallBack callBack) {
        HttpData.skycash_signInfo(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    public void skycash_finishSign(Map<Object, Object> data, CallBack callBack) {
        HttpData.skycash_finishSign(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    public void skycash_inVideoSign(Map<Object, Object> data, CallBack callBack) {
        HttpData.skycash_inVideoSign(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    private void skycash_gameCashData(Map<Object, Object> data, CallBack callBack) {
        // The skycash_gameCashData request goes to HttpData.skycash_tjhcCash; the request type and
        // the HttpData method names differ.
        HttpData.skycash_tjhcCash(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }



    /**
     * 邀请
     */

    // 邀请数据
    private void inviteData(CallBack callBack) {
        // The invite helpers only relay HttpData results; inviteUnbound and inviteCash pass the
        // request's data map through as it is.
        HttpData.inviteData(new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }

        });
    }
    // 关系解绑
    private void inviteUnbound(Map<Object, Object> data, CallBack callBack) {
        HttpData.inviteUnbound(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    // 领取奖励
    private void inviteReceive(CallBack callBack) {
        HttpData.inviteReceive(new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    // 记录
    private void inviteRecord(CallBack callBack) {
        HttpData.inviteRecord(new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    // 配置
    private void inviteCashConfig(CallBack callBack) {
        HttpData.inviteCashConfig(new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

    // 提现
    private void inviteCash(Map<Object, Object> data, CallBack callBack) {
        HttpData.inviteCash(data, new HttpData.CallBack() {
            @Override
            public void func(String arg) {
                callBack.func(arg);
            }
        });
    }

}
