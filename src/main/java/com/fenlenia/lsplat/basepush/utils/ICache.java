package com.fenlenia.lsplat.basepush.utils;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Key roles differ between methods. addCache takes a T key and a K value, while the other methods
 * take a K key.
 */
public interface ICache<T, K> {

    /**
     * 初始化缓存器
     *
     * @param context
     */
    public void init(Context context);


    /**
     * 添加缓存
     *
     * @param key
     * @param param
     */
    public boolean addCache(T key, K param);


    /**
     * 添加缓存 并设置过期时间
     *
     * @param key
     * @param param
     * @param time
     * @param unit
     * @return
     */
    public boolean addCache(T key, K param, long time, TimeUnit unit);

    /**
     * 删除缓存
     *
     * @param key
     * @return
     */
    public boolean delCache(K key);

    /**
     * 修改缓存
     *
     * @param key   要修改的键值
     * @param param 数据  -- 只适用于存在的key，不存在的key会导致修改失败
     * @return
     */
    public boolean changeCache(K key, T param);

    /**
     * 修改缓存 并设置过期时间
     *
     * @param key
     * @param param
     * @param time
     * @param unit
     * @return
     */
    public boolean changeCache(K key, T param, long time, TimeUnit unit);

    /**
     * 查询缓存
     *
     * @param key
     * @param param 数据结构名称
     * @return 结果
     */
    public T queryCache(K key, K param);

}
