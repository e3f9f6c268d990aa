package com.jalmetec.mioshow.oauth.data;

import com.jalmetec.mioshow.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import signin.MsnService;

/**
 * MSN 登录: signs the account in for a ticket, then reads its address book. The map carries "errno"
 * ("0" on success) and "content": the address book XML, or the error text that
 * UIActivity.FormatErrorMsg turns into msn_login_failed ("faultcode:") or msn_error ("MSN Error:").
 */
public class MsnSSO {

	public Map<String, Object> LoginMsn(String sAccount, String sPwd) {
		Map<String, Object> rc = new HashMap<String, Object>();
		String sTicket = MsnService.SignIn(sAccount, sPwd);
		if (sTicket == null) {
			LogUtil.w("MSN login failed: " + sAccount);
			rc.put("errno", "1");
			rc.put("content", "faultcode: wsse:FailedAuthentication");
			return rc;
		}
		String sContacts = MsnService.FindAll(sTicket);
		if (sContacts == null) {
			rc.put("errno", "1");
			rc.put("content", "MSN Error: address book not available");
		} else {
			rc.put("errno", "0");
			rc.put("content", sContacts);
		}
		return rc;
	}
}
