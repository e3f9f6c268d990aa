package com.jalmetec.mioshow.beans;

public class MsnContact {
    private String msPassportName;  //email
    private String msAnnotationName; //昵称
    private String msDisplayName;  //显示名称
    private String msQuickName;  //快速名称
    private String msEmail;  //邮箱
    /**
     * @return the msPassportName
     */
    public String getMsPassportName() {
        return msPassportName;
    }
    /**
     * @param msPassportName the msPassportName to set
     */
    public void setMsPassportName(String msPassportName) {
        this.msPassportName = msPassportName;
    }
    /**
     * @return the msAnnotationName
     */
    public String getMsAnnotationName() {
        return msAnnotationName;
    }
    /**
     * @param msAnnotationName the msAnnotationName to set
     */
    public void setMsAnnotationName(String msAnnotationName) {
        this.msAnnotationName = msAnnotationName;
    }
    /**
     * @return the msDisplayName
     */
    public String getMsDisplayName() {
        return msDisplayName;
    }
    /**
     * @param msDisplayName the msDisplayName to set
     */
    public void setMsDisplayName(String msDisplayName) {
        this.msDisplayName = msDisplayName;
    }
    /**
     * @return the msQuickName
     */
    public String getMsQuickName() {
        return msQuickName;
    }
    /**
     * @param msQuickName the msQuickName to set
     */
    public void setMsQuickName(String msQuickName) {
        this.msQuickName = msQuickName;
    }
    /**
     * @return the msEmail
     */
    public String getMsEmail() {
        return msEmail;
    }
    /**
     * @param msEmail the msEmail to set
     */
    public void setMsEmail(String msEmail) {
        this.msEmail = msEmail;
    }
    /**
     * 
     * @return 取Msn显示名称
     */
    public String GetMsnName()
    {
    	// Picks the first non-null, non-empty name in the order annotation, display, quick. If all
    	// three are empty it falls back to the passport name, which may itself be null or empty.
    	// Example: annotation "", display "Tom" gives "Tom".
    	String sMsnName;
    	if (getMsAnnotationName() != null && getMsAnnotationName().equals("") == false)
    		sMsnName = getMsAnnotationName();
    	else if (getMsDisplayName() != null && getMsDisplayName().equals("") == false)
    		sMsnName = getMsDisplayName();
    	else if (getMsQuickName() != null && getMsQuickName().equals("") == false)
    		sMsnName = getMsQuickName();
    	else
    		sMsnName = getMsPassportName();
    	return sMsnName;
    }
    
    public String GetMsnAccounts()
    {
    	// Prefers the passport name, then the email, then the result of GetMsnName. Example:
    	// passport null, email "", annotation "Tom" gives "Tom". The result is null when every
    	// field is null.
    	String sMsnAccounts;
    	if (getMsPassportName() != null && getMsPassportName().equals("") == false)
    		sMsnAccounts = getMsPassportName();
    	else if (getMsEmail() != null && getMsEmail().equals("") == false)
    		sMsnAccounts = getMsEmail();
    	else
    		sMsnAccounts = GetMsnName();
    	return sMsnAccounts;
    }
    
    
}
