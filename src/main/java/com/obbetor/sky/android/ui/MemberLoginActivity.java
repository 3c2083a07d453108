/*
 * Signs a member in with a user name and password, then finishes with a result that depends on
 * which screen opened it. onCreate reads booking details and caller flags from the launching
 * intent, then init wires the buttons, enables login only while both fields hold valid text,
 * blocks copy and paste on the password, and restores saved credentials. The login button builds a
 * RequestLogin and posts it through login. On success its callback caches the member's card data,
 * stores the user name and, when ticked, the password in shared preferences, and may return
 * RESULT_OK to the caller. onResume and onPause report page views to the analytics agent.
 */
package com.obbetor.sky.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.bean.RequestLogin;
import com.obbetor.sky.android.bean.ResponseLogin;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.DataCache;
import com.obbetor.sky.android.utils.Utils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak") 
public class MemberLoginActivity extends Activity {
	private Activity mActivity;
	/** 用户名 */
	private EditText username;
	/** 密码 */
	private EditText password;
	/** 登录按钮 */
	private Button login_button;
	/** 记住用户名密码按钮的引用 */
	private CheckBox mimgView_rember_pwd;
	/** 注册按钮的引用 */
	private ImageView mimgView_regest;
	/** 忘记密码按钮的引用 */
	private TextView mtxt_forget_pwd;
	/** 顶部导航返回按钮的引用 */
	private ImageView mimgView_nearsky_fillorder_back;
	/**
	 * Booking details passed in by the caller; they are copied onto the result intent only when
	 * tag_saveorder is "notLogin", so the order screen gets them back after login.
	 */
	private String mhotelId;
	private String mhotelName;
	private String roomid;
	private String roomname;
	private String mtel;
	private String mprice;
	private String usenum;
	private String mcheckin;
	private String mcheckout;
	private String marrivetime;
	/**
	 * Each of these five flags stands for one kind of caller; the login callback tests them in
	 * order against "notLogin" and the first match picks the result intent. A null flag never
	 * matches.
	 */
	private String mtag_saveorder;
	private String mtag_personalcent;
	private String mtag_myorder;
	private String mcollecthotel;
	private String msecondhotel;
	private SharedPreferences mPreference;
	private String mmarrivetime;
	
	/**
	 * Set from the "logout" extra, or "0" when the extra is absent; only "1" changes what the back
	 * button does.
	 */
	private String logout;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberlogin);
		// The preferences come from the application object, so saved credentials outlive this
		// screen.
		mPreference = ThankApplication.getContext().mPreference;
		mActivity = this;

		username = (EditText)findViewById(R.id.username);
		password = (EditText)findViewById(R.id.password);
		login_button = (Button)findViewById(R.id.login_button);
		// Disabled until the text watcher sees valid input, so an empty form cannot be submitted.
		login_button.setEnabled(false);
		
		mimgView_regest = (ImageView)findViewById(R.id.imgView_regest);
		mtxt_forget_pwd = (TextView)findViewById(R.id.txt_forget_pwd);
		mimgView_rember_pwd = (CheckBox)findViewById(R.id.imgView_rember_pwd);
		mimgView_nearsky_fillorder_back = (ImageView)findViewById(R.id.imgView_nearsky_fillorder_back);
		
		Intent it = getIntent();
		mhotelId = it.getStringExtra("hotelid");
		mhotelName = it.getStringExtra("hotelname");
		roomid = it .getStringExtra("roomid");
		roomname = it .getStringExtra("roomname");
		mtel = it.getStringExtra("tel");
		mprice = it.getStringExtra("price");
		usenum = it.getStringExtra("usenum");
		mcheckin = it.getStringExtra("checkin");
		mcheckout = it.getStringExtra("checkout");
		marrivetime = it.getStringExtra("arrivetime");
		mtag_saveorder = it.getStringExtra("tag_saveorder");
		mtag_personalcent = it.getStringExtra("tag_personalcent");
		mtag_myorder = it.getStringExtra("tag_myorder");
		mcollecthotel = it.getStringExtra("collecthotel");
		msecondhotel = it.getStringExtra("secondhotel");
		mmarrivetime = it.getStringExtra("arrivetime2");
		Bundle bundle = getIntent().getExtras();
		logout = bundle.getString("logout","0");//logout根据该参数判断是否从退出登录进到该登录页面
		init();
	}
	@SuppressLint("NewApi")
	private void init() {
		mimgView_nearsky_fillorder_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(logout.equals("1"))//若 logout为1，说明该界面是退出登录后进入的登录界面，点击返回按钮中转到主界面
				{
			    	Intent intent=new Intent(mActivity,MainActivity.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除back栈
			    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	startActivity(intent);		    	
				}
				// Runs in both branches: with logout "1" the main screen has already been started,
				// otherwise this just returns to the previous screen.
				finish();
			}
		});
		
		login_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields are sent as typed, without the trim the text watcher uses when
				// deciding whether to enable the button.
				RequestLogin reqLogin = new RequestLogin();
				reqLogin.setUsername(username.getText().toString());
				reqLogin.setPassword(password.getText().toString());
				login(reqLogin);
			}
		});
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// One watcher serves both fields, so both are re-read after either changes.
				// Example: a user name of 12 characters after trimming, or a password of only
				// spaces, leaves the button disabled; 1 to 11 characters plus any non-blank
				// password enables it.
				String usernameStr = username.getText().toString().trim();
				String pwdStr = password.getText().toString().trim();

				if(usernameStr.length() > 0 && usernameStr.length() <= 11 && pwdStr.length() > 0) {
					login_button.setEnabled(true);
				} else {
					login_button.setEnabled(false);
				}
			}
		};
		
		username.addTextChangedListener(watcher);
		password.addTextChangedListener(watcher);
		// With long click off and an action mode callback that refuses to create its menu, the
		// password field offers no copy or paste menu.
		password.setLongClickable(false);
		// setCustomSelectionActionModeCallback exists only from Honeycomb on, so older systems
		// rely on the long-click block alone.
		if(Utils.getOsVersionCode() >= Build.VERSION_CODES.HONEYCOMB)
		{
			password.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}
				
				@Override
				public void onDestroyActionMode(ActionMode mode) {
					
				}
				
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}
				
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}
			});
		}
		
		mimgView_regest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mActivity, RegisterActivity.class);
				startActivity(it);
			}
		});
		
		mtxt_forget_pwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mActivity, FindPwdActivity.class);
				startActivity(it);
			}
		});
		
		// Both read as empty strings when nothing has been saved yet.
		String uname = getusername();
		String pwd = getpwd();
		// After a login the box shows the choice made then: a kept password means it was ticked.
		if(uname.length() > 0){
			mimgView_rember_pwd.setChecked(pwd.length() > 0);
		}
		// If no user name was saved, the box keeps its layout default. Setting the text here fires
		// the watchers registered above, so restored credentials enable the login button at once.
		if(mimgView_rember_pwd.isChecked()){
			username.setText(uname);
			password.setText(pwd);
		}
	}
	
	private void login(RequestLogin reqlogin) {
		// The request is typed for ResponseLogin, but the callback parses the raw result text
		// itself.
		Request<ResponseLogin> request = new Request<ResponseLogin>(mActivity);
		request.setHttpMethod("post");
		request.load(reqlogin, new ICallback() {
			
			@Override
			public void callback(ResponseObject response, String result) {
				ResponseLogin res = (ResponseLogin) ResponseLogin.parse(result);
				
				if(res.isOk()) {
					// Card number, type, name and mobile go into DataCache; the order detail
					// screen later reads the card number from there when cancelling.
					DataCache.setValue("cardno", res.cardno);
					DataCache.setValue("cardtype", res.cardtype);
					DataCache.setValue("name", res.name);
					DataCache.setValue("mobile", res.mobile);
					
					// The user name is stored after every successful login, whether or not the box
					// is ticked.
					saveusername(username.getText().toString());
					// The password is kept only when "remember password" is ticked.
					savepwd(mimgView_rember_pwd.isChecked() ? password.getText().toString() : "");
					
					Toast.makeText(mActivity, "登录成功!", Toast.LENGTH_SHORT).show();
					// Only the first flag equal to "notLogin" is acted on; if none matches, the
					// screen stays open after the toast.
					if ("notLogin".equals(mtag_saveorder)) {
						Intent it=new Intent(mActivity,NearSkyListDetail.class);
						it.putExtra("hotelid",mhotelId);
						it.putExtra("hotelname",mhotelName);
						it.putExtra("roomid",roomid);
						it.putExtra("roomname", roomname);
						it.putExtra("tel",mtel);
						it.putExtra("price",mprice);
						it.putExtra("usenum",usenum);
						// The card number comes from the login response rather than from the
						// launching intent.
						it.putExtra("cardno",res.cardno);
						it.putExtra("checkin",mcheckin);
						it.putExtra("checkout",mcheckout);
						it.putExtra("arrivetime",marrivetime);
						it.putExtra("arrivetime2", mmarrivetime);
						setResult(Activity.RESULT_OK,it);
						finish();
					}else if ("notLogin".equals(mtag_personalcent)) {
						Intent intent=new Intent(mActivity,MainActivity.class);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
                    else if ("notLogin".equals(mtag_myorder)) {
                        Intent intent=new Intent(mActivity,MainActivity.class);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
					}
					else if ("notLogin".equals(mcollecthotel)) {
                        Intent intent=new Intent(mActivity,NearSkyListDetail.class);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
					}
					else if ("notLogin".equals(msecondhotel)) {
                        Intent intent=new Intent(mActivity,HotelDetailActivity.class);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
					}
				} else {
					// On failure the fields and stored preferences are left as they were and the
					// server's message is shown.
					Toast.makeText(mActivity, res.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end use the same name so the agent can pair them.
		MobclickAgent.onPageStart("MemberLoginActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MemberLoginActivity");
		MobclickAgent.onPause(this);
	}
    // 将用户名写入SharedPreferences
    private void saveusername(String username) {
		// commit writes the value before returning, so the next init of this screen can read it.
		mPreference.edit().putString("username_key", username).commit();
	}
	
    // 将用户密码写入sharedPreferences 
	private void savepwd(String password) {
		// An empty string stands for no kept password; init reads that as the box being unticked.
		mPreference.edit().putString("password_key", password).commit();
	}
	
	// 将用户名读出
	private String getusername(){
		return mPreference.getString("username_key", "");
	}
	
	 // 将用户密码读出
	private String getpwd(){
		return mPreference.getString("password_key", "");
	}
	
}
