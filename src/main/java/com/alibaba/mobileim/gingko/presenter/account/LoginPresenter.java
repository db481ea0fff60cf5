/*
 * Runs one account's login lifecycle on the message channel. It builds the sub-presenters and a
 * MessageDispatcher, starts connection attempts, and takes the channel's results through the
 * IChannelListener callbacks. initPresenters must run before login, and setAccount must run before
 * initPresenters. A loginState value guarded by its own monitor (0 idle, 1 connecting, 2 logged
 * in) lets overlapping login calls share one attempt; their callbacks are queued and all fired
 * together on the main thread. An optional timeout races against success through tryMarkLoggedIn
 * under a static lock, and listener events are posted to the main looper.
 */
package com.alibaba.mobileim.gingko.presenter.account;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.channel.ChannelManager;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.MessageDispatcher;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.constant.WXType.WXInitState;
import com.alibaba.mobileim.channel.constant.WXType.WXLoginState;
import com.alibaba.mobileim.channel.constant.WXType.WXPwdType;
import com.alibaba.mobileim.channel.event.IChannelListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.exception.WXRuntimeException;
import com.alibaba.mobileim.channel.http.HttpRequest;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WXThreadPoolMgr;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.presenter.cloud.CloudMessageService;
import com.alibaba.mobileim.gingko.presenter.cloud.CloudServiceFactory;
import com.alibaba.mobileim.gingko.presenter.conversation.ConversationListener;
import com.alibaba.mobileim.gingko.presenter.conversation.ConversationPresenter2;
import com.alibaba.mobileim.gingko.presenter.message.MsgReadedHandlerMgr;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginCode;
import com.alibaba.mobileim.utility.AccountInfoUtil;
import com.alibaba.mobileim.utility.PrefsTools;
import com.alibaba.mobileim.utility.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LoginPresenter implements IChannelListener,
		IAccountPresenter {
	private static final String TAG = LoginPresenter.class.getSimpleName();
	/**
	 * Main-looper handler. Every read or change of listeners runs inside a runnable posted here,
	 * so that plain HashSet is only touched on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private YWAccount account;
	private ChatPresenter msgPresenter;
	private CloudMessageService loginHelper;
	private com.alibaba.mobileim.gingko.presenter.contact.ContactPresenter contactPresenter;
	private ConversationPresenter2 channelPresenter;
	private com.alibaba.mobileim.gingko.presenter.tribe.TribePresenter tribePresenter;
	private MsgReadedHandlerMgr readedHandlerMgr;

	/**
	 * Callbacks from login calls that are waiting on the current attempt. They are added, flushed
	 * and cleared only while holding the loginState monitor. Being a set, the same callback
	 * instance passed twice is notified once.
	 */
	private Set<IWxCallback> callbacks = new HashSet<IWxCallback>();
	private Set<IYWConnectionListener> listeners = new HashSet<IYWConnectionListener>();
	private MessageDispatcher messageDispatcher;
	/**
	 * Callback passed to quit. onLogout invokes it once and then nulls it.
	 */
	private IWxCallback callback;
	private com.alibaba.mobileim.channel.WXContext wxContext;
	/**
	 * Cleared on the first successful login, so the account profile is fetched only once per
	 * instance.
	 */
	private boolean firstLogin=true;
	private String userId;
	private String sessionId;
	private String token;
	private String secret;
	/**
	 * Both init flags are volatile for double-checked locking. A thread that sees true also sees
	 * the fields written before the flag was set.
	 */
	private volatile boolean initialized=false;
	private volatile boolean initializedOnce=false;
	private Object initLock=new Object();
	private Object initOnceLock=new Object();
	private boolean enabled=true;
	private int loginStatus=-1;
    private int lastStatus=-1;
	/**
	 * loggedIn and timedOut decide the race between success and timeout. The decision is made
	 * under LOCK in tryMarkLoggedIn and loginTimeoutTask; login resets both to false before each
	 * attempt.
	 */
	private volatile boolean loggedIn;
	private volatile boolean timedOut;
	/**
	 * Static, so one monitor is shared by every LoginPresenter instance.
	 */
	private final static Object LOCK=new Object();
	private long loginTime=0;
	private LoginState loginState=new LoginState();
	/**
	 * Addresses that onServerAddress refuses to store as the preferred login address.
	 */
	private static final String[] HOSTS=new String[]{"login.im.example:443","login.im.example:80"};
	/**
	 * Only stores the context. The presenters and dispatcher stay null until initPresenters runs.
	 */
	public LoginPresenter(com.alibaba.mobileim.channel.WXContext wxContext){
    	if(wxContext==null){
    		throw new WXRuntimeException("WXContext object is null in MySelf.");
    	}
		this.wxContext=wxContext;
    }
	/**
	 * Token-login path, reached from login on a worker thread. It first initialises the
	 * sub-presenters, then wakes any thread waiting on the old init-state object's monitor. With a
	 * timeout, tryMarkLoggedIn cancels any earlier pending timer, or abandons the attempt if that
	 * timer already fired; loggedIn is then reset and a fresh timer is armed.
	 */
	private void doLogin(final WXType.WXPwdType pwdType,final IWxCallback callback,long timeout) {
		
		initOnce();
		// The current state object is captured before it is replaced, so notifyAll reaches threads
		// that are waiting on that old value.
		WXInitState state = wxContext.getInitState();
		synchronized (state) {
			wxContext.setInitState(WXInitState.success);
			state.notifyAll();
		}
	
		if(timeout>0){
			if(tryMarkLoggedIn()){
				return;
			}
			loggedIn = false;
			handler.postDelayed(loginTimeoutTask, timeout);
		}
		// The last address saved by onServerAddress is passed as the preferred host.
		ChannelManager.getInstance().connect(wxContext, messageDispatcher,
				PrefsTools.getStringPrefs(IMChannel.getAppContext(), "login_success_address"));
	}
	/**
	 * Returns true if the timeout has already fired, changing nothing; callers then drop their
	 * result. Otherwise it records the login as settled, cancels the pending timer so it cannot
	 * report -2 later, and returns false.
	 */
	private boolean tryMarkLoggedIn(){
		synchronized (LOCK) {
			WxLog.d(TAG, "isTimeOut = " + timedOut
					+ ", isLogin = " + loggedIn);
			if (timedOut) {
				return true;
			}
			loggedIn = true;
			handler.removeCallbacks(loginTimeoutTask);
		}
		return false;
	}
	/**
	 * If nothing has settled the attempt first, marks it timed out, disconnects and resets the
	 * init state. It then reports onFail(-2) on a pool thread, off the main thread.
	 */
	private Runnable loginTimeoutTask = new Runnable() {
		public void run() {
			synchronized (LOCK) {
				if(!loggedIn) {
					timedOut = true;
					WxLog.d(TAG, " login timeout");
					ChannelManager.getInstance().disconnect(wxContext);
					wxContext.setInitState(
							WXInitState.idle);
					WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
						@Override
						public void run() {
							onFail(-2);
						}
					});
				}
			}
		}
	};
	/**
	 * Initialises each sub-presenter exactly once, in the order contact, tribe, conversation,
	 * message. The fields must already be built by initPresenters.
	 */
	private void initOnce(){
		if(!initializedOnce){
			synchronized (initOnceLock) {
				if(!initializedOnce){
					contactPresenter.init();
					tribePresenter.init();
					channelPresenter.init();
					msgPresenter.init(IMChannel.getAppContext());
					initializedOnce=true;
				}
				
			}
		}
	}
	/**
	 * Moves the state back to 1, so login calls made during a reconnect queue their callbacks
	 * instead of starting a new attempt. onReConnected flushes them.
	 */
	@Override
	public void onReConnecting() {
		synchronized (loginState) {
			loginState.state = 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (IYWConnectionListener tempListener : listeners) {
					tempListener.onReConnecting();
				}
			}
		});
	}

	@Override
	public void onStatusChanged(final byte code) {
		
	}

	/**
	 * Persists the logged-out flag and resets state and init state. Each listener then gets code
	 * -3 with the server's reason on the main thread.
	 */
	@Override
	public void onForceDisconnect(final byte code, String host,
			final String reason) {
		WxLog.d(TAG,"onForceDisconnect");
		PrefsTools.setBooleanPrefs(IMChannel.getAppContext(), "hasLoginOut", true);
		synchronized (loginState) {
			loginState.state = 0;
		}
		wxContext.setInitState(
				WXInitState.idle);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (IYWConnectionListener tempListener : listeners) {
					tempListener.onDisconnect(-3, reason);
				}
			}
		});
	}

	/**
	 * The statistics block runs only when a password type is set and the device reports a network.
	 */
	@Override
	public void onFail(final int errcode) {
		WxLog.d(TAG,"onFail"+errcode);
		//登录验证失败
		if(wxContext != null 
				&& wxContext.getLoginParam() != null 
				&& wxContext.getLoginParam().getPwdType()!=null
				&& WXUtil.checkNetAvailable()){
			boolean isNetworkOk = false;
			// Codes 1 through 128 count as proof the network works. Any other code triggers a
			// blocking HTTP probe, and only a 200 response counts.
			if(errcode >= 1 && errcode <= 128){
				isNetworkOk = true;
			}else{
				HttpRequest httpClient = new HttpRequest("http://www.taobao.com");
				int sRet = httpClient.getResponseCode();
				if(sRet==200){
					isNetworkOk = true;
				}
			}
			Map<String, List<String>> map = messageDispatcher
					.getLoginStatistics();
			if (isNetworkOk) {
				WXPwdType pwdType=wxContext.getLoginParam().getPwdType();
				// The first entry of the consume_login_allstep list, if any, becomes the method
				// name in the event.
				List<String> paramList=map.get("consume_login_allstep");
				String methodName=null;
				if(paramList!=null&&paramList.size()>0){
					methodName=paramList.get(0);
				}
				// Parses "k=v" pairs separated by commas and keeps only pieces that split into
				// exactly two parts. For example, "a=1,b=,c=3=4" yields only a→1: "b=" splits to
				// one element because trailing empties are dropped, and "c=3=4" splits to three.
				String params=messageDispatcher.getLoginStatisticsParams(errcode);
				Map<String,String> paramsMap=new HashMap<String, String>();
				if(!TextUtils.isEmpty(params)){
					String [] dataStrings=params.split(",");
					if(dataStrings!=null){
						for(String temp:dataStrings){
							if(!TextUtils.isEmpty(temp)){
								String[] tempStrings=temp.split("=");
								if(tempStrings!=null&&tempStrings.length==2){
									paramsMap.put(tempStrings[0], tempStrings[1]);
								}
							}
						}
					}
				}
				
            	// The "0" marks a failed login; onLoginSuccess sends the same event with "1".
            	UTWrapper.commitCustomUTEvent("Page_Login", 65101, false,
            			String.valueOf(pwdType.getValue()),"0",methodName,paramsMap);
            	map.clear();
			}
            
		}
		// A timeout (-2) is always delivered. For other codes, tryMarkLoggedIn first cancels the
		// timer so it cannot report a second failure, and returns early if the timeout already
		// reported.
		if (errcode != -2 && tryMarkLoggedIn()) {
			return;
		}
		if (!TextUtils.isEmpty(wxContext.getAccountId()))
			AccountInfoUtil.update(this);
		
		// On the main thread: resets the state to 0, sends onError to every queued callback and
		// empties the queue.
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (loginState) {
					loginState.state = 0;
					if (callbacks.size() > 0) {
						for (IWxCallback tempNotify : callbacks) {
							tempNotify.onError(errcode,
									YWLoginCode.getErrorDescription(errcode));
						}
						callbacks.clear();
					}
				}
				// Codes 34, 1, 3 and -2 reach listeners unchanged, each with its own message. Code
				// 2 becomes -253 and every other code becomes -255; for example, errcode 7 gives
				// onDisconnect(-255, ...).
				for (IYWConnectionListener tempListener : listeners) {
					//连接过程中失败
                    if(errcode == 34 
                            || errcode == 1
                            || errcode == 3 
                            || errcode == -2){
                        String reason = "登录失败，请稍后重试。";
                        if(errcode ==  3){
                            reason = "登录失败。";
                        }else if(errcode == 34){
                            reason = "当前版本已过期，请升级后使用。";
                        }else if(errcode == 1){
                            reason = "帐号不存在。";
                        }
                        tempListener.onDisconnect(errcode, reason);
                    }else if(errcode ==2){
                        tempListener.onDisconnect(-253, "登录失败，请稍后重试。");
                    }else{
                        tempListener.onDisconnect(-255, "登录失败，请稍后重试。");
                    }
				}
			}
		});
		
	}

	@Override
	public void onProgress(int arg0, int arg1, int arg2) {
		
	}

	/**
	 * Stored only; returned by getLoginTime.
	 */
	public void setLoginTime(long time){
		loginTime=time;
	}
	
	public void setAccount(YWAccount account)
	{
		this.account = account;
	}

	/**
	 * Keeps the callback for onLogout, resets the state, cancels any pending timeout, then
	 * disconnects and resets the init state.
	 */
	public void quit(IWxCallback callback) {
		this.callback = callback;
		WxLog.d(TAG, "quit");
		synchronized (loginState) {
			loginState.state = 0;
		}
		handler.removeCallbacks(loginTimeoutTask);
		ChannelManager.getInstance().disconnect(wxContext);
		wxContext.setInitState(WXInitState.idle);
	}

	/**
	 * State 2 answers success at once, and a null callback is allowed. State 1 just adds the
	 * callback to the running attempt. Otherwise the state becomes 1 and a new attempt starts
	 * outside the lock.
	 */
	public void login(final IWxCallback callback, final long timeout) {
		synchronized (loginState) {
			WxLog.d(TAG, "mLoginState" + loginState.state+" this:"+this);
			if (loginState.state == 2) {
				if (callback != null) {
					callback.onSuccess();
				}
				return;
			}
			
			if (callback != null) {
				WxLog.d(TAG,"start login : new notify = " + callback);
				callbacks.add(callback);
			}

			WxLog.d(TAG,"当前已有的notify+++++++++++++++++++");
			for (IWxCallback tempNoyify : callbacks) {
				WxLog.d(TAG,"notify = " + tempNoyify);
			}
			WxLog.d(TAG,"当前已有的notify+++++++++++++++++++");
			
			if (loginState.state == 1) {
				return;
			}
			loginState.state = 1;
		}
		loggedIn = false;
		timedOut = false;
		// The UUID is generated once and then persisted and reused. UUID.toString gives 36
		// characters with four dashes, so the stored value is 32 characters.
		String loginUUID = PrefsTools.getStringPrefs(IMChannel.getAppContext(), "login_uuid");
		if (TextUtils.isEmpty(loginUUID)) {
			loginUUID = UUID.randomUUID().toString()
					.toLowerCase().replace("-", "");
			PrefsTools.setStringPrefs(IMChannel.getAppContext(), "login_uuid",
					loginUUID);
		}
		wxContext.getLoginParam().setLoginUuid(loginUUID);
		// Unless the login type is auth, a stored token switches the login to openimToken and uses
		// the token as the password.
		if (wxContext.getLoginParam().getPwdType() != WXPwdType.auth
				&& !TextUtils.isEmpty(wxContext.getToken())) {
			wxContext.getLoginParam().setPwdType(WXPwdType.openimToken);
			wxContext.getLoginParam().setPassword(wxContext.getToken());
		}
		final WXPwdType pwdType = wxContext.getLoginParam().getPwdType();
		// Token logins go through doLogin, moved off the main thread when called there. Other
		// types only arm the timer and connect; initOnce then runs later in onLoginSuccess.
		if (pwdType == WXPwdType.ssoToken || pwdType == WXPwdType.token
				||pwdType==WXPwdType.openimToken) {
			if (Util.isMainThread()) {
				WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
					@Override
					public void run() {
						doLogin(pwdType, callback, timeout);
					}
				});
			} else {
				doLogin(pwdType, callback, timeout);
			}
		} else {
			if(timeout > 0){
				handler.removeCallbacks(loginTimeoutTask);
				handler.postDelayed(loginTimeoutTask, timeout);
			}
			ChannelManager.getInstance().connect(wxContext, messageDispatcher,
					PrefsTools.getStringPrefs(IMChannel.getAppContext(), "login_success_address"));
		}
	}

	/**
	 * Posted, so the listener takes effect only once the main thread runs the runnable, and events
	 * posted earlier will not reach it.
	 */
	public void addConnectionListener(final IYWConnectionListener listener) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listeners.add(listener);
			}
		});
	}
	@Override
	public void onServerAddress(String addressPort) {
		if(!TextUtils.isEmpty(addressPort)){
			
			// only addresses other than the built-in hosts are remembered
			boolean flag=true;
			for(String temp:HOSTS){
				if(temp.equals(addressPort)){
					flag=false;
					break;
				}
			}
			if(flag){
				if(!addressPort.equals(PrefsTools.getStringPrefs(IMChannel.getAppContext(), "login_success_address"))){
					PrefsTools.setStringPrefs(IMChannel.getAppContext(), "login_success_address", addressPort);
					return;
				}
			}
		}
	}
	@Override
	public void onLoginSuccess(String userName, String uid) {

		WxLog.d(TAG, "onLoginSuccess");
		boolean isTimedOut = tryMarkLoggedIn();
		if (isTimedOut) {
			return;
		}
		PrefsTools.setBooleanPrefs(IMChannel.getAppContext(),"hasLoginOut", false);
		PrefsTools.setStringPrefs(IMChannel.getAppContext(), "account", wxContext.getAccount());
		AlarmReceiver.startAlarm(IMChannel.getAppContext());
		initOnce();
		WXInitState state = wxContext.getInitState();
		wxContext.getLoginParam().setPassword(wxContext.getToken());
		synchronized (state) {
			wxContext.setInitState(WXInitState.success);
			state.notifyAll();
		}
		wxContext.setUserName(userName);
		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (loginState) {
					loginState.state = 2;
					if (callbacks.size() > 0) {
						WxLog.d(TAG,"当前已有的notify**********************************");
						for (IWxCallback tempNoyify : callbacks) {
							WxLog.d(TAG,"notify = " + tempNoyify.hashCode());
						}
						WxLog.d(TAG,"当前已有的notify**********************************");
						for (IWxCallback tempNotify : callbacks) {
							WxLog.d(TAG,"login success notifying : notify = " + tempNotify.hashCode());
							tempNotify.onSuccess();
						}
						callbacks.clear();
					} else {
						WxLog.d(TAG,"onLoginSuccess, notify == null");
					}
				}
			}
		});
		// userId is filled only when empty, so a value from setUserId or an earlier login is kept.
		// The uid is preferred; otherwise the short form of userName is used.
		if (TextUtils.isEmpty(userId)) {
			if (!TextUtils.isEmpty(uid)) {
				userId = uid;
			}else{
				userId = AccountUtils
						.getShortUserID(userName);
			}
		}
		if(firstLogin){
			firstLogin=false;
			HttpChannel.getInstance().asyncGetAccountProfile(wxContext, null);
		}
		
		AccountInfoUtil.update(this);
		readedHandlerMgr.onLoginSuccess();
        Map<String, List<String>> map = messageDispatcher.getLoginStatistics();
        if (wxContext.getLoginParam() != null && wxContext.getLoginParam().getPwdType() != null) {
            WXPwdType pwdType = wxContext.getLoginParam().getPwdType();
            List<String> paramList = map
                    .get("consume_login_allstep");
            String methodName = null;
            if (paramList != null && paramList.size() > 0) {
                methodName = paramList.get(0);
            }
            String params = messageDispatcher.getLoginStatisticsParams(0);
            Map<String, String> paramsMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(params)) {
                String[] dataStrings = params.split(",");
                if (dataStrings != null) {
                    for (String temp : dataStrings) {
                        if (!TextUtils.isEmpty(temp)) {
                        	
                            String[] tempStrings = temp.split("=");
                            if (tempStrings != null
                                    && tempStrings.length == 2) {
                                paramsMap.put(tempStrings[0],
                                        tempStrings[1]);
                            }
                        }
                    }
                }
            }
            // Same event as onFail, with "1" marking success.
            UTWrapper.commitCustomUTEvent("Page_Login", 65101, false,
                    String.valueOf(pwdType.getValue()), "1", methodName,
                    paramsMap);
			map.clear();
		}		
	}

	@Override
	public void onReConnected() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (loginState) {
					loginState.state = 2;
					for (IWxCallback tempNotify : callbacks) {
                        tempNotify.onSuccess();
                    }
					callbacks.clear();
				}
				for (IYWConnectionListener tempListener : listeners) {
					tempListener.onReConnected();
				}
			}
		});
	}

	public void removeConnectionListener(final IYWConnectionListener listener) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listeners.remove(listener);
			}
		});
	}
	public void setUserId(String userId){
		this.userId=userId;
	}
	
	@Override
	public void onAccountInfo(String headIcon, String nick) {
		token=headIcon;
		secret=nick;
	}

	@Override
	public void onLogout() {
		WxLog.d(TAG,"onLogout");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
				callback = null;
				for (IYWConnectionListener tempListener : listeners) {
					tempListener.onDisconnect(0, "正常登出");
				}
			}
		});
	}

	public void setSessionId(String sessionId){
		this.sessionId=sessionId;
	}
	/**
	 * 获取Conversation消息监听器
	 */
	@Override
	public ConversationListener getMessageSender() {
		return channelPresenter;
	}
	@Override
	public com.alibaba.mobileim.channel.WXContext getWxContext() {
		return wxContext;
	}
	@Override
	public boolean isEnabled(){
		return enabled;
	}
	
	/**
	 * 获取消息模块接口
	 */
	public IChatPresenter getChatPresenter() {
		return msgPresenter;
	}
	/**
	 * 联系人模块接口
	 */
	public com.alibaba.mobileim.gingko.presenter.contact.IContactPresenter getContactPresenter() {
		return contactPresenter;
	}
	public CloudMessageService getTribeHelper() {
		return loginHelper;
	}
	/**
	 * 获取userId
	 */
	public String getShortUserId() {
		if(!TextUtils.isEmpty(userId)){
			return userId;
		}
		return AccountUtils.getShortUserID(wxContext.getAccountId());
	}
	/**
	 * 登录状态
	 */
	public WXLoginState getLoginState() {
		return wxContext.getLoginState();
	}
	/**
	 * 获取用户accountId
	 */
	public String getAccountId(){
		return wxContext.getAccountId();
	}
	/**
	 * Builds everything once. contactPresenter must exist before ConversationPresenter2, which
	 * receives it, and account must be set because its contact manager is read here. The
	 * dispatcher routes channel events to this object and to channelPresenter, which also takes
	 * message and notify events.
	 */
	public void initPresenters(){
		if(!initialized){
			synchronized (initLock) {
				if(!initialized){
					msgPresenter = new ChatPresenter(wxContext);
					contactPresenter = new com.alibaba.mobileim.gingko.presenter.contact.ContactPresenter(this,IMChannel.getAppContext());
					tribePresenter=new com.alibaba.mobileim.gingko.presenter.tribe.TribePresenter(getWxContext(),
							IMChannel.getAppContext());
					loginHelper = CloudServiceFactory.createSession(
						IMChannel.getAppContext(), this);
					channelPresenter = new ConversationPresenter2(this,IMChannel.getAppContext(),contactPresenter);
					channelPresenter.setContactManager(account.getContactManager());
					readedHandlerMgr = new MsgReadedHandlerMgr(this);
					messageDispatcher= new MessageDispatcher(wxContext,IMChannel.getAppContext());
					messageDispatcher.addChannelListener(this);
					messageDispatcher.addMessageListener(channelPresenter);
					messageDispatcher.addNotifyListener(channelPresenter);
					messageDispatcher.addChannelListener(channelPresenter);
					messageDispatcher.addContactListener(contactPresenter);
					messageDispatcher.addReadedListener(readedHandlerMgr);
					messageDispatcher.addTribeListener(tribePresenter);
					// Set last, so a thread that sees true (volatile) sees every field above
					// assigned.
					initialized=true;
				}
				
			}
		}
		
	}
	public long getLoginTimestamp() {
		return wxContext.getLoginTimestamp();
	}
	public long getLoginTime() {
		return loginTime;
	}
	/**
	 * 消息已读接口
	 */
	public com.alibaba.mobileim.gingko.presenter.message.IMsgReadedHandler getMessageReader() {
		// Returns null while enabled is false.
		return enabled?readedHandlerMgr:null;
	}

	public String getSessionId() {
		return sessionId;
	}

	public com.alibaba.mobileim.gingko.presenter.tribe.ITribePresenter getTribePresenter() {
		return tribePresenter;
	}
	/**
	 * Mutable holder that serves both as the state value and as the monitor guarding callbacks.
	 */
	private class LoginState{
		public int state=0;
	}
}
