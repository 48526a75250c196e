package com.fenlenia.lsplat.lsbtvapp.ui.page;

import android.app.Activity;

/**
 * 添加IoT设备的设置页面；创建时Application执行一次绑定步骤
 */
public class AddIotDeviceSettingActivity extends Activity {
}
