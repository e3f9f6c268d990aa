package com.jalmetec.mioshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.jalmetec.mioshow.beans.CollectionListData;
import com.jalmetec.mioshow.beans.CommentListData;
import com.jalmetec.mioshow.beans.DynamicCalendar;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.GetDynamicListData;
import com.jalmetec.mioshow.beans.GetMessageData;
import com.jalmetec.mioshow.beans.GetNumberData;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.MyDynamicCalendarListData;
import com.jalmetec.mioshow.beans.PictureDetailData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.beans.ResultData;
import com.jalmetec.mioshow.beans.ThemeSpecData;
import com.jalmetec.mioshow.beans.UserConcern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Server replies, compact as the server sends them, decoded the way BaseAsyncTask.onPostExecute
 * decodes them, and read back through the getters the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyUtilTest {

    private static <T extends ResultData> T decode(T bean, String body, int type) {
        AnalyUtil.decode(bean, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + body + "</root>", type);
        return bean;
    }

    @Test
    public void wallReplyFillsPicturesThemeAndVersionAndSurvivesTheSavedState() {
        GetWallData wall = decode(new GetWallData(), "<result>0</result>"
                + "<picture><id>7</id><url>http://h/7.jpg</url></picture><picture><id>8</id><url>http://h/8.jpg</url></picture>"
                + "<theme><result>0</result><id>3</id><name>Spring</name></theme>"
                + "<version><result>0</result><update>1</update><version_number>1.2.0</version_number>"
                + "<size>1024</size><description>new</description><url>http://h/a.apk</url></version>", 211);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(wall, 0);
        parcel.setDataPosition(0);
        for (GetWallData w : new GetWallData[] { wall,
                (GetWallData) parcel.readParcelable(GetWallData.class.getClassLoader()) }) {
            assertEquals("0", w.getResult());
            assertEquals(2, w.getPicture().size());
            assertEquals("8", w.getPicture().get(1).getId());
            assertEquals("http://h/8.jpg", w.getPicture().get(1).getUrl());
            assertEquals("0", w.getTheme().getResult());
            assertEquals("3", w.getTheme().getId());
            assertEquals("0", w.getVersion().getResult());
            assertEquals("1", w.getVersion().getUpdate());
            assertEquals("1.2.0", w.getVersion().getVersion_number());
            assertEquals("1024", w.getVersion().getSize());
            assertEquals("http://h/a.apk", w.getVersion().getUrl());
        }
        parcel.recycle();
    }

    @Test
    public void userListFillsUsersWithTheirPicturesAndPaging() {
        GetConcernData data = decode(new GetConcernData(), "<result>0</result><total_page>3</total_page><cur_page>1</cur_page>"
                + "<user><user_id>5</user_id><nickname>Ann</nickname><sex>0</sex><is_concerned>1</is_concerned>"
                + "<province>P</province><city>C</city><real_name>Ann Lee</real_name>"
                + "<picture><forward_id>51</forward_id><picture_path>http://h/51.jpg</picture_path></picture></user>"
                + "<user><user_id>6</user_id><nickname>Bo</nickname></user>", 262);

        assertEquals("0", data.getResult());
        assertEquals("3", data.getTotal_page());
        assertEquals("1", data.getCur_page());
        assertEquals(2, data.getUser().size());
        UserConcern ann = data.getUser().get(0);
        assertEquals("5", ann.getUser_id());
        assertEquals("Ann", ann.getNickname());
        assertEquals("1", ann.getIs_concerned());
        assertEquals("C", ann.getCity());
        assertEquals("Ann Lee", ann.getReal_name());
        assertEquals("http://h/51.jpg", ann.getPicture().get(0).getPicture_path());
        assertNull(data.getUser().get(1).getPicture());
    }

    @Test
    public void dynamicListFillsPostsWithTagsAndComments() {
        GetDynamicListData data = decode(new GetDynamicListData(), "<result>0</result><has_more>1</has_more><end_id>90</end_id>"
                + "<picture><forward_id>91</forward_id><user_id>5</user_id><picture_path>http://h/91.jpg</picture_path>"
                + "<tag><id>1</id><name>sea</name></tag>"
                + "<comment><comment_id>4</comment_id><user_id>6</user_id><content>nice</content></comment>"
                + "<is_collection>0</is_collection></picture>", 216);

        assertEquals("0", data.getResult());
        assertEquals("1", data.getHas_more());
        assertEquals("90", data.getEnd_id());
        DynamicPicture post = data.getPicture().get(0);
        assertEquals("91", post.getForward_id());
        assertEquals("5", post.getUser_id());
        assertEquals("0", post.getIs_collection());
        assertEquals("sea", post.getmPicTagsList().get(0).getName());
        assertEquals("nice", post.getCommentList().get(0).getContent());
    }

    @Test
    public void commentListAndMessagesFillTheirItems() {
        CommentListData comments = decode(new CommentListData(), "<result>0</result><number>2</number>"
                + "<comment><comment_id>4</comment_id><nickname>Bo</nickname><content>hi</content>"
                + "<cited_user_id>5</cited_user_id></comment>", 2111);
        assertEquals("2", comments.getNumber());
        assertEquals("hi", comments.getComment().get(0).getContent());
        assertEquals("5", comments.getComment().get(0).getCited_user_id());

        GetMessageData messages = decode(new GetMessageData(), "<result>0</result><notread_num>1</notread_num>"
                + "<user><message_id>12</message_id><user_id>6</user_id><type>2</type><is_read>0</is_read>"
                + "<picture_path>http://h/91.jpg</picture_path></user>", 231);
        assertEquals("0", messages.getResult());
        assertEquals("1", messages.getNotread_num());
        assertEquals("12", messages.getUser().get(0).getMessage_id());
        assertEquals("http://h/91.jpg", messages.getUser().get(0).getPicture_path());
    }

    @Test
    public void calendarFillsDaysAndCollectionFillsPictures() {
        MyDynamicCalendarListData calendar = decode(new MyDynamicCalendarListData(),
                "<result>0</result><start_time>1300000000000</start_time>"
                + "<day><dynamic_date>1310000000000</dynamic_date><location>L</location>"
                + "<picture><forward_id>91</forward_id><picture_path>http://h/91.jpg</picture_path></picture>"
                + "<picture><forward_id>92</forward_id><picture_path>http://h/92.jpg</picture_path></picture></day>"
                + "<day><dynamic_date>1320000000000</dynamic_date>"
                + "<picture><forward_id>93</forward_id><picture_path>http://h/93.jpg</picture_path></picture></day>", 2115);
        assertEquals("1300000000000", calendar.getStart_time());
        DynamicCalendar day = calendar.getDay().get(0);
        assertEquals("1310000000000", day.getDynamic_date());
        assertEquals("L", day.getLocation());
        assertEquals(2, day.getPicture().size());
        assertEquals("http://h/92.jpg", day.getPicture().get(1).getPicture_path());
        assertEquals("93", calendar.getDay().get(1).getPicture().get(0).getForward_id());

        CollectionListData collection = decode(new CollectionListData(), "<result>0</result><has_more>0</has_more>"
                + "<picture><forward_id>91</forward_id><recommend_picture_path>http://h/91.jpg</recommend_picture_path></picture>", 2125);
        assertEquals("0", collection.getHas_more());
        assertEquals("91", collection.getPicture().get(0).getForward_id());
        assertEquals("http://h/91.jpg", collection.getPicture().get(0).getPicture_path());
    }

    @Test
    public void detailSmsBindAndEffectRepliesFillTheirBeans() {
        PictureDetailData detail = decode(new PictureDetailData(), "<result>0</result><forward_id>91</forward_id>"
                + "<user><user_id>5</user_id><nickname>Ann</nickname></user>"
                + "<comment><comment_id>4</comment_id><content>hi</content></comment>", 215);
        assertEquals("91", detail.getForward_id());
        assertEquals("Ann", detail.getUser().getNickname());
        assertEquals("hi", detail.getComment().get(0).getContent());

        QuickRegisterData bind = decode(new QuickRegisterData(), "<result>0</result>"
                + "<mo><service_number>10655</service_number><content>BIND 5</content></mo>", 251);
        assertEquals("10655", bind.getMo().get(0).getService_number());
        assertEquals("BIND 5", bind.getMo().get(0).getContent());

        ThemeSpecData effects = decode(new ThemeSpecData(), "<result>0</result>"
                + "<effect><id>21</id><url>http://h/21.png</url><type_id>1</type_id><thumbnail_url>http://h/t21.png</thumbnail_url></effect>", 2118);
        assertEquals("21", effects.getEffect().get(0).getId());
        assertEquals("1", effects.getEffect().get(0).getType_id());
    }

    @Test
    public void flatRepliesFillTheirFieldsAndKeepTheErrorCode() {
        assertEquals("12", decode(new GetNumberData(), "<result>0</result><number>12</number>", 217).getNumber());
        assertEquals("0", decode(new ResultData(), "<result>0</result>", 2113).getResult());

        // A refused request: the callers turn the numeric code into its message.
        GetConcernData refused = decode(new GetConcernData(), "<result>611</result>", 2233);
        assertEquals(611, Integer.parseInt(refused.getResult()));
        assertEquals(0, refused.getUser().size());
    }

    @Test
    public void replyThatIsNotXmlLeavesResultNull() {
        for (String body : new String[] { "服务器返回失败，错误码为:500", "<root><result>0</result><number>1" }) {
            GetNumberData data = new GetNumberData();
            AnalyUtil.decode(data, body, 217);
            assertNull(data.getResult());
            assertNull(data.getNumber());
        }
    }
}
