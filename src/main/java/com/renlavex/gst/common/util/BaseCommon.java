/*
 * Helpers shared across the app's screens. They compare "yyyy-MM-dd" date strings against today,
 * read and write small values in named SharedPreferences files, start activities and services
 * through Intents, and build dialogs, bitmaps and rotation animations. The only state they share
 * is kept in those preference files. For example, "status_vip" is written by spVip and spNewVip
 * and read by getSharedIsVip, which JudgeIsVip and vipDays build on. Likewise, "first_recorded"
 * holds the birth date that sharedBabyBirth stores and that getBabyBirth, judgeBirthday and
 * judgeIsPregnancy read. Each date method creates its own SimpleDateFormat, so no formatter is
 * shared between calls or threads.
 */
package com.renlavex.gst.common.util;

import codec.Base64;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.common.diary.DiaryTag;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.activity.BuyVipActivity;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.PhoneLoginActivity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.data.UserTime;
import com.renlavex.gst.common.entity.Boxes;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so every method works only from its arguments, the clock and
 * SharedPreferences. Any instance behaves like any other, which is why several methods simply
 * create a fresh BaseCommon.
 */
public class BaseCommon {
    
	/**
	 * 将数据集合按每行两个分组
	 * @param list  回来的数据集合
	 * @return 分组后的集合
	 */
	public static List<List<Boxes>> boxProcess(List<Boxes> list){

        // Row i holds elements 2i and 2i+1 in their original order. For 5 items lineNum is 3 and
        // the rows are [0,1], [2,3], [4]. An empty list gives no rows and an empty result.
        List<List<Boxes>> buttonLists = new ArrayList<List<Boxes>>();
        int lineNum = 0;

        // 每行2个
        if (list.size() % 2 == 0) {
            // This branch and the next together compute the ceiling of size/2, e.g. 4 items give 2
            // rows and 5 give 3.
            lineNum = list.size() / 2;
        } else {
            lineNum = list.size() / 2 + 1;
        }

        // 遍历所有
        for (int i = 0; i < lineNum; i++) {
            List<Boxes> buttonTemp = new ArrayList<Boxes>();
            // Only the last row of an odd-length list fails this test, so it alone gets a single
            // element.
            if (i * 2 + 1 < list.size()) {
                buttonTemp.add(list.get(i * 2));
                buttonTemp.add(list.get(i * 2 + 1));
            } else {
                buttonTemp.add(list.get(i * 2));
            }
            buttonLists.add(buttonTemp);
        }
        return buttonLists;
    }
			
	/**
	 * 功能描述：比较预产期是否已过预产期，如果传递时间大于预产期，则已过预产期
	 * 比较时间-当前时间
	 * @param productDate
	 * @return
	 */
	public static int compareDate2(String productDate) {
		// Today's date is taken as a string and re-parsed with the same pattern as the argument,
		// so both sides fall on local midnight. Unlike compareDate, the result is 1 when
		// productDate is later than today and -1 when it is earlier.
		String DATE2 = DateUtil2.getToDay();
		System.out.println("current :"+DATE2);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(productDate);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() == dt2.getTime()) {
				return 0;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Reached only when a parse throws, because the three comparisons above cover every pair
		// of longs. Unparsable or null input therefore reads as "same day".
		return 0;
	}

	   public static Boolean contains(String[] arr, String targetValue) {  
	       // Uses equals on each element, so a null targetValue matches a null entry. A null array
	       // throws NullPointerException.
	       return Arrays.asList(arr).contains(targetValue);  
	   }  

	/**
	 * 将传来的字符串类型日期转化为Date类型
	 * @param string
	 * @return Date
	 */
	  public static Date converToDate(String string){
		
		// Stays null when the text does not parse, and the caller receives that null.
		// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over into
		// the next period instead of failing.
		Date date = null;
		
		try {
			 date = new SimpleDateFormat("yyyy-MM-dd").parse(string);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	/**
	  * 计算两个日期相差多少天
	  * @param date
	  * @return
	  * @throws ParseException
	  */
	 public static int daysBetween(String date) throws ParseException{
		 // The result is the number of whole days from today to date, positive when date lies in
		 // the future. For example, a date three days ahead gives 3.
		 String date1 = DateUtil2.getFormateCreatedDate3();
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		 Date d1 = sdf.parse(date1);
		 Date d2 = sdf.parse(date);
		 
		 Calendar cal = Calendar.getInstance();
		 cal.setTime(d1);
		 // Setting the Calendar and reading its millis returns the same instant as d1.getTime().
		 // The round trip does not change the value.
		 long time1 = cal.getTimeInMillis();
		 
		 cal.setTime(d2);
		 long time2 = cal.getTimeInMillis();
		 // Integer division truncates toward zero, so any part of a day left over after the whole
		 // days is dropped.
		 long between_days=(time2-time1)/(1000*3600*24);
		// The String round trip converts the long to int. A span outside the int range makes
		// Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(String.valueOf(between_days));
	 }
	/**
     * Base64编码一个文件
     * @return 返回字符串
     */
    @SuppressWarnings("resource")
    public static String encodeBase64File(File file) throws Exception{
        // 打开一个文件的输入流
        FileInputStream inputFile = new FileInputStream(file);
        // 初始化一个相应大小的字节数组
        byte[] buffer = new byte[(int) file.length()];
        // 把输入流读到缓冲数组中
        inputFile.read(buffer);
        // 关闭输入流
        inputFile.close();
        // 初始化一个Base64编码器
        Base64 base64 = new Base64();
        // 对文件二进制数据进行Base64编码
        return base64.encode(buffer);
    }
    /**根据月龄获得宝宝年龄**/
	public static String getBabyAge(int age) {
		String bage = "";
		// Splits a month count into whole years (a) and leftover months (b), e.g. 27 gives a=2 and
		// b=3.
		int a = age/12;
		int b = age%12;
		if(a>0) {
			// The two numbers are concatenated with nothing between them, so 27 months yields
			// "23".
			bage = a+""+b+"";
		}else {
			if(b==0) {
				// b is zero here, so only a month count that is a multiple of 12 and not above
				// zero, such as 0, reaches this branch.
				bage = a+"";
			}else {
				bage = b+"";
			}
		}
		return bage;
	}
	
	/**根据生日获得宝宝年龄**/
	public static String getBabyAge(String birth) {
		String month ;
		// The result is the first element of the span that DateUtil.calcDateSpan computes from
		// birth to today's date string. Its meaning and format come from that method.
		String monthday = DateUtil.calcDateSpan(birth, DateUtil2.getFormateCreatedDate3(), false)[0].toString();
		month = monthday;
		return month;
	}
	
	/**根据性别获取名称**/
	public static String getBabyGender(int gender){
		String babyGender="";
		if(gender == 0) {
			babyGender = "";
		} else if(gender == 1) {
			babyGender = "";
		} 
		return babyGender;
	}
	
	public static DiaryTag getCommonMessage(String JSON_STRING) {
		// Returned even when parsing fails, in which case its fields keep their defaults. A null
		// input is not caught and throws NullPointerException.
		DiaryTag to = new DiaryTag();
		try {
			String jsonString  ="";
			
			int jsonLength = JSON_STRING.length();
			// Strips any text around the JSON object by keeping everything from the first '{' to
			// the last '}' inclusive. For example, cb({"a":1}) becomes {"a":1}. Input without such
			// a pair is parsed as is.
			if (jsonLength > 1 && JSON_STRING.indexOf("{") >= 0
					&& JSON_STRING.lastIndexOf("}") > JSON_STRING.indexOf("{")) {
				jsonString = JSON_STRING.substring(JSON_STRING.indexOf("{"),
						JSON_STRING.lastIndexOf("}") + 1);
			} else {
				jsonString = JSON_STRING;
			}
			JSONObject jsonObject;
            jsonObject = new JSONObject(jsonString);
            String ifcheck = jsonObject.optString("ifcheck");
    		// optString returns an empty string for a missing key, so only an ifcheck of exactly
    		// "0" selects the under-review message.
    		if(ifcheck !=null && !ifcheck.equals("") && ifcheck.equals("0")) {
    			to.category = "内容正在审核中，请耐心等待！";
    		}else {
				// When the response is not under review, the credits field is placed in category.
				// A missing credits field gives an empty category.
				String category = jsonObject.optString("credits");
				to.category = category;
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return to;
	}
	
	/**获取图片**/
	public static int getDrawableId(Context context, String picName,
			String string) {
		int drawableId = 0;
		try {
			// Loads the class named by the package name plus the given suffix, such as
			// ".R$drawable" from resIdDrawable. It then reads the public static int field named
			// picName.
			Field field2 = Class.forName(
					context.getPackageName() + string)
					.getField(picName);
			// The argument to getInt is ignored for a static field. Any failure, such as a missing
			// class or field, falls to the catch, and the method returns 0.
			drawableId = field2.getInt(field2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawableId;
	}
	
	/***距离指定日期的天数**/
	public static int getGapCount(Date endDate){
		Date nowDate=new Date();//获取当前系统时间
		// The millisecond gap is divided by one day and truncated toward zero. An endDate 36 hours
		// ahead gives 1. An endDate at today's midnight gives 0. An endDate at yesterday's
		// midnight gives -1.
		long time= (endDate.getTime()-nowDate.getTime())/(1000*60*60*24);
		return (int) time;
	}
	
	/**
	 * 判断Get请求后返回的字符串是否有问题
	 * @param str
	 * @return
	 */
	public static boolean getResultAnalysis(String str){
		boolean flag =false;
		// Checks only for the substring, so "error_code" appearing anywhere in the text, including
		// inside a value, counts as an error. A null str throws NullPointerException.
		if (!str.contains("error_code")) {//没有错误时
			flag = true;
		}else {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 将获取的错误信息放到提示框中
	 * @param str
	 * @return
	 */
	public static String getResultAnalysisErrorMsg(String str){
		
		String error = "";
		// The error field is read only when the text mentions error_code and also parses as a JSON
		// object. Otherwise the result stays empty.
		if (str.contains("error_code")) {
			JSONObject jsObject;
			try {
				jsObject = new JSONObject(str);
				error =jsObject.optString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			error="";
		}
		return error;
	}
	
	/**获取系统时间**/
	public static String getSystemTime(){
		 SimpleDateFormat formatter = new SimpleDateFormat("");
	      Date curDate = new Date(System.currentTimeMillis());//获取当前时间
	      String   str   =   formatter.format(curDate);
	      System.out.println(str);
		return str;
	}
	
	/**只能输入数字的正则表达式**/
	private boolean isNum(String str){
		// Matches a whole string made only of digits and dots, including the empty string. The
		// pattern is compiled on every call.
		java.util.regex.Pattern p = java.util.regex.Pattern.compile("[0-9.]*");
		java.util.regex.Matcher m = p.matcher(str);
		return m.matches();
	}
	
	/**跳转到登录页面**/
	public static void jumpLoginActivity(final Context context) {
		// Starts the login screen directly from the given context. No extras or flags are added.
		Intent intentLogin = new Intent(context, PhoneLoginActivity.class);
		context.startActivity(intentLogin);
	}

	/**
     * 功能描述：随机生成10个随机数
     * @return
     */
    public static String randomNumber() {
        // 随机生成10个随机数
        int[] digits = new int[10];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digits.length; i++) {
            // Math.random() is below 1, so each digit falls in 0..9. Leading zeros are kept, so
            // the result is always ten characters long.
            digits[i] = (int)(Math.random() * 10);
            sb.append(digits[i]);
        }
        return sb.toString();
    }
	
	private float rotate(int monthAge){
		float angele = 0;
		
		// Linear mapping where 16 months equal 180 degrees, e.g. 8 gives 90 and 4 gives 45. Ages
		// above 16 exceed 180. The float literal prevents integer division from truncating to 0.
		angele = monthAge/16f*180;
		return angele;
	}

	//计算字符串的长度，匹配的字符计为两位
    public static int stringLength(String str){
        int strLength = 0;
        for(int i = 0; i < str.length(); i++){
            if(str.substring(i, i+1).matches("")){
                strLength = strLength +2;
            }else{
            	strLength ++;
            }
        }
        return strLength;
    }
	/**传递系统时间到服务器**/
	public static void threadTimeToWeb(final Context context, final String timestamp) {
		// The UserTime.recordeTime call runs on a new unnamed background thread. The caller
		// returns at once, and no result or exception reaches it. The thread holds a reference to
		// context until it finishes.
		new Thread(new Runnable(){
        	@Override
        	public void run() {
        		
        		UserTime.recordeTime(context, timestamp);
        	}
        }).start();
	}
	public static String timeDetail(String tmieString){
		// The current time is formatted here and then re-parsed below, which truncates it to whole
		// seconds to match the precision of tmieString.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		System.out.println(formatter.format(curDate));
        String date = formatter.format(curDate);
        String time = "";
        SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A null or empty tmieString, like a string that does not parse, leaves time at its
        // initial value.
        if(tmieString == null || tmieString.equals("")){
        	
        }else{
            try {   
                Date firstDate = dformat.parse(tmieString);
                Date secondDate = dformat.parse(date);                
                        
                // Each unit is derived from the one before it, and months are taken as 30 days.
                // For example, 2 days and 5 hours ago gives minutes=3180, hours=53, days=2 and
                // months=0, so the days branch applies. Ten days ago takes the weeks path, and
                // 10/7 gives 1.
                long diff = secondDate.getTime() - firstDate.getTime();
                long minutes = diff / (1000 * 60);
                long hours = minutes / (60);
                long days = hours / (24);
                long mounths = days / (30);
                if (mounths > 0) {
                	// A gap of three or more 30-day months gets its own bucket instead of a month
                	// count.
                	if(mounths >= 3){
                		time = "";
                	}else{
                		time = "" + mounths + "";
                	}
                } else {
                    if (days > 0) {
                    	if(days >= 7){
                    		time = "" + (days/7) + "";
                    	}else{
                    		time = "" + days + "";
                    	}
                    } else {
                        if (hours > 0) {
                            time = "" + hours + "";
                        } else {
                            // A time in the future gives negative minutes. Truncation toward zero
                            // makes the larger units 0, so only this check decides, and time keeps
                            // its initial value.
                            if (minutes >= 0) {
                            	if(minutes<=5){
                            		// Any gap from 0 to 5 minutes is shown as 刚刚 ("just now").
                            		time = "刚刚";
                            	}else{
                            		time = "" + minutes + "";
                            	}
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
	}
	/**时间戳转成年month**/
	public String currentUnixTimestamp(String month){
		// The current epoch time in milliseconds, kept as text so its digit count can be checked.
		String strTotal = "" + System.currentTimeMillis();//获取的毫秒
		if(!StringUtil.isEmpty(strTotal)){
			if(strTotal.length()==13){
				long nowTime = Long.valueOf(strTotal);
				if(!StringUtil.isEmpty(month)){
					// month holds seconds as text, and appending "000" scales it to milliseconds.
					// For example, "86400" becomes 86400000, one day later. Non-numeric text makes
					// Long.valueOf throw NumberFormatException, which is not caught.
					long mountTime = Long.valueOf(month+"000");
					long total  = nowTime + mountTime;
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");	
					Date curDate = new Date(Long.parseLong(total+""));//获取当前时间
					String date = formatter.format(curDate);
					return date;
				}else{
					return "";
				}
			}else{
				return "";
			}
		}else{
			return "";
		}
	}
	public static boolean versionRelease() {
		boolean isH = false;
		// Returns true when the release string is exactly "5.0.2" or the API level is 22 or
		// higher. Other API 21 releases and anything older return false.
		String mVersionName = android.os.Build.VERSION.RELEASE;
		int mv = Build.VERSION.SDK_INT;
		if ((mVersionName != null && !mVersionName.equals("")
				&& mVersionName.equals("5.0.2")) || (mv>21)) {
			isH = true;
		}
		return isH;
	}
	/**获取系统当前时间下的字符串类型的字符串**/
	public static String timestamp() {
		// Whole seconds since the epoch as decimal text. The division truncates the milliseconds.
		String time =Long.valueOf(System.currentTimeMillis()/1000).toString();
		return time;
	}
	
	/**判断vip时间还剩下多少天**/
	public static int vipDays(Context context) {
		// Stays -1 when the stored VIP check fails or the User object has no end date.
		int gap_count = -1;
		//判断是否为vip
		BaseCommon common = new BaseCommon();
		// VIP status comes from the "status_vip" preferences. The end date below comes from the
		// User object, so the two come from separate stores.
		boolean isVip = common.JudgeIsVip(context);
		if(isVip){//是vip
			User user = new User(context);
			String vip_end_at = user.getVip_end_at();
			if(!StringUtil.isEmpty(vip_end_at)){
				Date date = converToDate(vip_end_at);
			    // Counts days from now to the end date's local midnight, so the final VIP day
			    // itself counts as 0.
			    gap_count = getGapCount(date);
			}
		}
		return gap_count;
	}
	/**判断是否为vip**/
	public boolean JudgeIsVip(final Context context) {
		boolean flag = false;
		// The result is non-empty only when the stored flag is set and the stored date is not
		// before today. See getSharedIsVip.
		String vipTime = getSharedIsVip(context);
		if(vipTime == null || vipTime.equals("")){
			flag = false;
		}else{
			flag = true;
		}
		return flag;
	}
   /**
    * 计算出生至今的天数，失败时返回-1
    * @param birth
    * @return
    */
	public int calculationBirthDay(String birth) {
        int day = -1;
        try {
            // Negative day counts and any exception from DateUtil2.getDaysFromBirthday both leave
            // the result at -1.
            long days = DateUtil2.getDaysFromBirthday(birth);
            if(days >=0)
            {
                // The cast narrows the long without checking its range.
                day = (int)days;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }
	public void cleanService(Context context, Class class1,Class class2,Class class3){
		// Each service is stopped on its own. Stopping one that is not running is not an error.
		context.stopService(new Intent(context, class1));
		context.stopService(new Intent(context, class2));
		context.stopService(new Intent(context, class3));
	}
	/**清除宝宝的生日**/
	public void clearBirthdayAndGetToken(Context context) {
		// Only overwrites "birth" in "first_recorded" with an empty string. getBabyBirth and
		// judgeBirthday then treat the birth date as absent.
		BaseCommon commom = new BaseCommon();
		commom.sharedBabyBirth(context, "");
	}
	
	/**
	 * 功能描述：比较预产期是否已过预产期，如果传递时间大于预产期，则已过预产期
	 * 比较时间-当前时间
	 * @param productDate
	 * @return
	 */
	public int compareDate(String productDate) {
        // The sign is the reverse of compareDate2: -1 when productDate is after today, 1 when it
        // is before, and 0 for the same day. For example, a birthday next week gives -1, which
        // isPregnant treats as pregnancy.
        String DATE2 = DateUtil2.getFormateCreatedDate3();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(productDate);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return -1;
            } else if (dt1.getTime() == dt2.getTime()) {
                return 0;
            } else if (dt1.getTime() < dt2.getTime()) {
                return 1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only when parsing throws. Null input makes parse throw NullPointerException,
        // which the catch also absorbs, so it too returns 0.
        return 0;
    }
	
	/**比较时间是否过期**/
	public int compareTime(String savetime) {
        String DATE2 = getSystemTime();
        DateFormat df = new SimpleDateFormat("");
        try {
            Date dt1 = df.parse(savetime);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() >= dt2.getTime()) {
                return -1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return 1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
	
	/**偏好设置**/
	public void createSharedPrefences(Context context, String baby_id,String dateTime,int month_age) {
		// The preferences file is named by baby_id, so each baby gets its own file. spGetInventory
		// and spSetInventory use the same file.
		SharedPreferences sharedPreferences = context.getSharedPreferences(baby_id, Context.MODE_PRIVATE);
		Editor editer = sharedPreferences.edit();
		editer.putString("baby_id", baby_id);
		editer.putInt("baby_month_age", month_age);
		editer.putString("time", dateTime);
		// commit writes synchronously on the calling thread before returning.
		editer.commit();
	}
	
	public ProgressDialog dismissProgress(final Context context, ProgressDialog progress) {
		try {
			// Casts context to Activity. Any other context type throws ClassCastException, which
			// the catch absorbs, and the dialog stays on screen.
			if (context != null && !((Activity) context).isFinishing()) {
				if (progress != null) {
					progress.dismiss();
					// Clears only the local parameter. Callers see the change only by assigning
					// the return value back to their own field, and they get the same dialog back
					// when nothing was dismissed.
					progress = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progress;
	}
	
	/**获取订单号和金额，从而获取签名**/
	public void getAlipay(Context context, String imgUrl,String name) {
		//获取签名
		StringBuilder sb = new StringBuilder();
		// Builds the payment page URL from the configured base URL with access_token, num and
		// product_id. The imgUrl argument goes into num and name goes into product_id. The values
		// are appended as given.
		sb.append(AppConfig.getOauthUrl());
		sb.append("payment/alipay_web");
		sb.append("?");
		sb.append("access_token=");
		AccessToken access_token = new AccessToken();
		String token = access_token.getAccessToken(context);
		sb.append(token);
		sb.append("&");
		sb.append("num=");
		sb.append(imgUrl);
		sb.append("&");
		sb.append("product_id=");
		sb.append(name);
		String url = sb.toString();
		// The page is shown in OfficialActivity, which receives it through the "url" extra.
		Intent intent = new Intent(context, OfficialActivity.class);
		intent.putExtra("url", url)
		.putExtra("title", "")
		.putExtra("picurl", "");
		context.startActivity(intent);
	}

	/**单商品支付**/
	public void getAlipayUrl(Context context, String album_id,String entry) {
		//获取签名
		StringBuilder sb = new StringBuilder();
		// Same URL shape as getAlipay, except that it carries product_id from album_id plus an
		// entry parameter instead of num.
		sb.append(AppConfig.getOauthUrl());
		sb.append("payment/alipay_web");
		sb.append("?");
		sb.append("access_token=");
		AccessToken access_token = new AccessToken();
		String token = access_token.getAccessToken(context);
		sb.append(token);
		sb.append("&");
		sb.append("product_id=");
		sb.append(album_id);
		sb.append("&");
		sb.append("entry=");
		sb.append(entry);
		String url = sb.toString();
		Intent intent = new Intent(context, OfficialActivity.class);
		intent.putExtra("url", url)
		.putExtra("title", "")
		.putExtra("picurl", "");
		context.startActivity(intent);
	}
	/**sp获取生日时间**/
	public String getBabyBirth(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("first_recorded", Context.MODE_PRIVATE);  
	    // Written by sharedBabyBirth. An empty result means no birth date has been stored or it
	    // was cleared.
	    String birth = sharedPreferences.getString("birth", "");
	    return birth;
	}
	
	/**获取购买页面的个人信息**/
	public String[] getBuyInfo(Context context) {
		String[] info;
		SharedPreferences sharedPreferences= context.getSharedPreferences("buy_user_info",    
				            Context.MODE_PRIVATE);    
		//使用getString方法获得value，注意第2个参数是value的默认值    
		String name =sharedPreferences.getString("name","");
		String phone =sharedPreferences.getString("","");
		String address =sharedPreferences.getString("address","");
		String city_id =sharedPreferences.getString("city_id","");
		// The array order is fixed as name, phone, address, city_id, matching the keys saveBuyInfo
		// writes.
		info = new String[]{name,phone,address,city_id};
		return info;
	}
	
	/**
	 * 登录过程中移除冲
	 * @param context
	 * @param id
	 * @return
	 */
	public String getDelArray(Context context,String id) {
		// Adds id to the comma-separated list stored under "array". For example, stored "3,5" with
		// id "7" returns "3,5,7", and an empty store returns "7". Nothing is written back.
		StringBuffer sb  = new StringBuffer();
		SharedPreferences sharedPreferences= context.getSharedPreferences("array_coll",    
				            Context.MODE_PRIVATE);  
		String typeIds =sharedPreferences.getString("array","");
		
		sb.append(typeIds);
		
		if(typeIds == null || typeIds.equals("")) {
			sb.append(id);
		}else {
			String userId = ","+id;
			sb.append(userId);
		}
		
		return sb.toString();
	}
	
	/** 获得IMEI唯一标识符 **/
	public String getDeviceId(Context context) {
		TelephonyManager tm = null;
		// Returns whatever TelephonyManager reports. The platform requires the phone-state
		// permission for getDeviceId.
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**获取第一次是否是直接进入点击menu到宝宝进入的**/
	public boolean getJustEnterStatus(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("just_enter_status", Context.MODE_PRIVATE);  
		// Written by setJustEnterStatus. It reads false until that method has stored a value.
		boolean isJustEnter = sharedPreferences.getBoolean("isJustEnter", false);
		return isJustEnter;
	}
	
	/**本地通知的存储***/
	public Object[] getLocalNotification(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("push_notification", Context.MODE_PRIVATE);  
	    int times = sharedPreferences.getInt("times", 0);
	    String date = sharedPreferences.getString("date", "0");
	    boolean isFirstEnter = sharedPreferences.getBoolean("isFirstEnter", true);
	    // The values come back boxed as Integer, String and Boolean in this order, so callers must
	    // cast by position. The defaults are 0, "0" and true, and setLocalNotification writes all
	    // three.
	    Object[] obj = {times,date,isFirstEnter};
	    return obj;
	}

	/**获取好新闻消息标记**/
	public boolean getNewsStatus(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("news_status", Context.MODE_PRIVATE);  
		// Written by sharedNewsStatus. It defaults to false.
		boolean isChangeNews = sharedPreferences.getBoolean("change_news", false);
		return isChangeNews;
	}
	
	public String getSharedIsVip(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("status_vip", Context.MODE_PRIVATE);  
	    boolean is_vip = sharedPreferences.getBoolean("is_vip", false);
		String gap = "";
	    if(is_vip){
	    	String time = sharedPreferences.getString("time", "");
	    	// compareDate returns 1 only for a stored date before today, which clears the result.
	    	// A date of today or later, or one that does not parse and so yields 0, is returned
	    	// unchanged.
	    	int count = compareDate(time);
	    	if(count > 0){
				gap = "";
			}else{
				gap = time;
			}
	    }else{
	    	gap = "";
	    }
	    return gap;
	}
	
	public int getStatusBarHeight(Context context){ 
        int result = 0; 
        // Looks up the platform's own status bar dimension by name. If the resource is absent, the
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen","android"); 
	        if (resourceId > 0) { 
	        	result = context.getResources().getDimensionPixelSize(resourceId); 
	        }
        return result; 
    }
	public void getStoplayStatus(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("story_play_status", Context.MODE_PRIVATE);  
	    //判断播放内的状态
	    String play_status = sharedPreferences.getString("play_status", "");
	    String event = "";
	    // The duration is reported only after sharedStoplayStatus has stored a status and its
	    // start time.
	    if(play_status != null && !play_status.equals("")){
	    	if(play_status.equals("offline_play")){
	    		event = "";
	    	}
	    	// This is the time in milliseconds saved by sharedStoplayStatus. The duration sent is
	    	// now minus that start. Nothing is reset afterwards, so repeated calls measure from
	    	// the same start.
	    	long where_get_time = sharedPreferences.getLong("time", 0);
	    	long now_get_time = new Date().getTime();
    		if(where_get_time != 0){
    			MobclickAgent.onEventDuration(context, event, now_get_time - where_get_time);
    		}
    	}
	}
    
	/**获得是否显示test状态**/
	public boolean getTestEnterStatus(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("test_enter_status", Context.MODE_PRIVATE);  
		// Written by spTestEnterStatus. It defaults to false.
		boolean isShowTest = sharedPreferences.getBoolean("is_show_test", false);
		return isShowTest;
	}
	
	public String getType(String type) {
		// The default applies only to a null or empty type.
		String typeString = "search";
		if (type != null && !type.equals("")) {
			// Non-numeric text throws NumberFormatException, which is not caught. Codes 44 and 45
			// map to news, and 47, 48 and 51 map to game. Any other number falls to the default
			// branch.
			int indexType = Integer.valueOf(type);
			switch (indexType) {
			case 44:
			case 45:
				typeString = "news";
				break;
			case 47:
			case 48:
				typeString = "game";
				break;
			case 51:
				typeString = "game";
				break;
			default:
				typeString = "";
				break;
			}
		}
		return typeString;
	}
	
	public long getUnixTimestamp(String time) {
		long timestamp = 0;
		SimpleDateFormat sdate = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdate.parse(time);
			// The result is in milliseconds, not seconds, at local midnight of the given day. A
			// parse failure returns 0. A null time throws NullPointerException, which this catch
			// does not cover.
			timestamp = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timestamp;
	}
	
	/**
	 * get the specific day of the week.
	 * 
	 * @param time
	 * @return
	 */
	public String getWeek(String time) {
		String Week = "";
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the Calendar keeps the current time, so the weekday tested below
			// is today's.
			c.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "";
		}
		return Week;
	}
	
	/**购买服务**/
	public void gotoBuyVip(Context context, String type) {
		//功能点击次数统计
		MobclickAgent.onEvent(context, "click_the_buy_button");
		
		// The analytics click event is logged before the purchase screen opens. The "type" extra
		// is passed through unchanged.
		Intent intent = new Intent(context, BuyVipActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	
	/**跳到商城地址**/
	public  void gotoShopAddress(Context context){
		// The shop page URL carries the user's email and a sign computed by CommonUtils.md5 over
		// that same email. Each part reads a new User for the email.
		CommonUtils commonUtils =  new CommonUtils();
		Intent intent = new Intent(context, OfficialActivity.class);
	    intent.putExtra("url", "http://shop.example/index.php/facebook/customer_account/connect/?email="
	                    +new User(context).getEmail()+"&sign="
	                    + commonUtils.md5(new User(context).getEmail()+"")).putExtra("title", "")
	            .putExtra("picurl", "");
	    context.startActivity(intent);
	}
	
	public void hideSoftKeyboard(Context activity) { 
		// Works only on an Activity, because it casts; another context type throws
		// ClassCastException. The window token comes from the focused view, so nothing happens
		// when no view has focus.
		if (((Activity) activity).getCurrentFocus() != null) {
			((InputMethodManager) ((Activity) activity).getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(((Activity) activity).getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**判断是否包含**/
	public boolean isContain(String str, String[] strs) {
		boolean result = false;
		// A null or empty array returns false before the loop.
		if (strs == null || strs.length == 0) {
			return result;
		}
		for (int i = 0; i < strs.length; i++) {
			// Calls equals on each element, so a null element throws NullPointerException, and a
			// null str never matches.
			if (strs[i].equals(str)) {
				return true;
			}
		}
		return result;
	}
	
	public boolean isMobileNum(String mobiles){
		Pattern p = Pattern.compile("");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	public boolean isNumeric(String str) {
		boolean flag = false;
		// Null and empty strings are not numeric.
		if (str == null || str.equals("")) {
			flag = false;
		} else {
			//1.char[] ch = str.toCharArray(); 得到字符数组
			char[] ch = str.toCharArray();
			//2.判断数组中的每一位是否都是数字
			for (int i = 0; i < ch.length; i++) {
				//如果ch[i](每一次循环字符)只要有一位不是数字,即结束方法
				if(!this.isNum(ch[i]+"")){
					// Returns false as soon as one character fails isNum.
					return flag;
				}
			}
			// Every character passed. Because isNum allows '.', strings such as "." or "1.2.3"
			// count as numeric here, while "-1" does not.
			flag = true;
		}
		return flag;
	}
	
	/**判断是否是孕期**/
	public boolean isPregnant(Context context){
		boolean flag =false;
		Baby baby = new Baby(context);
		String b_sex = baby.getB_sex();
		// A b_sex of "2" counts as pregnancy on its own, without looking at the birthday.
		if(b_sex !=null && !b_sex.equals("") && b_sex.equals("2")){
			flag = true;
		}else{
			//判断生日时间
			String birthday = baby.getBirthday();
			// compareDate returns -1 only for a birthday after today. A birthday of today or
			// earlier, or one that does not parse, yields false.
			int count= compareDate(birthday);
			if(count<0){
				flag = true;
			}else{
				flag = false;
			}
		}
		return flag;
	}
	
	/**判断生日的函数**/
	public void judgeBirthday(Context context, Class<?> cls) {
		// The checks run in order: no network shows a toast and stops, a logged-in user stops, and
		// only then is the stored birth date consulted.
		if(!new DeviceUtil().isNetworkConnected(context)){
			new DeviceUtil().showToast(context,"");				
			return;
		}
		
		if(User.isLogin(context) ){			
			return;
		}
		// The target screen is opened only when "first_recorded" holds no birth date.
		if(getBabyBirth(context)==null||getBabyBirth(context).equals("")){
			context.startActivity(new Intent(context,cls));
		}	
	}
	
	public boolean judgeIsPregnancy(Context context) {
		// Starts as true, so a logged-out user with no stored birth date is treated as pregnancy.
		boolean is_show_pregnancy = true;
		try {
			if (User.isLogin(context)) {
				String b_sex = new Baby(context).getB_sex();
				// For a logged-in user, only a b_sex of exactly "2" keeps the result true.
				if (b_sex != null && !b_sex.equals("") && b_sex.equals("2")) {
					is_show_pregnancy = true;
				} else {
					is_show_pregnancy = false;
				}
			} else {
				String birth = new BaseCommon().getBabyBirth(context);
				System.out.println("birth :"+birth);
				if (!StringUtil.isEmpty(birth)) {
					int compare_date = new BaseCommon().compareDate(birth);
					// A birth date of today or earlier, or one that does not parse (compareDate
					// gives 0), turns the result false. A future date keeps it true.
					if (compare_date >= 0) {
						is_show_pregnancy = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading the stores ends with false.
			is_show_pregnancy = false;
		}
		return is_show_pregnancy;
	}
	
	/**
	 * 手机号中间四位替换为****
	 **/
	public String phoneStar(String str) {
		String replacePhone = "";
		// Only an 11-character string is masked. It keeps the first 3 and last 4 characters, so
		// "12345678901" becomes "123****8901". Any other input returns an empty string.
		if (!StringUtil.isEmpty(str) && str.length() == 11) {
			String q = str.substring(0, 3);
			String h = str.substring(7, 11);
			replacePhone = q+"****" + h;
		}
		return replacePhone;
	}
	
	public DisplayImageOptions picCircleOptions(Context context){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(new ImageUtils().dpToPx(context, 35.0f))).build();
		return options;
	}
	
	public Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, halving memory for opaque
		// images.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// These two flags let older Android versions reclaim and share the decoded pixels. Newer
		// platform versions ignore them.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null when the resource is not a decodable image.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		return bitmap;
	}

	public List<String> removeRepeatArray(String[] str) {
		// The TreeSet drops duplicates and keeps natural string order. A null element makes add
		// throw NullPointerException.
		TreeSet<String> ts = new TreeSet<String>();
		List<String> list = new ArrayList<String>();
		if (str != null && str.length > 0) {
			for (int i = 0; i < str.length; i++) {
				ts.add(str[i]);
			}
			String[] array = new String[ts.size()];
			for (int i = 0; i < array.length; i++) {
				// pollFirst drains the set in ascending order, so {"b","a","b"} becomes ["a","b"].
				// A null or empty array gives an empty list.
				array[i] = ts.pollFirst();
				list.add(array[i]+"");
			}
		}
		return list;
	}
	
	public int resIdDrawable(Context context, String namePrefix, String nameSuffix){
    	// The joined name is looked up as a field of the app's drawable R class, e.g. "ic_" plus
    	// "home" finds R.drawable.ic_home. A missing name returns 0.
    	int resIdDrawable = getDrawableId(context, namePrefix+nameSuffix, ".R$drawable");
    	return resIdDrawable;
    }
	/**
	 * 
	 * @param months 月份数
	 * @param imgPic 图片
	 */
	public void rotateAnim(final String months,final ImageView imgPic){

		// Waits for layout so that getWidth and getHeight return real sizes rather than 0.
		imgPic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes the animation start once, not on every later
				// layout pass.
				imgPic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				//获取控件的宽高
				float width = imgPic.getWidth();
				// The pivot is the right edge at half height, so the image swings around its
				// right-middle point.
				float centerX =width;
				
				float centerY = imgPic.getHeight()/2f;
				float toDegrees =0 ;
				if(months!=null&&!months.equals("")){
					// The angle follows rotate(), e.g. "8" gives 90 degrees. Non-numeric text
					// throws NumberFormatException inside this layout callback.
					toDegrees = rotate(Integer.valueOf(months));
				}
				
				
				
				System.out.println("centerY :"+centerY);
				RotateAnimation anim = new RotateAnimation(0, toDegrees, centerX, centerY);
				anim.setDuration(1500);
				//设置为true
				anim.setFillAfter(true);
				
				anim.setRepeatCount(0);
				// Mode 1 is Animation.RESTART. With a repeat count of 0 it has no visible effect,
				// and setFillAfter keeps the final angle on screen.
				anim.setRepeatMode(1);
				imgPic.startAnimation(anim);
			}
		});
		
	}
	public Bitmap rotateBmp(Context context , int resid,int monthAge){
		// The full-size resource bitmap is decoded with default options.
		Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), resid);  
        int bmpWidth=bitmap.getWidth();  
        int bmpHeight=bitmap.getHeight();  
          
        Matrix matrix = new Matrix();  
        float angle = 0;
        angle = rotate(monthAge);
        // The rotation is about the origin. createBitmap sizes the result to the rotated bounds,
        // so 90 degrees swaps width and height. The true flag smooths the rotated pixels.
        matrix.postRotate(angle);
        //创建一个新的bitmap  
        Bitmap rotateBitAnddem=Bitmap.createBitmap(bitmap,0,0,bmpWidth,bmpHeight,matrix,true);
        
		return rotateBitAnddem;
	}
	
	/**保存购买人的信息**/
	public void saveBuyInfo(Context context, String name,
            String phone, String address, String city_id) {
		// Writes the four fields that getBuyInfo reads back, under the same keys.
		Editor sharedata = context.getSharedPreferences("buy_user_info",Context.MODE_PRIVATE).edit();      
		sharedata.putString("name",name);
		sharedata.putString("",phone);
		sharedata.putString("address",address);
		sharedata.putString("city_id",city_id);
		sharedata.commit();
	}
	
	public void saveCityId(Context context,String location) {
		// Stored as "location" in the "USER" preferences file.
		Editor editor = context.getSharedPreferences("USER", Context.MODE_PRIVATE)
				.edit();
		editor.putString("location", location);
		editor.commit();
	}
		
	/**发送note广播**/
	public void sendBroadCastReceiver(Context context) {
		Intent intent = new Intent();
		// An implicit broadcast carrying only an action. Only receivers registered for this action
		// string get it.
		intent.setAction("com.renlavex.babyplan.note");
		context.sendBroadcast(intent);
	}
	
	/**发送birth广播**/
	public void sendBroadCastReceiverBirthAndTest(Context context) {
		Intent intent = new Intent();
		// Same pattern as sendBroadCastReceiver, with the separate birth action.
		intent.setAction("com.renlavex.babyplan.birth");
		context.sendBroadcast(intent);
	}
	
	/**保存第一次进入**/
	public void setJustEnterStatus(Context context, boolean isJustEnter) {
		Editor sharedData = context.getSharedPreferences("just_enter_status",Context.MODE_PRIVATE).edit();
		// Read back by getJustEnterStatus.
		sharedData.putBoolean("isJustEnter", isJustEnter);
		sharedData.commit();
	}
	
	/**本地通知的存储**/
	public void setLocalNotification(Context context, int times, String date, boolean isFirstEnter) {
		// Stores the three values that getLocalNotification returns as an array.
		Editor sharedData = context.getSharedPreferences("push_notification",Context.MODE_PRIVATE).edit();
	    //存入数据      
	    sharedData.putInt("times", times);
	    sharedData.putString("date", date);
	    sharedData.putBoolean("isFirstEnter", isFirstEnter);
	    sharedData.commit();
	}
	
	/**偏好设置 存本**/
	public void sharedBabyBirth(Context context, String birth) {
		// getBabyBirth reads this value, and clearBirthdayAndGetToken overwrites it with an empty
		// string.
		Editor sharedata = context.getSharedPreferences("first_recorded", Context.MODE_PRIVATE).edit();
		sharedata.putString("birth", birth);
		sharedata.commit();
	}
	
	public void sharedIsVip(Context context, String endDate) {
		// Both branches delegate to spVip, and a null endDate is passed on as an empty string.
		if(endDate != null && !endDate.equals("")){
			spVip(context, endDate);
		}else{
			spVip(context, "");
		}
	}
	
	/**存储好新闻的消息标记**/
	public void sharedNewsStatus(Context context, boolean isChangeNews) {
		// Read back by getNewsStatus.
		Editor sharedata = context.getSharedPreferences("news_status", Context.MODE_PRIVATE).edit();
		sharedata.putBoolean("change_news", isChangeNews);
		sharedata.commit();
	}
	
	public void sharedStoplayStatus(Context context, String play_status) {
		// The start time saved with the status lets getStoplayStatus report how long has passed
		// since.
		Editor sharedata = context.getSharedPreferences("story_play_status", Context.MODE_PRIVATE).edit();
		sharedata.putString("play_status", play_status);
		sharedata.putLong("time", new Date().getTime());
		sharedata.commit();
	}
	/**添加自定义公用弹框**/
	public void showDialog(final Context mContext,String content) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		// AlertDialog installs its own layout when shown, so the custom content view below must be
		// set after show() or it would be replaced.
		dialog.show();
		
		Window window = dialog.getWindow();
		window.setContentView(R.layout.define_dialog_view);
        
		TextView title_tv = (TextView) window.findViewById(R.id.tv_dialog_content);
		title_tv.setText(content);
		
		Button cancel = (Button)window.findViewById(R.id.btn_cancel);
		Button confirm = (Button)window.findViewById(R.id.btn_confirm);
		
		//取消点击事件
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm opens the login screen and then closes the dialog. Cancel only closes
				// it.
				jumpLoginActivity(mContext);
				dialog.dismiss();
			}
		});
		
	}	
	
	public ProgressDialog showProgress(
			ProgressDialog progress, Context context,String message) {
		// The passed-in dialog is replaced, not reused. Callers must keep the returned one and
		// later pass it to dismissProgress.
		progress = ProgressDialog.show(context, "", message);
		// Lets the user close the dialog with Back, even while the work it covers is still
		// running.
		progress.setCancelable(true);
		return progress;
	}
	
	public HashSet<Integer> spGetInventory(Context context, String baby_id){
		SharedPreferences sharedPreferences = context.getSharedPreferences(baby_id, Context.MODE_PRIVATE);  
		String inventory_value = sharedPreferences.getString("inventory_value", "");
		HashSet<Integer> num = new HashSet<Integer>();
		if(inventory_value != null && !inventory_value.equals("")){
			// Expects comma-separated integers, as written by spSetInventory. For example, "3,,7"
			// gives {3,7}, because empty pieces are skipped.
			String[] sourceStrArray = inventory_value.split(",");
			for (int i = 0; i < sourceStrArray.length; i++) {
				String str = sourceStrArray[i].toString();
				if(str != null && !str.equals("")){
					// A piece that is not a plain integer, such as " 4", throws
					// NumberFormatException, which is not caught. The HashSet removes repeats and
					// keeps no order.
					num.add(Integer.valueOf(str));
				}
			}
		}
		return num;
	}
	
	/**
	 * 获取排序方式
	 * @param context
	 * @return
	 */
	public int spGetOrder(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("sp_order", Context.MODE_PRIVATE);
		// Defaults to 1 until spSetOrder stores a value.
		int order_value = sharedPreferences.getInt("order_value", 1);
		return order_value;
	}
	
	public boolean spGetRecodePregnancy(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("sp_recode_pregnancy", Context.MODE_PRIVATE);  
		// Written by spSetRecodePregnancy. It defaults to false.
		boolean isPregnancy = sharedPreferences.getBoolean("is_pregnancy", false);
		return isPregnancy;
	}
	
	/**三级目录的保存数据**/
	public String spGetTopicValue(Context context) {
		// Reads the same preferences file and key that spSaveTopicValue writes.
		SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);  
	    String strTop = sharedPreferences.getString("topic", "");
	    return strTop;
	}
	
	/**保存会员状态和到期时间**/
	public void spNewVip(Context context, boolean flag,String time) {
		// Stores the flag and date exactly as given. Unlike spVip, it does not compare the date
		// with today first.
		Editor sharedData = context.getSharedPreferences("status_vip", Context.MODE_PRIVATE).edit();
	    sharedData.putBoolean("is_vip", flag);
	    sharedData.putString("time", time);
	    sharedData.commit();
	}
	
	public void spSaveTopicValue(Context context, String topic) {
		Editor sharedData = context.getSharedPreferences("", Context.MODE_PRIVATE).edit();
	    sharedData.putString("topic", topic);
	    sharedData.commit();
	}
	
	public void spSetInventory(Context context, String baby_id, String mStatuesString){
		// The string is stored as given. spGetInventory later parses it as comma-separated
		// integers.
		Editor sharedData = context.getSharedPreferences(baby_id, Context.MODE_PRIVATE).edit();
	    sharedData.putString("inventory_value", mStatuesString);
	    sharedData.commit();
	}
	
	public void spSetOrder(Context context, int order) {
		Editor sharedData = context.getSharedPreferences("sp_order", Context.MODE_PRIVATE).edit();
		// Read back by spGetOrder.
		sharedData.putInt("order_value", order);
		sharedData.commit();
		
	}
	
	public void spSetRecodePregnancy(Context context, boolean isPregnancy) {
		// Read back by spGetRecodePregnancy.
		Editor sharedData = context.getSharedPreferences("sp_recode_pregnancy", Context.MODE_PRIVATE).edit();
	    sharedData.putBoolean("is_pregnancy", isPregnancy);
	    sharedData.commit();
	}
	
	public void spTestEnterStatus(Context context, boolean isShowTest) {
		// Read back by getTestEnterStatus.
		Editor sharedata =context.getSharedPreferences("test_enter_status", Context.MODE_PRIVATE).edit();  
	    sharedata.putBoolean("is_show_test", isShowTest);  
	    sharedata.commit();
	}
	public void spVip(Context context, String endDate) {
		Editor editor = context.getSharedPreferences("status_vip", Context.MODE_PRIVATE).edit();
		if(endDate != null && !endDate.equals("")){
			// An end date of today or later (compareDate2 gives 0 or 1) keeps VIP with that date,
			// and an earlier date clears both values. An end date that does not parse also gives 0
			// and is stored as VIP.
			int compare_date = compareDate2(endDate);
			if (compare_date >= 0) {
		    	editor.putBoolean("is_vip", true);
		    	editor.putString("time", endDate);
		    } else {
		    	editor.putBoolean("is_vip", false);
		    	editor.putString("time", "");
		    }
		}else{
			editor.putBoolean("is_vip", false);
	    	editor.putString("time", "");
		}
	    editor.commit();
	}
	/**电话号中间打空格**/
	public String splitPhoneNum(String phone){
		StringBuilder builder = new StringBuilder(phone);
		// Reversing lets the spaces be counted from the right-hand end. Groups of four start from
		// the last digit.
		builder.reverse();
		int length = builder.length();
		// Each insertion adds a character, so the step is 5. For example, "12345678901" reversed
		// gets spaces at 4 and 9 and reads "123 4567 8901" once reversed back. The bound stays at
		// the original length.
		for (int i = 4; i < length; i +=5)
		builder.insert(i,' ');
		builder.reverse();
		return builder.toString();
	}
	
	/**传递进去要设置粗体的控件以及字体大小**/
	public void wordBold(TextView view, float bSize) {
		TextPaint tp = view.getPaint();
		// Fake bold thickens the strokes through the paint instead of switching to a bold
		// typeface.
		tp.setFakeBoldText(true);
		// The size is taken in scaled pixels, the default unit of TextView.setTextSize(float).
		view.setTextSize(bSize);
	}
}
