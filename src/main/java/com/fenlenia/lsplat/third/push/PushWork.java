/*
 * Routes push commands 2006 to 2009 to one PushAction, whose callbacks are registered in init.
 * 2008 saves push as open and starts it, 2009 stops it, 2007 starts or stops according to the
 * saved state, and 2006 checks the tag. Every command then falls through to super.worked.
 */
package com.fenlenia.lsplat.third.push;

import com.common.apptools.log.KLog;
import com.fenlenia.lsplat.work.Work;
import com.longse.lsapc.lsacore.mode.Result;

import org.json.JSONObject;

public class PushWork extends Work {

    private  PushAction pushAction = new PushAction();

    @Override
    public void init() {
        pushAction.init();
    }
    @Override
    public boolean isMyCmd(int cmd) {
        // The range is inclusive, so all four commands 2006, 2007, 2008 and 2009 are claimed here
        // before Work is asked.
        if (cmd >= 2006 && cmd <= 2009){
            return true;
        }
        return super.isMyCmd(cmd);
    }

    @Override
    public Result worked(int cmd, String data, int auto) {
        switch (cmd){
            case 2006:
                KLog.getInstance().e("CHECK_JPUSH_STATUS_CMD").tag("PushAction").print();
                pushAction.checkJpushTag();
                break;

            case 2008:
                KLog.getInstance().e("JPUSH_START_CMD").tag("PushAction").print();
                PushAction.openClose(true);
                pushAction.startJPush(data);
                break;

            case 2009:
                KLog.getInstance().e("JPUSH_STOP_CMD").tag("PushAction").print();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing record_status counts as 0 and closes push; with
                    // {"record_status":1} push stops but stays saved as open, so a later 2007
                    // starts it again, while unreadable JSON also closes it.
                    int status = jsonObject.optInt("record_status", 0);
                    if (status == 0) {
                        PushAction.openClose(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PushAction.openClose(false);
                }
                pushAction.stopJPush();
                break;

            case 2007:
                KLog.getInstance().e("JPUSH_AUTO_START_CMD " + " " + PushAction.isOpen()).tag("PushAction").print();
                if (PushAction.isOpen()){
                    pushAction.startJPush(data);
                }else{
                    pushAction.stopJPush();
                }
                break;


        }
        return super.worked(cmd, data, auto);
    }
}
