// Stand-in for MSN's sign-in and address-book services: reaches no network. It keeps accounts with their
// passwords and address books (filled with AddAccount/AddContact, e.g. by a test), signs an account in
// for a ticket and answers the address-book query with the contacts kept for that account.
package signin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MsnService {
	private static final Map<String, String> sPasswords = new HashMap<String, String>();
	private static final Map<String, List<String[]>> sContacts = new HashMap<String, List<String[]>>();
	private static final Map<String, String> sTickets = new HashMap<String, String>();

	public static synchronized void AddAccount(String account, String password) {
		sPasswords.put(account, password);
		if (!sContacts.containsKey(account)) {
			sContacts.put(account, new ArrayList<String[]>());
		}
	}

	public static synchronized void AddContact(String account, String passportName,
			String displayName, String email) {
		sContacts.get(account).add(new String[] { passportName, displayName, email });
	}

	/** Returns a ticket for the account, or null when the account or password is wrong. */
	public static synchronized String SignIn(String account, String password) {
		if (account == null || password == null || !password.equals(sPasswords.get(account))) {
			return null;
		}
		String ticket = UUID.randomUUID().toString();
		sTickets.put(ticket, account);
		return ticket;
	}

	/** The address book of the ticket's account as the service's XML, or null for an unknown ticket. */
	public static synchronized String FindAll(String ticket) {
		String account = sTickets.get(ticket);
		if (account == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<ABFindAllResponse><ABFindAllResult><contacts>");
		for (String[] c : sContacts.get(account)) {
			sb.append("<Contact><contactInfo><passportName>").append(Escape(c[0]))
					.append("</passportName><displayName>").append(Escape(c[1]))
					.append("</displayName><emails><ContactEmail><email>").append(Escape(c[2]))
					.append("</email></ContactEmail></emails></contactInfo></Contact>");
		}
		return sb.append("</contacts></ABFindAllResult></ABFindAllResponse>").toString();
	}

	private static String Escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
