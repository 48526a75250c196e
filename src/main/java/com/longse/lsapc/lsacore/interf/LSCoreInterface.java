/*
 * Contract between the core and its workers: BitdogInterface calls init once at registration, then
 * isMyCmd for each command, and worked only for commands a worker claims.
 */
package com.longse.lsapc.lsacore.interf;

import com.longse.lsapc.lsacore.mode.Result;

/**
 * 核心接口
 */
public interface LSCoreInterface {

    /**
     * 命令处理者：isMyCmd为true的命令交给worked处理
     */
    interface Worker {

        void init();

        boolean isMyCmd(int cmd);

        /**
         * @return 处理结果，null表示结果稍后通过EventBus发送
         */
        Result worked(int cmd, String data, int auto);
    }
}
