package com.jalmetec.mioshow.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.beans.CollectionListData;
import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.beans.CommentListData;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.GetDynamicListData;
import com.jalmetec.mioshow.beans.GetInfoData;
import com.jalmetec.mioshow.beans.GetMessageControlData;
import com.jalmetec.mioshow.beans.GetMessageData;
import com.jalmetec.mioshow.beans.GetNumberData;
import com.jalmetec.mioshow.beans.GetPrivacyData;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.GetdetailinfoData;
import com.jalmetec.mioshow.beans.LoginData;
import com.jalmetec.mioshow.beans.PictureDetailData;
import com.jalmetec.mioshow.beans.PortraitData;
import com.jalmetec.mioshow.beans.RegisterData;
import com.jalmetec.mioshow.beans.SpecEffect;
import com.jalmetec.mioshow.beans.ThemeSpecData;
import com.jalmetec.mioshow.beans.WallImg;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.task.PhotoUpLoadAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Requests of each area through the app's own path (MioshowProtocalManager, BaseAsyncTask, HttpUtil,
 * AnalyUtil) against the stand-in server, checked in the bean that reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MioshowProtocalManagerTest {

	private static final byte[] PHOTO = "\u00ff\u00d8 not really a jpeg \u00ff\u00d9".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	private MioshowApplication mApp;
	private MioshowProtocalManager mManager;

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() {
		mApp = (MioshowApplication) RuntimeEnvironment.getApplication();
		mManager = MioshowProtocalManager.getInstance();
	}

	private static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("no reply in time", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts one request and returns the map its callback gets. */
	private Map<String, Object> reply(Consumer<ICallBack> request) {
		List<Map<String, Object>> got = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
		request.accept(got::add);
		await(() -> !got.isEmpty());
		return got.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T> T ok(Consumer<ICallBack> request) {
		Map<String, Object> map = reply(request);
		assertEquals(String.valueOf(map.get("data")), "0", map.get("errno"));
		return (T) map.get("data");
	}

	private void assertFails(int code, Consumer<ICallBack> request) {
		Map<String, Object> map = reply(request);
		assertEquals("1", map.get("errno"));
		int id = new int[] {R.string.result_code_601, R.string.result_code_602, R.string.result_code_603,
				R.string.result_code_604, R.string.result_code_605}[code - 601];
		assertEquals(mApp.getString(id) + " Error code:" + code, map.get("data"));
	}

	private static String unique(String prefix) {
		return prefix + System.nanoTime() % 1000000000L;
	}

	private String register(String name) {
		RegisterData data = ok(c -> mManager.Register(mApp, c, name, "pw" + name, null, null, null, null, null));
		return data.getUser_id();
	}

	private LoginData login(String name, String password) {
		return ok(c -> mManager.Login(mApp, c, name, password, null, null, null, null, null, null, null));
	}

	private File photoFile() throws IOException {
		File file = new File(mApp.getCacheDir(), unique("photo") + ".jpg");
		Files.write(file.toPath(), PHOTO);
		return file;
	}

	/** Publishes a photo the way the upload screen does (type 212) and returns what the server gave back. */
	private WallImg publish(String userId, String description) throws IOException {
		List<Map<String, Object>> got = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
		ICallBack callback = got::add;
		new PhotoUpLoadAsyncTask(mApp).execute(callback, 212, userId, photoFile().getPath(), "480", "800", description,
				"Beijing", "116.40", "39.90", null, "sea");
		await(() -> !got.isEmpty() && !Integer.valueOf(1).equals(got.get(got.size() - 1).get("file_state"))
				&& !Integer.valueOf(2).equals(got.get(got.size() - 1).get("file_state")));
		Map<String, Object> end = got.get(got.size() - 1);
		assertEquals(String.valueOf(end.get("content")), 3, end.get("file_state"));
		return (WallImg) end.get("data");
	}

	private static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void registeredAccountLogsInAndChangesItsPassword() {
		String name = unique("ann");
		String id = register(name);
		assertEquals(id, login(name, "pw" + name).getUser_id());

		ok(c -> mManager.ChangePassWord(mApp, c, id, "pw" + name, "changed"));
		assertEquals(id, login(name, "changed").getUser_id());
	}

	@Test
	public void failuresComeBackAsTheTextOfTheirCode() {
		String name = unique("bea");
		String id = register(name);
		assertFails(601, c -> mManager.Register(mApp, c, name, "other", null, null, null, null, null));
		assertFails(602, c -> mManager.Login(mApp, c, name, "wrong", null, null, null, null, null, null, null));
		assertFails(602, c -> mManager.ChangePassWord(mApp, c, id, "wrong", "changed"));
		assertFails(603, c -> mManager.GetInfo(mApp, c, "1", id, "480", "800"));
		assertFails(604, c -> mManager.GetDetail(mApp, c, id, "1", "480", "800", null, null));
	}

	@Test
	public void publishedPhotoIsOnTheWallInItsDetailAndServedBack() throws IOException {
		String id = register(unique("cid"));
		WallImg img = publish(id, "sunset");
		assertArrayEquals(PHOTO, fetch(img.getUrl()));

		GetWallData wall = ok(c -> mManager.GetWallParam(mApp, c, "480", "800", "0", null));
		assertTrue(wall.getPicture().stream().anyMatch(p -> p.getId().equals(img.getId()) && p.getUrl().equals(img.getUrl())));
		assertEquals("0", wall.getTheme().getResult());

		PictureDetailData detail = ok(c -> mManager.GetDetail(mApp, c, id, img.getId(), "480", "800", null, null));
		assertEquals(id, detail.getUser().getUser_id());
		assertEquals("sunset", detail.getDescription());
		assertEquals(img.getUrl(), detail.getPicture_path());
		assertEquals("1", detail.getIs_delete());

		PortraitData avatar = ok(c -> {
			try {
				mManager.UpLoadPortrait(mApp, c, id, photoFile().getPath(), "100", "100");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		assertArrayEquals(PHOTO, fetch(avatar.getPortrait_path()));
	}

	@Test
	public void commentsAndRepliesAreListedNewestFirstAndDeleted() throws IOException {
		String owner = register(unique("dan"));
		String guest = register(unique("dee"));
		String photo = publish(owner, "lake").getId();
		ok(c -> mManager.AddComment(mApp, c, guest, photo, null, "nice", "0"));
		ok(c -> mManager.AddComment(mApp, c, owner, photo, guest, "thanks", "0"));

		CommentListData list = ok(c -> mManager.CommentList(mApp, c, owner, photo, "480", "800", null, "15", null, null, null, null));
		assertEquals("2", list.getNumber());
		Comment reply = list.getComment().get(0);
		assertEquals("thanks", reply.getContent());
		assertEquals(guest, reply.getCited_user_id());
		Comment first = list.getComment().get(1);
		assertEquals("nice", first.getContent());
		assertEquals("1", first.getIs_delete());

		GetNumberData left = ok(c -> mManager.DeleteComment(mApp, c, first.getComment_id(), photo, null, null));
		assertEquals("1", left.getNumber());
	}

	@Test
	public void likesAndForwardsCountOnThePhotoAndTheForwardShowsItsSource() throws IOException {
		String owner = register(unique("eve"));
		String fanName = unique("eli");
		String fan = register(fanName);
		String photo = publish(owner, "hill").getId();

		GetNumberData likes = ok(c -> mManager.AddFavorite(mApp, c, fan, photo, null, null));
		assertEquals("1", likes.getNumber());
		ok(c -> mManager.FoxWarPicture(mApp, c, fan, photo, "look", "0"));

		PictureDetailData detail = ok(c -> mManager.GetDetail(mApp, c, fan, photo, "480", "800", null, null));
		assertEquals("1", detail.getPraise_number());
		assertEquals("1", detail.getForward_number());
		assertEquals("0", detail.getIs_praise());
		assertEquals(fanName, detail.getPraise_nickname());

		GetConcernData forwarders = ok(c -> mManager.GetForwardList(mApp, c, owner, photo, "480", "800", null, null, null, null));
		assertEquals(fan, forwarders.getUser().get(0).getUser_id());
		GetDynamicListData fansPosts = ok(c -> mManager.MyDynamicList(mApp, c, fan, fan, "480", "800", null, null, null, null));
		assertEquals("look", fansPosts.getPicture().get(0).getDescription());
		assertEquals(photo, fansPosts.getPicture().get(0).getSrc_forward_id());
	}

	@Test
	public void collectedPhotoIsInTheCollectionUntilRemoved() throws IOException {
		String owner = register(unique("fay"));
		String fan = register(unique("fin"));
		WallImg photo = publish(owner, "tree");

		ok(c -> mManager.AddCollection(mApp, c, fan, photo.getId(), null, null));
		CollectionListData list = ok(c -> mManager.MyCollectionList(mApp, c, fan, "480", "800", "1", "32", null, null));
		assertEquals(photo.getId(), list.getPicture().get(0).getForward_id());
		assertEquals(photo.getUrl(), list.getPicture().get(0).getPicture_path());

		ok(c -> mManager.DeleteCollection(mApp, c, fan, photo.getId(), null, null));
		CollectionListData empty = ok(c -> mManager.MyCollectionList(mApp, c, fan, "480", "800", "1", "32", null, null));
		assertTrue(empty.getPicture() == null || empty.getPicture().isEmpty());
	}

	@Test
	public void followsMakeFansWhomTheUserCanRemove() {
		String star = register(unique("gus"));
		String one = register(unique("gil"));
		String two = register(unique("gem"));

		GetNumberData following = ok(c -> mManager.AddConcern(mApp, c, star, one, null, null));
		assertEquals("1", following.getNumber());
		ok(c -> mManager.AddConcerns(mApp, c, star + ",", two));
		GetConcernData fans = ok(c -> mManager.GetFans(mApp, c, star, star, null, "30", "480", "800", null, null));
		assertEquals(2, fans.getUser().size());

		GetNumberData left = ok(c -> mManager.CancelFans(mApp, c, one + ",", star));
		assertEquals("1", left.getNumber());
		GetInfoData info = ok(c -> mManager.GetInfo(mApp, c, star, two, "480", "800"));
		assertEquals("1", info.getFans_num());
		assertEquals("1", info.getIs_concerned());
	}

	@Test
	public void privateAndSystemMessagesReachTheirReceiver() {
		String a = register(unique("hal"));
		String b = register(unique("hum"));
		ok(c -> mManager.SendPrivateMessage(mApp, c, a, b, "hello"));

		GetMessageData conversations = ok(c -> mManager.GetPrivateMessage(mApp, c, b, "1", "10", "480", "800", null, null));
		assertEquals("1", conversations.getNotread_num());
		assertEquals(a, conversations.getUser().get(0).getUser_id());
		assertEquals("1", conversations.getUser().get(0).getNotread_number());
		GetMessageData session = ok(c -> mManager.GetSessionMessage(mApp, c, b, a, "1", "20", "480", "800", null, null));
		assertEquals("hello", session.getUser().get(0).getContent());

		ok(c -> mManager.AddConcern(mApp, c, b, a, null, null));
		GetMessageData notices = ok(c -> mManager.GetMessage(mApp, c, b, "1", "10", "480", "800", null, null));
		assertEquals(a, notices.getUser().get(0).getUser_id());
		assertEquals("1", notices.getUser().get(0).getType());
		assertEquals("0", notices.getUser().get(0).getIs_read());
	}

	@Test
	public void privacyMessageAndProfileSettingsAreKeptAndApplied() {
		String a = register(unique("ida"));
		String b = register(unique("ivy"));
		ok(c -> mManager.SetPrivacy(mApp, c, a, "1", "1", "1", "1", "4", "1"));
		GetPrivacyData privacy = ok(c -> mManager.GetPrivacy(mApp, c, a));
		assertEquals("4", privacy.getEmail_control());
		assertFails(605, c -> mManager.SendPrivateMessage(mApp, c, b, a, "hi"));

		ok(c -> mManager.SetMessageControl(mApp, c, a, "0", "1", "1", "1", "1", "1"));
		GetMessageControlData control = ok(c -> mManager.GetMessageControl(mApp, c, a));
		assertEquals("0", control.getPraise());

		ok(c -> mManager.SetPersonalDetailInfo(mApp, c, a, "Ida", "0", "1990-01-02", "0", "中国", "北京", "北京", null, null,
				null, null, "ida@example.com", null, "hi", "1"));
		GetdetailinfoData detail = ok(c -> mManager.GetPersonalDetailInfo(mApp, c, b, a, "480", "800"));
		assertEquals("Ida", detail.getNickname());
		assertEquals("1990-01-02", detail.getBirthday());
		assertEquals("ida@example.com", detail.getEmail());
	}

	@Test
	public void usersAreFoundByNameAndAddressListAndRecommended() {
		String name = unique("jon");
		String jon = register(name);
		String mobile = String.format("139%08d", System.nanoTime() % 100000000L);
		ok(c -> mManager.SetPersonalDetailInfo(mApp, c, jon, null, null, null, null, null, null, null, null, null, null,
				mobile, null, null, null, null));
		String me = register(unique("joy"));

		GetConcernData found = ok(c -> mManager.SearchUser(mApp, c, name, me, "480", "800", "1", "10", null, null));
		assertEquals("1", found.getCur_page());
		assertEquals(jon, found.getUser().get(0).getUser_id());

		// the matched users go into the application's registered contacts
		ok(c -> mManager.MatchFriend(mApp, c, me, "{\"+86 " + mobile + "\":\"Jonny\"}", "480", "800", "1", "10"));
		assertEquals("1", mApp.getRegisteredContactListTotalPageIndex());
		assertEquals(jon, mApp.getRegisteredContactByIndex(0).getUser_id());
		assertEquals("Jonny", mApp.getRegisteredContactByIndex(0).getReal_name());

		GetConcernData recommended = ok(c -> mManager.GetRecommendUser(mApp, c, me, "480", "800", "1000"));
		assertTrue(recommended.getUser().stream().anyMatch(u -> u.getUser_id().equals(jon)));
	}

	@Test
	public void effectAndThemeMaterialsAreListedWithTheirFiles() throws IOException {
		ThemeSpecData effects = ok(c -> mManager.GetList(mApp, c, "1", "0", "480", "800", "PNG", "1", "20", null, null));
		SpecEffect first = effects.getEffect().get(0);
		assertEquals("1", first.getType_id());
		assertEquals("\u0089PNG", new String(fetch(first.getThumbnail_url()), 0, 4, "ISO-8859-1"));

		ThemeSpecData without = ok(c -> mManager.GetList(mApp, c, "1", first.getId(), "480", "800", "PNG", "1", "20", null, null));
		assertTrue(without.getEffect() == null || without.getEffect().stream().noneMatch(e -> e.getId().equals(first.getId())));

		GetWallData wall = ok(c -> mManager.GetWallParam(mApp, c, "480", "800", "0", null));
		ThemeSpecData theme = ok(c -> mManager.GetListByTheme(mApp, c, wall.getTheme().getId(), "480", "800", "PNG", "1", "20", null, null));
		assertTrue(fetch(theme.getEffect().get(0).getUrl()).length > 0);
	}

	@Test
	public void geocoderNamesThePlaceOfTheCoordinates() {
		mManager.GeocodeAddr(mApp, "31.23", "121.47");
		await(() -> mApp.getLocation().getPosition() != null);
		assertEquals("上海市", mApp.getLocation().getProvince());
		assertEquals("31.23", mApp.getLocation().getLatitude());
	}
}
