package com.aliyun.iot.aep.sdk.framework;

import android.app.Application;

/**
 * Stand-in for the Application base class of the Aliyun IoT SDK, which no registry serves:
 * a plain Application.
 */
public class AApplication extends Application {
}
