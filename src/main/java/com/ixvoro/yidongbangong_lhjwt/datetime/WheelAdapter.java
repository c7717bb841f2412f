package com.ixvoro.yidongbangong_lhjwt.datetime;

/**
 * Supplies a WheelView with its item strings by index, their count and their maximum length.
 */
public interface WheelAdapter {
    /**
     * 获取数据项的计数
     * @return 返回数的计数
     */
    int getItemsCount();

    /**
     * 获取一个基于项目索引的项目
     * @param index 该项目在wheel view中的索引
     * @return 特定项目的字符串
     */
    String getItem(int index);

    /**
     * 获取最大长度
     * @return 其中一个元素wheel view项的最大长度。.
     */
    int getMaximumLength();
}
