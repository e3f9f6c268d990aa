/*
 * Runs a fixed set of requests through the MioshowProtocalManager singleton and shows each reply
 * as a toast. onCreate makes this activity the click listener of every button in the layout.
 * onClick maps the clicked view id to a private helper, and each helper makes one manager call
 * with hard-coded arguments. Each call passes the inherited application object mApp and this
 * activity as the ICallBack. Replies come back in doCallBack as a map keyed by "type", "errno" and
 * "content".
 */
package com.jalmetec.mioshow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.LogUtil;

import java.util.Map;

/**
 * One object serves as both the click listener and the reply callback, so helpers can pass this to
 * the manager and the replies land in doCallBack. The mApp field is inherited, not declared here.
 */
public class CeshiActivity extends UIActivity implements ICallBack,View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null
		// and the setOnClickListener calls throw.
		setContentView(R.layout.ceshi);
		
		//我关注的人的动态日历
        Button Button2115 = (Button)findViewById(R.id.Button2115);
        // The buttons are only kept as locals; onClick tells them apart by view id, so each id
        // wired here needs a matching case there or its click does nothing.
        Button2115.setOnClickListener(this);

        //我收藏的动态列表
        Button Button2125 = (Button)findViewById(R.id.Button2125);
        Button2125.setOnClickListener(this);
  
        //获取个人详细资料
        Button Button2244 = (Button)findViewById(R.id.Button2244);
        Button2244.setOnClickListener(this);
        
        //设置个人详细资料
        Button Button2245 = (Button)findViewById(R.id.Button2245);
        Button2245.setOnClickListener(this);      
        
        //单个隐私设置
        Button Button2246 = (Button)findViewById(R.id.Button2246);
        Button2246.setOnClickListener(this);  
        
        //消息设置
        Button Button2247 = (Button)findViewById(R.id.Button2247);
        Button2247.setOnClickListener(this);
        
        //发送私信
        Button Button235 = (Button)findViewById(R.id.Button235);
        Button235.setOnClickListener(this);       
        
        //获取私信列表
        Button Button236 = (Button)findViewById(R.id.Button236);
        Button236.setOnClickListener(this);
 
        //获取会话列表
        Button Button237 = (Button)findViewById(R.id.Button237);
        Button237.setOnClickListener(this);

        //取消关注
        Button Button2236 = (Button)findViewById(R.id.Button2236);
        Button2236.setOnClickListener(this);

        //<!-- 批量取消粉丝 -->
        Button Button2237 = (Button)findViewById(R.id.Button2237);
        Button2237.setOnClickListener(this);

        //搜索用户
        Button Button261 = (Button)findViewById(R.id.Button261);
        Button261.setOnClickListener(this);

        //获取赞列表
        Button Button2126 = (Button)findViewById(R.id.Button2126);
        Button2126.setOnClickListener(this);

        //获取转发列表
        Button Button2127 = (Button)findViewById(R.id.Button2127);
        Button2127.setOnClickListener(this);

        //获取推介用户
        Button Button262 = (Button)findViewById(R.id.Button262);
        Button262.setOnClickListener(this);

        //获取私信数量
        Button Button238 = (Button)findViewById(R.id.Button238);
        Button238.setOnClickListener(this);
        
        //删除单个会话消息
        Button Button239 = (Button)findViewById(R.id.Button239);
        Button239.setOnClickListener(this);
        
        //<!-- 第三方账号绑定 -->
        Button Button263 = (Button)findViewById(R.id.Button263);
        Button263.setOnClickListener(this);
        
        //  <!-- 第三方账号好友获取 -->
        Button Button264 = (Button)findViewById(R.id.Button264);
        Button264.setOnClickListener(this);
        
        //<!-- 批量粉丝查询 -->
        Button Button265 = (Button)findViewById(R.id.Button265);
        Button265.setOnClickListener(this);
        
        //<!-- 好友匹配 -->
        Button Button2122 = (Button)findViewById(R.id.Button2122);
        Button2122.setOnClickListener(this);
        
        //<!-- 周边用户 -->
        Button Button2121 = (Button)findViewById(R.id.Button2121);
        Button2121.setOnClickListener(this);
        
        //<!-- 会话内多条消息删除 -->
        Button Button2310 = (Button)findViewById(R.id.Button2310);
        Button2310.setOnClickListener(this);
        
        //<!-- 删除所有会话消息-->
        Button Button2311 = (Button)findViewById(R.id.Button2311);
        Button2311.setOnClickListener(this);
        
        //<!-- 多条消息删除-->
        Button Button2312 = (Button)findViewById(R.id.Button2312);
        Button2312.setOnClickListener(this);
        
        //<!-- 删除所有的消息-->
        Button Button2313 = (Button)findViewById(R.id.Button2313);
        Button2313.setOnClickListener(this);
        
        //<!-- 隐私获取-->
        Button Button2248 = (Button)findViewById(R.id.Button2248);
        Button2248.setOnClickListener(this);
        
        //<!--消息设置获取 -->
        Button Button2249 = (Button)findViewById(R.id.Button2249);
        Button2249.setOnClickListener(this);
	}

	@Override
	public void doCallBack(Map<String, Object> result) {
		// The cast unboxes the value, so the map must hold an Integer under "type": a missing
		// entry throws NullPointerException, and any other type throws ClassCastException.
		final int type = (Integer) result.get("type");
		// Success is recognised only when errno equals the String "0"; any other value, including
		// a non-String zero, takes the error branch.
		if (!result.get("errno").equals("0")) {
			LogUtil.e(Integer.toString(type));
			// The error toast prefixes the request type, so type 235 with content "x" shows "235 :
			// x". The type is also written to the log.
			Toast.makeText(this, Integer.toString(type) + " : " + (String) result.get("content"),
					Toast.LENGTH_LONG).show();
		} else {
			String content = (String) result.get("content");
			// Every branch shows the same long toast of content, so the chain only decides which
			// types are shown; a successful reply whose type is not listed, such as 999, shows
			// nothing.
			if (2115 == type) // 我关注的人的动态日历
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2125 == type) // 我收藏的动态列表
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2244 == type) // 获取个人详细资料
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2245 == type) // 设置个人详细资料
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2246 == type) // 单个隐私设置
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2247 == type) // 消息设置
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (235 == type) // 发送私信
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (236 == type) // 获取私信列表
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (237 == type) // 获取会话列表
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2236 == type) // 批量取消关注
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2237 == type) // 批量取消粉丝
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (261 == type) // 搜索用户
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2126 == type) // 获取赞列表
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2127 == type) // 获取转发列表
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (262 == type) // 获取推介用户
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (238 == type) // 获取私信数量
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (239 == type) // 删除单个会话消息
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (263 == type) // 第三方账号绑定
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (266 == type) // 第三方账号好友获取
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (267 == type) // 批量粉丝查询
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2122 == type) // 好友匹配
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			} else if (2121 == type) // 周边用户
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			}else if (2310 == type) //  会话内多条消息删除
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			}else if (2311 == type) // 删除所有会话消息
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			}else if (2312 == type) //  多条消息删除
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			}else if (2313 == type) // 删除所有的消息
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			}else if (2248 == type) // 隐私获取
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			}else if (2249 == type) // 消息设置获取
			{
				Toast.makeText(this, content, Toast.LENGTH_LONG).show();
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		// The switch on R.id values needs them to be compile-time constants, as they are in an
		// application module. An id with no case falls through and does nothing, because there is
		// no default.
		int id = v.getId();
		switch (id) {
		case R.id.Button2115:
			GetXmlMyDynamicCalendarList();
			break;
			
		case R.id.Button2125:
			GetXmlMyCollectionList();
			break;	

		case R.id.Button2244:
			GetXmlGetPersonalDetailInfo();
			break;
			
		case R.id.Button2245:
			GetXmlMySetPersonalDetailInfo();
			break;
			
		case R.id.Button2246:
			GetXmlSetPrivacy();
			break;
		case R.id.Button2247:
			GetXmlSetMessageControl();
			break;
		
		case R.id.Button235:
			GetXmlSendPrivateMessage();
			break;
			
		case R.id.Button236:
			GetXmlgetPrivateMessage();
			break;
			
		case R.id.Button237:
			GetXmlGetSessionMessage();
			break;
		
		case R.id.Button2236:
			GetXmlCancelConcerns();
			break;
			
		case R.id.Button2237:
			GetXmlCancelFans();
			break;
			
		case R.id.Button261:
			GetXmlSearchUser();
			break;	
			
		case R.id.Button2126:
			GetXmlGetPraiseList();
			break;	
			
		case R.id.Button2127:
			GetXmlGetForwardList();
			break;	
			
		case R.id.Button262:
			GetXmlGetRecommendUser();
			break;	
			
		case R.id.Button238:
			GetXmlGetPrivateMessageNum();
			break;	
			
		case R.id.Button239:
			GetXmlDeleteSessionMessage();
			break;
			
		case R.id.Button263:
			GetXmlBindAccount();
			break;
			
		case R.id.Button264:
			GetXmlGetAccountFriends();
			break;
			
		case R.id.Button265:
			GetXmlSearchFans();
			break;
			
		case R.id.Button2122:
			GetXmlMatchFriend();
			break;
			
		case R.id.Button2121:
			GetXmlSearchFriendByDistance();
			break;
			
		case R.id.Button2310:
			GetXmlDeleteSessionMessages();
			break;
			
		case R.id.Button2311:
			GetXmlDeleteAllSessionMessage();
			break;			
			
		case R.id.Button2312:
			GetXmlDeleteMessages();
			break;		
			
		case R.id.Button2313:
			GetXmlDeleteAllMessage();
			break;	
			
		case R.id.Button2248:
			GetXmlGetPrivacy();
			break;	
			
		case R.id.Button2249:
			GetXmlGetMessageControl();
			break;	
			
		}
	}
	
	//我关注的人的动态日历 
	private void GetXmlMyDynamicCalendarList()
	{
		// Passes the screen width and height from mApp along with fixed strings; the reply comes
		// back to doCallBack with type 2115.
		MioshowProtocalManager.getInstance().MyDynamicCalendarList(mApp, this,"101212",mApp.getScreenWidth(),mApp.getScreenHeight(),"","50");	
	}

	//我收藏的动态列表
	private void GetXmlMyCollectionList()
	{
		// Trailing nulls are handed straight to the manager; how it treats them is decided there.
		MioshowProtocalManager.getInstance().MyCollectionList(mApp, this,"101212",mApp.getScreenWidth(),mApp.getScreenHeight(),"1",null,null,null);
	}

	//获取个人详细资料
	private void GetXmlGetPersonalDetailInfo()
	{
		// The same id string is passed as both of the first two string arguments.
		MioshowProtocalManager.getInstance().GetPersonalDetailInfo(mApp, this,"101212","101212",mApp.getScreenWidth(),mApp.getScreenHeight());
	}
	
	//设置个人详细资料
	private void GetXmlMySetPersonalDetailInfo()
	{
		// All of the profile values are positional Strings, so swapping two of them still
		// compiles; their order must follow the SetPersonalDetailInfo parameter list.
		MioshowProtocalManager.getInstance().SetPersonalDetailInfo(mApp, this,"101212","Tester","1","1982-06-18","0","中国","上海","上海",null,null,"示例路1号","1630","tester@mail.example","888888","爱好政治军事","1");
	}
	
	//单个隐私设置
	private void GetXmlSetPrivacy()
	{
		// Six one-character flag strings follow the id; their meaning is set by the manager's
		// parameter order.
		MioshowProtocalManager.getInstance().SetPrivacy(mApp, this,"101212","1","2","1","1","1","0");
	}
	
	//消息设置
	private void GetXmlSetMessageControl()
	{
		MioshowProtocalManager.getInstance().SetMessageControl(mApp, this,"101212","1","1","1","1","1","1");
	}

	//发送私信
	private void GetXmlSendPrivateMessage()
	{
		MioshowProtocalManager.getInstance().SendPrivateMessage(mApp, this,"101212","101219","333333333333");
	}

	//获取私信列表
	private void GetXmlgetPrivateMessage()
	{
		// Only the id and the screen size are given; the remaining four arguments are null.
		MioshowProtocalManager.getInstance().GetPrivateMessage(mApp, this,"101212",null,null,mApp.getScreenWidth(),mApp.getScreenHeight(),null,null);
	}

	//获取会话列表
	private void GetXmlGetSessionMessage()
	{
		// Two ids are passed here, the first as in the other helpers and a second one as well.
		MioshowProtocalManager.getInstance().GetSessionMessage(mApp, this,"101212","101219",null,null,mApp.getScreenWidth(),mApp.getScreenHeight(),null,null);
	}

	//取消关注
	private void GetXmlCancelConcerns()
	{
		// Seven ids are joined with commas into one String, so one request carries the whole
		// batch; the last argument is the id the other helpers pass first.
		MioshowProtocalManager.getInstance().CancelConcerns(mApp, this,"101213,101214,101215,101216,101217,101218,101219","101212");
	}
	
	//批量取消粉丝
	private void GetXmlCancelFans()
	{
		// Uses the same comma-joined batch and trailing id as the cancel-concerns request, but
		// calls CancelFans.
		MioshowProtocalManager.getInstance().CancelFans(mApp, this,"101213,101214,101215,101216,101217,101218,101219","101212");
	}

	//获取赞列表
	private void GetXmlGetPraiseList()
	{
		MioshowProtocalManager.getInstance().GetPraiseList(mApp, this,"101212","765",mApp.getScreenWidth(),mApp.getScreenHeight(),null,null,null,null);
	}

	//获取转发列表
	private void GetXmlGetForwardList()
	{
		MioshowProtocalManager.getInstance().GetForwardList(mApp, this,"101212","765",mApp.getScreenWidth(),mApp.getScreenHeight(),null,null,null,null);
	}
	
	//搜索用户
	private void GetXmlSearchUser()
	{
		MioshowProtocalManager.getInstance().SearchUser(mApp, this,"101212","101212",mApp.getScreenWidth(),mApp.getScreenHeight(),null,null,null,null);
	}
	
	//获取推介用户
	private void GetXmlGetRecommendUser()
	{
		MioshowProtocalManager.getInstance().GetRecommendUser(mApp, this,"101212",mApp.getScreenWidth(),mApp.getScreenHeight(),null);
	}
	
	//获取私信数量
	private void GetXmlGetPrivateMessageNum()
	{
		// This request and the delete-all and get-setting requests below take only the id string.
		MioshowProtocalManager.getInstance().GetPrivateMessageNum(mApp, this,"101212");
	}
	
	//删除单个会话消息 
	private void GetXmlDeleteSessionMessage()
	{
		MioshowProtocalManager.getInstance().DeleteSessionMessage(mApp, this,"101212","101219","0");
	}
	
	//第三方账号绑定
	private void GetXmlBindAccount()
	{
		// Three of the string arguments are empty rather than null; the last flag is "1".
		MioshowProtocalManager.getInstance().BindAccount(mApp, this,"101212","101216","tester@mail.example","","","","1");
	}
	
	//第三方账号好友获取
	private void GetXmlGetAccountFriends()
	{
		// The second argument packs two values into one comma-separated String.
		MioshowProtocalManager.getInstance().GetAccountFriends(mApp, this,"101216","tester@mail.example,101216","1",mApp.getScreenWidth(),mApp.getScreenHeight(),null,null,null,null);
	}
	//批量粉丝查询
	private void GetXmlSearchFans()
	{
		// The first argument is a single value rather than a comma-joined list; four trailing
		// arguments are null.
		MioshowProtocalManager.getInstance().SearchFans(mApp, this,"666666@mail.example","101212",mApp.getScreenWidth(),mApp.getScreenHeight(),null,null,null,null);
	}
	
	//好友匹配
	private void GetXmlMatchFriend()
	{
		// The second argument is a JSON object literal written with escaped quotes, holding one
		// key-value pair.
		MioshowProtocalManager.getInstance().MatchFriend(mApp, this,"101212",
					"{\"(1234567890)\":\"(TESTER)\"}",
					mApp.getScreenWidth(),mApp.getScreenHeight(),null,null);
	}
	
	//周边用户
	private void GetXmlSearchFriendByDistance()
	{
		// The literal types must match the parameters: two doubles, then a long written as 0L,
		// then three ints, with two trailing nulls.
		MioshowProtocalManager.getInstance().SearchFriendByDistance(mApp, this,"101229",122882.12,122882.12,mApp.getScreenWidth(),mApp.getScreenHeight(),0L,10000,1,10,null,null);
	}
	
	//会话内多条消息删除
	private void GetXmlDeleteSessionMessages()
	{
		// Two ids are joined with a comma into one String, so both are deleted in one request.
		MioshowProtocalManager.getInstance().DeleteSessionMessages(mApp, this,"101212","372,378");
	}
	
	//删除所有会话消息
	private void GetXmlDeleteAllSessionMessage()
	{
		MioshowProtocalManager.getInstance().DeleteAllSessionMessage(mApp, this,"101212");
	}
	
	//多条消息删除
	private void GetXmlDeleteMessages()
	{
		// As in the session variant, the ids travel as one comma-separated String.
		MioshowProtocalManager.getInstance().DeleteMessages(mApp, this,"101212","352,356");
	}
	
	//删除所有的消息
	private void GetXmlDeleteAllMessage()
	{
		MioshowProtocalManager.getInstance().DeleteAllMessage(mApp, this,"101212");
	}
	
	//隐私获取
	private void GetXmlGetPrivacy()
	{
		MioshowProtocalManager.getInstance().GetPrivacy(mApp, this,"101212");
	}
	
	//消息设置获取
	private void GetXmlGetMessageControl()
	{
		MioshowProtocalManager.getInstance().GetMessageControl(mApp, this,"101212");
	}
	
}
