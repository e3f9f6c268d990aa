package com.jalmetec.mioshow.interfaces;

import java.util.Map;

/**
 * @description:静态业务的回调接口
 */
public interface ICallBack {
    /**
     * @description:结果执行
     * @param args the map of arguments. result code is with key "result"
     */
    public void doCallBack(Map<String,Object> args);
}
