package com.obsavo.app.interfaces;

/**
 * 刷新接口<br>
 */
public interface RefreshListener {
    /**
     * 上拉加载更多
     */
    void loadMore();

    /**
     * 开始刷新
     */
    void startRefresh();

    /**
     * 设置宽度
     * @param width 宽度
     */
    void setWidthX(int width);

    /**
     * Change hint message<br>
     *@param info     修改后的内容
     */
    void hintChange(String info);
}
