/*
 * Default worker: isMyCmd returns false, so exec never picks a subclass that does not override it,
 * and init does nothing.
 */
package com.fenlenia.lsplat.work;

import com.longse.lsapc.lsacore.interf.LSCoreInterface;
import com.longse.lsapc.lsacore.mode.Result;

/**
 * Worker的基类：不处理任何命令，子类重写需要的方法
 */
public class Work implements LSCoreInterface.Worker {

    @Override
    public void init() {
    }

    @Override
    public boolean isMyCmd(int cmd) {
        return false;
    }

    /**
     * 返回null，结果通过EventBus发送
     */
    @Override
    public Result worked(int cmd, String data, int auto) {
        return null;
    }
}
