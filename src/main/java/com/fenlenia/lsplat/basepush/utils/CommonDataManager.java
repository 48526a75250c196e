/*
 * Process-wide singleton holding push settings that the notification code reads, such as the
 * application context, do-not-disturb flag, small icon and channel name, plus one init string list
 * per push type. Only creation of the instance is locked; the setters and getters are plain field
 * access. The context must be set before NotificationJumpActivityManager builds its receiver
 * intent, since that intent is created from it.
 */
package com.fenlenia.lsplat.basepush.utils;

import android.content.Context;

import com.fenlenia.lsplat.basepush.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonDataManager {
    /**
     * application上下文
     */
    private Context appContext;

    private String account;

    /**
     * Keyed by push type; adding a list for a type already present replaces the earlier list.
     */
    private HashMap<Integer, List<String>> initConfigMaps = new HashMap<>();

    /**
     * 是否处于免打扰模式
     */
    private boolean isDisturb = false;

    /**
     * 通知icon
     */
    private int notificationIcon = R.mipmap.ic_launcher_3x;


    /**
     * notification channel名称
     */
    private String channelName;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile CommonDataManager manager;

    private CommonDataManager() {}

    public static CommonDataManager getInstance() {
        if (manager == null) {
            synchronized (CommonDataManager.class) {
                if (manager == null) {
                    manager = new CommonDataManager();
                }
            }
        }
        return manager;
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isDisturb() {
        return isDisturb;
    }

    public void setDisturb(boolean disturb) {
        this.isDisturb = disturb;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public void addNewPushInitData(int type, List<String> dataList) {
        initConfigMaps.put(type, dataList);
    }

    /**
     * A type with no stored list gives null from the map lookup; the empty list is returned only
     * if the lookup itself throws.
     */
    public List<String> getNewPushInitData(int type) {
        try {
            return initConfigMaps.get(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
