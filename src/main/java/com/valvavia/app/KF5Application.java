/*
 * Application subclass that keeps process-wide state: onCreate stores the running instance for
 * getInstance and obtains the connectivity service, and the rest of the class holds values that
 * other code sets and reads, such as the base URL, login cookie, help content and address, person
 * and user info, title and a log switch. The setters store what they are given without checks, so
 * each getter returns null until its setter has run, except printLog, which starts true.
 */
package com.valvavia.app;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvavia.entity.HelpContent;
import com.valvavia.entity.PersonInfo;
import com.valvavia.entity.UserInfo;

/**
 * 定义APP的全局变量和创建时的操作
 */
public class KF5Application extends Application
{
    /**
     * Null until onCreate runs, so getInstance returns null before the application is created.
     */
    private static KF5Application instance;//全局实例
	private ConnectivityManager connectivityManager;// 网络状态管理对象
	private String cookieStore;// 登陆cookie
	protected String baseString;// 初始化url
    protected HelpContent content;// 帮助中心传递内容
    private String helpAddress;// 帮助中心地址
    private PersonInfo person;// 个人信息
    protected UserInfo user;// 用戶信息
    protected String title;//标题
    private boolean printLog = true;//打印日志，默认打印
    /**
     * 获取全局实例
     */
    public static KF5Application getInstance()
    {
        return instance;
    }
    
    /**
     * 是否打印日志
     */
    public boolean isPrintLog()
	{
		return printLog;
	}
    
    /**
     * 判断app是否有可用的网络链接
     */
    public boolean isNetworkAvailable()
    {
        // Depends on onCreate having set connectivityManager; with no active network it reports
        // false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null)
            return networkInfo.isAvailable();
        return false;
    }
    
    
    public String getBaseString()
	{
		return baseString;
	}

    public HelpContent getContent()
	{
		return content;
	}

    public String getCookieStore()
	{
		return cookieStore;
	}

    public String getHelpAddress()
	{
		return helpAddress;
	}
    
    public PersonInfo getPerson()
	{
		return person;
	}
    
    public String getTitle()
	{
		return title;
	}
    
    public UserInfo getUserInfo()
	{
		return user;
	}
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        // The string is the connectivity service name, giving the manager that isNetworkAvailable
        // queries.
        connectivityManager = ((ConnectivityManager)getSystemService("connectivity"));
    }
    
    /**
     * 设置初始化url
     * @param baseString
     */
    public void setBaseString(String baseString)
	{
		this.baseString = baseString;
	}
    /**
     * 设置帮助中心传递数据
     * @param content
     */
    public void setContent(HelpContent content)
	{
		this.content = content;
	}
    /**
     * 设置cookies
     * @param cookieStore
     */
    public void setCookieStore(String cookieStore)
	{
		this.cookieStore = cookieStore;
	}
    /**
     * 设置帮助中心地址
     * @param helpAddress
     */
    public void setHelpAddress(String helpAddress)
	{
		this.helpAddress = helpAddress;
	}
    /**
     * 设置个人资料信息
     * @param person
     */
    public void setPerson(PersonInfo person)
	{
		this.person = person;
	}
    /**
     * 设置SDK是否要开启日志輸出模式（默认情况打印）
     *         
     * @param printLog
     */
    public void setPrintLog(boolean printLog)
	{
		this.printLog = printLog;
	}
    /**
     * 设置产品标题信息
     * @param title
     */
    public void setTitle(String title)
	{
		this.title = title;
	}
    /**
     * 设置用戶登錄的信息
     * @param user
     */
    public void setUser(UserInfo user)
	{
		this.user = user;
	}

}
