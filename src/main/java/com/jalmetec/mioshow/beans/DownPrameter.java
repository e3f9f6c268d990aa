/*
 * Bundles seven values (the application, an arbitrary object, an int type, a url and three
 * strings) into public mutable fields that the constructor fills in argument order, with no
 * checks.
 */
package com.jalmetec.mioshow.beans;

import com.jalmetec.mioshow.MioshowApplication;

public  class DownPrameter {
  
    public MioshowApplication mApp;
    public Object obj;
    public int nType;
    public String url;
    public String NameID;
    public String sKeyID;
    public String sCategorp;
    
    
    public DownPrameter(MioshowApplication mApp, Object obj, int nType, String url,String NameID,String sKeyID,String sCategorp) {
        this.mApp = mApp;
        this.obj = obj;
        this.nType = nType;
        this.url = url;
        this.NameID = NameID;
        this.sKeyID = sKeyID;
        this.sCategorp=sCategorp;
    }
}
