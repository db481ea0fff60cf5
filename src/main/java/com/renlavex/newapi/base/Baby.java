/*
 * Holds one baby's profile, mapped to the "baby" table, and mirrors the current baby in the "USER"
 * SharedPreferences file under keys such as BABY_ID and BIRTHDAY. The Context constructor reads
 * those keys and saveBabyToSharedPreferences writes them, so the two must use the same key names.
 * The static age helpers rebuild a Baby from preferences. With a null context they instead read
 * the static baby field that getProperDurationOfBaby sets, and they all read the birthday as a
 * yyyy-MM-dd string. The other static methods send "user" requests through UrlValue or WebService
 * and pass the responses to ParseJson.
 */
package com.renlavex.newapi.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.webservice.WebService;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;
import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "baby")
public class Baby {

	@Column(name = "id")
	@Id
	private int id;
	/**
	 * The baby's id as used in requests and in the BABY_ID preference; the Context constructor
	 * gives -1 when no baby is stored.
	 */
	@Column(name = "bid")
	private int bid;
	@Column(name = "b_nicename")
	private String b_nicename;
	@Column(name = "b_sex")
	private String b_sex;
	@Column(name = "birthday")
	private String birthday;
	@Column(name = "lock")
	private String lock;
	@Column(name = "icon")
	private String icon;
	@Column(name = "notifyReadAge")
	private String notifyReadAge;

	/**
	 * Read by getBabyCalendar and getBabyAgeOfMonth when they get a null context; within this
	 * class it is assigned only in getProperDurationOfBaby, so a null-context call made before
	 * that would dereference null.
	 */
	private static Baby baby;
	
	public Baby() {
		super();
	}

	/**
	 * Loads the current baby from the private "USER" preferences (mode 0). BABY_ID is stored as
	 * text, so it is parsed back to int, and a non-numeric value throws NumberFormatException. id
	 * and lock are not stored there and stay at their defaults.
	 */
	public Baby(Context context) {
		super();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"USER", 0);
		this.bid = Integer.parseInt(sharedPreferences.getString(
				"BABY_ID", "-1"));
		this.b_nicename = sharedPreferences.getString("B_NICENAME", "");
		this.b_sex = sharedPreferences.getString("B_SEX", "1");
		this.birthday = sharedPreferences.getString("BIRTHDAY", "");
		this.icon = sharedPreferences.getString("B_AVATAR_URL", "");
		this.notifyReadAge = sharedPreferences.getString("notifyReadAge", "");
	}

	/**
	 * Saves to preferences as soon as the fields are set, so the new values become the current
	 * baby. notifyReadAge is not a parameter and is still null when saved.
	 */
	public Baby(Context context, int bid, String b_nicename, String b_sex,
			String birthday, String icon) {
		super();
		this.bid = bid;
		this.b_nicename = b_nicename;
		this.b_sex = b_sex;
		this.birthday = birthday;
		this.icon = icon;
		saveBabyToSharedPreferences(context);
	}
	
	/**
	 * Passes bid to the "user"/"delBaby" request and returns the raw response text unparsed.
	 */
	public static String deleteBabyByBid(Context context, String bid){
		String result = UrlValue.getDataAccordingUrl(context, "user", "delBaby", bid);
		return result;
	}

	/**
	 * 获得宝宝出生后到现在经过的天数，每年按365天计。
	 * @param context
	 * @return
	 */
	public static int getBabyAgeOfDay(Context context){
		// Only the day-of-year and year fields are used, and every year counts as 365 days. For
		// example, birth day-of-year 300 and today day-of-year 10 one year later give (10 - 300) +
		// 1 * 365 = 75.
		Calendar rightNow = Calendar.getInstance();
		int day = rightNow.get(Calendar.DAY_OF_YEAR);
		// getBabyCalendar returns null when the birthday is empty or shorter than 10 characters,
		// so -1 is returned for such a birthday.
		Calendar calendar = getBabyCalendar(context);
		if (calendar == null) {
			return -1;
		}
		int birty = calendar.get(Calendar.DAY_OF_YEAR);
		int days = (day - birty) + (rightNow.get(Calendar.YEAR) - calendar.get(Calendar.YEAR))*365;
		return days;
	}
	
	/**
	 * 获得宝宝的月龄
	 * @param context 传入null说明使用私有变量baby
	 * @return
	 */
	public static int getBabyAgeOfMonth(Context context){
		// A null context means the static baby set by getProperDurationOfBaby; otherwise the baby
		// is reloaded from preferences on every call.
		Baby baby_ = context == null ? baby : new Baby(context);
		String birthday_ = baby_.getBirthday();

		// Today is formatted in the same yyyy-MM-dd layout as the stored birthday, so
		// DateUtil.calcDateSpan gets two strings in the same layout.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String currtime = formatter.format(new java.util.Date());

		int mon = -1;
		if ((birthday_ != null) && (!birthday_.equals(""))) {
			Object[] object = DateUtil.calcDateSpan(birthday_, currtime, false);
			// Element 3 of the calcDateSpan result is read as the month count; if it is an empty
			// string, the result stays -1.
			if (!object[3].toString().equals(""))
				mon = Integer.valueOf(object[3].toString()).intValue();
		}
		return mon;
	}
	
	/**
	 * 获得宝宝的年龄，按周岁计算。
	 * @param context
	 * @return
	 */
	public static int getBabyAgeOfYear(Context context){
		Calendar rightNow = Calendar.getInstance();
		int year = rightNow.get(Calendar.YEAR);
		Calendar calendar = getBabyCalendar(context);
		if (calendar == null) {
			return -1;
		}
		// This counts whole years only. A baby born in December of last year is 0 here in
		// January.
		int birty = calendar.get(Calendar.YEAR);
		int age = year - birty;
		// Takes one year off when this year's birthday has not come yet. Same month with an
		// earlier day of month also counts as not yet.
		if (rightNow.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)
				|| (rightNow.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
				&& rightNow.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}
	
	/**
	 * 根据宝宝的birthday构建宝宝的出生那天的日历对象
	 * @param context 传入null说明传进来的baby是私有变量
	 * @return
	 */
	public static Calendar getBabyCalendar(Context context){
		Baby baby_ ;
		if(context == null){
			baby_ = baby ;
		}else{
			baby_ = new Baby(context);
		}
		
		// Stays null unless the birthday has at least 10 characters, and null is the signal the
		// age helpers turn into -1.
		Calendar calendar_ = null;
		if (baby_.getBirthday() != null && !baby_.getBirthday().equals("")
				&& baby_.getBirthday().length() >= 10) {
			String year = "";
			String month = "";
			String day = "";
			// getInstance starts from the current moment, and set replaces only year, month and
			// day, so the hour and minute fields keep the current time.
			calendar_ = Calendar.getInstance();
			// Fixed offsets expect yyyy-MM-dd: characters 0-3 are the year, 5-6 the month and 8-9
			// the day. The separators are not checked, and non-digits there throw
			// NumberFormatException.
			year = baby_.getBirthday().substring(0, 4);
			month = baby_.getBirthday().substring(5, 7);
			day = baby_.getBirthday().substring(8, 10);
			// Calendar months start at 0, so a stored month "03" is set as 2.
			calendar_.set(Integer.parseInt(year),
					Integer.parseInt(month) - 1, Integer.parseInt(day));
		}
		return calendar_;
	}
	/**
	 * 判断用户是否有宝宝信息
	 * @param context
	 * @return
	 */
	public static boolean havBabyInfo(Context context){
		// Whether a baby exists is judged only by a non-empty B_NICENAME preference; the other
		// keys are not checked.
		String nicename = context.getSharedPreferences("USER", 0).getString(
				"B_NICENAME", "");
		if (nicename.equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 获取宝宝列表，返回数组[0]为宝宝列表，[1]为错误信息
	 * @param context
	 * @return
	 */
	public static Object[] getBabyListInfo(Context context){
		// Slot 0 gets the parsed list and slot 1 the error text, which stays "" unless errCode is
		// "101".
		Object[] result = new Object[2];
		String result_str = UrlValue.getDataAccordingUrl(context, "user", "getBabys");
		LogUtil.logDebugMessage("getBabysInfo result :" + result_str);
		String errCode = "";
		String errMessage = "";
		List<Baby> babys = new ArrayList<Baby>();

		if((result_str != null) && (!result_str.equals(""))){
			try {
				if(result_str.length() > 1){
					// Keeps only the text from the first "{" to the last "}", so anything the
					// server wraps around the JSON is dropped. If there is no brace pair, the
					// text is left as it is.
					int jsonPIndex = result_str.indexOf("{");
					int jsonLastIndex = result_str.lastIndexOf("}");
					if (jsonPIndex >= 0 && jsonLastIndex > jsonPIndex) {
						result_str = result_str.substring(jsonPIndex,
								jsonLastIndex + 1);
					}
				}
				
				JSONObject jsonObject = new JSONObject(result_str);
				errCode = jsonObject.optString("errCode");
				if (errCode != null) {
					// Codes other than "0" and "101" leave errMessage empty, so a caller sees them
					// only through what parseBabyInfo returns.
					if (!errCode.equals("0")) {
						if(errCode.equals("101")){
							errMessage = jsonObject.optString("errMessage");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		// Runs after the try block, even when JSON parsing failed or the response was null or
		// empty. It receives the brace-trimmed text whenever a brace pair was found.
		babys = ParseJson.parseBabyInfo(result_str);
		result[0] = babys;
		result[1] = errMessage ;
		return result;
		
	}
	/**
	 * 获取宝宝列表数据
	 * @param context
	 * @return
	 */
	public static List<Baby> getBabysInfo(Context context) {
		String result = UrlValue.getDataAccordingUrl(context, "user", "getBabys");
		LogUtil.logDebugMessage("getBabysInfo result :" + result);
		List<Baby> arrayList = new ArrayList<Baby>();
		// The same request as getBabyListInfo, but the raw text goes to the parser without brace
		// trimming and no error message is read.
		arrayList = ParseJson.parseBabyInfo(result);
		return arrayList;
	}

	/**
	 * 修改已有宝宝资料
	 * @param context
	 * @param list
	 * @return
	 */
	public static String getUpdataBabyInfo(Context context, Object...list){
		// Returns the text from ParseJson.parseErrMsg when that is non-null; only otherwise is the
		// response parsed for the baby id.
		String result_str = UrlValue.getDataAccordingUrl(context, "user", "updatebaby",list);
		String intErr = ParseJson.parseErrMsg(result_str);
		return intErr != null ? intErr : ParseJson.parseBabyIdAfterUpdate(result_str);
	}
	
	
	/**
	 * 修改宝宝头像
	 * @param context
	 * @param list
	 * @return
	 */
	public static String getUpdataBabyAvatar(Context context, Object...list){
		// Sends the upload through UrlValue.getAvatorUpload and returns its raw response without
		// parsing.
		String result_str = UrlValue.getAvatorUpload(context, "user", "uploadbabyicon",list);
		return result_str;
	}
	
	/**
	 * 设置当前宝宝id
	 * @param baby_id
	 * @return
	 */
	public boolean saveBabyId(Context context, String baby_id) {
		AppConfig appConfig = new AppConfig();
		// baby_id is appended to the API URL as it is, with no encoding. This call leaves the
		// BABY_ID preference unchanged.
		String url_ = appConfig.getApiUrl(context)
				+ "callback=baby.setCurrent&baby_id=" + baby_id;
		String result = WebService.httpGetJson(url_);
		System.out.println("result :" + result);
		return ParseJson.parseSaveBabyId(result);
	}

	/**
	 * 保存宝宝信息到SharedPreferences
	 * @param context
	 */
	public void saveBabyToSharedPreferences(Context context) {
		// commit writes synchronously, so a Baby(Context) built right after sees these values. bid
		// is stored as text to match the constructor's parseInt. id and lock are not saved.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"USER", 0).edit();
		editor.putString("BABY_ID", Baby.this.bid + "");
		editor.putString("B_NICENAME", Baby.this.b_nicename);
		editor.putString("B_AVATAR_URL", Baby.this.icon);
		editor.putString("B_SEX", Baby.this.b_sex);
		editor.putString("BIRTHDAY", Baby.this.birthday);
		editor.putString("notifyReadAge", this.notifyReadAge);
		editor.commit();
	}


	@Override
	public String toString() {
		return "Baby [id=" + id + ", bid=" + bid + ", b_nicename=" + b_nicename
				+ ", b_sex=" + b_sex + ", birthday=" + birthday + ", lock="
				+ lock + ", icon=" + icon + ", notifyReadAge=" + notifyReadAge + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getB_nicename() {
		return b_nicename;
	}

	public void setB_nicename(String bNicename) {
		b_nicename = bNicename;
	}

	public String getB_sex() {
		return b_sex;
	}

	public void setB_sex(String bSex) {
		b_sex = bSex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getLock() {
		return lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getNotifyReadAge() {
		return notifyReadAge;
	}

	public void setNotifyReadAge(String notifyReadAge) {
		this.notifyReadAge = notifyReadAge;
	}

	public String getProperDurationOfBaby(String birthday_) {
		Baby baby_ = new Baby();
		baby_.birthday = birthday_ ;
		// Overwrites the shared static baby, so the null-context calls below compute from
		// birthday_ and not from preferences.
		baby = baby_ ;
		String duration = "" ;
		if (getBabyCalendar(null) == null) {
			return duration;
		}
		// For example, years 0 and months 5 give "5月"; years 0 and months 0 fall through to the
		// day count.
		int years = getBabyAgeOfYear(null);
		// The largest non-zero unit is chosen: years, then months, then days. With no parsable
		// birthday, an empty duration is returned.
		if(years > 0){
			duration = new StringBuilder().append(years).append("年").toString();
		}else{
			int months = getBabyAgeOfMonth(null);
			if(months > 0){
				duration = new StringBuilder().append(months).append("月").toString() ;
			}else{
				int days = getBabyAgeOfDay(null);
				duration = new StringBuilder().append(days).append("天").toString() ;
			}
		}
		return duration ;
	}

}
