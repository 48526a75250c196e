/*
 * Receives the outcome of an FCM status check: status text, or an error with its exception.
 */
package com.fenlenia.lsplat.fcmpush.interfaces;

public interface IFCMCheckStatusCallback {

    void onCheckFCMStatusSuccess(String status);

    void onCheckFCMStatusError(String msg, Exception e);
}
