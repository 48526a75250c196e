/*
 * Value returned by exec and posted on EventBus: getFastResult sets the code and cmd, and setObj
 * returns the same object so a payload can be chained on, as HttpRequest does with a JSONObject or
 * a message string.
 */
package com.longse.lsapc.lsacore.mode;

/**
 * 命令的执行结果：execResult为0表示成功，其它为错误码
 */
public class Result {

    private int execResult;
    private int cmd;
    private Object obj;

    public static Result getFastResult(int execResult, int cmd) {
        Result result = new Result();
        result.execResult = execResult;
        result.cmd = cmd;
        return result;
    }

    public Result setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public int getExecResult() {
        return execResult;
    }

    public int getCmd() {
        return cmd;
    }
}
