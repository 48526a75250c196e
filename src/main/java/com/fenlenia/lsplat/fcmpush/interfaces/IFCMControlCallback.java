/*
 * Reports success or failure of setting a tag and of closing FCM push.
 */
package com.fenlenia.lsplat.fcmpush.interfaces;

public interface IFCMControlCallback {


    void onSetTagError(String msg, Exception e);

    void onSetTagSuccess(String msg);

    void onClosePushSuccess();

    void onClosePushError(Exception e);
}
