/*
 * Carries a list of WeiboItem entries, stored and returned by reference, null until set.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

public class GetBindWeiboData extends ResultData{
    private List<WeiboItem> weibo;

    public List<WeiboItem> getWeibo() {
        return weibo;
    }

    public void setWeibo(List<WeiboItem> weibo) {
        this.weibo = weibo;
    }
    
}
