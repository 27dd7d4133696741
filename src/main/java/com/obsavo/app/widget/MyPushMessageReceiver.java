/*
 * Receives callbacks from the Baidu push service and turns them into app actions. Bind results are
 * passed on inside the app through a local broadcast that carries the user and channel ids. Each
 * arriving notification sends a local "obsavo.city.MSG" broadcast. When a notification is clicked,
 * its custom JSON content supplies a type and an id, which are saved as the "msgType" and "msgId"
 * preferences; updateContent then reads them back to open or refresh the matching detail page.
 * Pass-through messages also go through updateContent, using whatever type and id are stored at
 * that moment.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.obsavo.app.MainApplication;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.util.LogUtils;
import com.obsavo.app.util.SystemUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewActivity;
import com.mslibs.utils.MsStringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = "MyPushMessageReceiver";

    /**
     * 绑定请求的结果回调。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id
     * @param userId
     *            应用user id
     * @param channelId
     *            应用channel id
     * @param requestId
     *            向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        if (errorCode == 0) {
            // 绑定成功
            LogUtils.e("绑定成功 userId=" + userId + " channelId=" + channelId);
        }
        // The broadcast is sent whatever errorCode is, so listeners receive the ids on failure as
        // well as on success and must check them themselves.
        Intent intent = new Intent().setAction("obsavo.user.city.PUSHONBIND");
        intent.putExtra("intent.local.push.userid", userId);
        intent.putExtra("intent.local.push.channelid", channelId);
        // LocalBroadcastManager delivers only inside this process, so only receivers registered
        // with it for "obsavo.user.city.PUSHONBIND" see the ids.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        LogUtils.e(messageString);
        // No type or id is saved here, so updateContent acts on the "msgType" and "msgId" left by
        // the last clicked notification, if any are still stored.
        updateContent(context, messageString);
    }

    /**
     * 接收通知到达的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        LogUtils.e("通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString);
        Intent intent = new Intent();
        // This broadcast has no extras and is sent before the custom content is parsed, so
        // listeners are told only that a notification arrived.
        intent.setAction("obsavo.city.MSG");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收通知点击的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);

        // 从自定义内容中取出消息的type和id，保存到偏好设置中
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String type = null;
                if (!customJson.isNull("type")) {
                    type = customJson.getString("type");
                }
                String id = null;
                if (!customJson.isNull("id")) {
                    id = customJson.getString("id");
                }
                // A missing or JSON-null "type" or "id" leaves the local variable null, and string
                // concatenation stores it as the text "null" rather than removing the preference.
                MainApplication.getInstance().setPreference("msgType",""+type);
                MainApplication.getInstance().setPreference("msgId",""+id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This must run after the two preferences are written, because updateContent reads
        // "msgType" and "msgId" back to choose which page to open.
        updateContent(context, notifyString);
    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
    }

    /**
     * delTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        // Only the error code and the tag list are logged; requestId is not included.
        Log.d(TAG, responseString);
    }

    /**
     * 解绑的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示解绑定成功
     * @param requestId
     *            请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        // A non-zero errorCode is only logged above, and no further action is taken.
        if (errorCode == 0) {
            Log.d(TAG, "解绑成功");
        }
    }

    /**
     * Routes the user to content after a push. If the app process is alive, the stored type
     * selects a detail activity and the stored id is passed as the "id" extra. Otherwise the app
     * is launched through its launcher intent.
     */
    private void updateContent(Context context, String content) {
    	Log.d(TAG, "updateContent");
        // 更新数据或者界面
        MainApplication.getInstance().setPreference("msg","msg");
        
        // The package name is hard-coded here and at the launch intent below, so both must change
        // together if the application id changes.
        if (SystemUtil.isAppAlive(context, "com.obsavo.app")) {
            // 按消息类型打开对应的详情页；若该页已在最前则发广播刷新
            int msgType = MsStringUtils.str2int(MainApplication.getInstance().getPreference("msgType"));
            String msgId = MainApplication.getInstance().getPreference("msgId");
            // Example: custom content {"type":"3","id":"42"} stores "3" and "42"; if
            // HotelViewActivity2 is in front, a broadcast with id "42" is sent, otherwise a new
            // HotelViewActivity2 is started with id "42".
            if (msgType == 3) {
                // If the matching detail page is already in front, a global broadcast
                // "obsavo.view.info.update2" carries the new id instead of stacking another page.
                // Receivers must register through a Context, not LocalBroadcastManager, to get it.
                if (Validate.isTopActivity(context, "HotelViewActivity2")) {
                    Intent intent = new Intent("obsavo.view.info.update2");
                    intent.putExtra("id", msgId);
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(context, HotelViewActivity2.class);
                    intent.putExtra("id", msgId);
                    // FLAG_ACTIVITY_NEW_TASK is required because the Context a receiver gets is
                    // not an Activity, and starting an activity from it without this flag throws.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            } else if (msgType == 2) {
                // Every branch sends the same action, "obsavo.view.info.update2", so the only
                // thing that tells these refreshes apart is which activity is in front when the
                // broadcast arrives.
                if (Validate.isTopActivity(context, "ViewActivity")) {
                    Intent intent = new Intent("obsavo.view.info.update2");
                    intent.putExtra("id", msgId);
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(context, ViewActivity.class);
                    intent.putExtra("id", msgId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (msgType == 6) {
                if (Validate.isTopActivity(context, "EventViewActivity")) {
                    Intent intent = new Intent("obsavo.view.info.update2");
                    intent.putExtra("id", msgId);
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(context, EventViewActivity.class);
                    intent.putExtra("id", msgId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (msgType == 1) {
                if (Validate.isTopActivity(context, "CountryViewActivity")) {
                    Intent intent = new Intent("obsavo.view.info.update2");
                    intent.putExtra("id", msgId);
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(context, CountryViewActivity.class);
                    intent.putExtra("id", msgId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }  else if (msgType == 4) {
                if (Validate.isTopActivity(context, "FoodsViewActivity")) {
                    Intent intent = new Intent("obsavo.view.info.update2");
                    intent.putExtra("id", msgId);
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(context, FoodsViewActivity.class);
                    intent.putExtra("id", msgId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }  else if (msgType == 5) {
                if (Validate.isTopActivity(context, "ShopViewActivity")) {
                    Intent intent = new Intent("obsavo.view.info.update2");
                    intent.putExtra("id", msgId);
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(context, ShopViewActivity.class);
                    intent.putExtra("id", msgId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }


            // Clearing both preferences after dispatch keeps a later pass-through message from
            // reopening the same page. They are cleared even when the type matched no branch.
            MainApplication.getInstance().setPreference("msgType",null);
            MainApplication.getInstance().setPreference("msgId",null);


        } else {
            // 应用未运行时启动应用
            LogUtils.e("the app process is dead");
            // In this branch "msgType" and "msgId" are not cleared, so they stay stored after the
            // launch.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.obsavo.app");
            // RESET_TASK_IF_NEEDED, together with NEW_TASK, brings an existing task to the front
            // in its reset state instead of stacking a fresh launcher activity on top of it.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            // The launched activity receives a Bundle under the "msg" extra whose "type" entry is
            // "msg"; it carries neither the stored id nor the stored type code.
            bundle.putString("type", "msg");
            launchIntent.putExtra("msg", bundle);
            context.startActivity(launchIntent);
        }
    }

}
