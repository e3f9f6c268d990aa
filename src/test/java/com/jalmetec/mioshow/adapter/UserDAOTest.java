/*
 * Checks that UserDAO keeps one row per user, replaces it when the same user is added again, and
 * finds users by name.
 */
package com.jalmetec.mioshow.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDAOTest {

    /**
     * Fills in the four fields the test sets; the nickname is left unset.
     */
    private DbUser user(String id, String name, String password, String isLogin) {
        DbUser u = new DbUser();
        u.setUser_id(id);
        u.setUser_name(name);
        u.setPassword(password);
        u.setIs_login(isLogin);
        return u;
    }

    @Test
    public void storedUserIsFoundByNameAndReplacedOnUpdate() {
        UserDAO dao = new UserDAO(RuntimeEnvironment.getApplication());
        dao.AddUser(user("42", "alice", "secret", "1"));
        // The same id and name added a second time replace the first row instead of adding
        // another.
        dao.AddUser(user("42", "alice", "changed", "0"));

        DbUser stored = dao.GetUser("alice");
        assertEquals("42", stored.getUser_id());
        assertEquals("changed", stored.getPassword());
        assertEquals("0", stored.getIs_login());
        // The nickname comes back equal to the user name even though it was never set.
        assertEquals("alice", stored.getNick_name());
        // The second add left only one stored id.
        assertEquals(1, dao.GetUserIDs().length);
        // An unknown name gives null rather than an empty user.
        assertNull(dao.GetUser("bob"));
    }
}
