/*
 * Models one test question and holds static calls that post test answers to the server and turn
 * its reply into app objects. DoTestByCategoryByAnswer sends per-question answers and returns what
 * WebService.getErrorMessage derives from the response. getTestCategoryByAnswer sends each
 * TestSubject's answer keyed by its artical_id. getTestOrGameUseGson then uses the isTest flag to
 * read the reply either as another list of questions or as a result with a score and games, and
 * calls parseGame to mark the head of some game groups. Gson fills instances from the artical
 * arrays of the reply.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.webservice.WebService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSubject {
	
	private String category_id;
	private String information_id;
	private String title;
	private String pic_url;
	private String content;
	private String artical_id;
	private List<TestKeyword> keyword;
	private List<TestKeyword2> keyword2;
	/**
	 * Chosen answer for this question; getTestCategoryByAnswer posts it as answer[artical_id].
	 * toString leaves it out.
	 */
	private int answer;
	
	
	/**
	 * The controller/action query goes straight after AppConfig's base URL, with no separator
	 * added here.
	 */
	private static String DO_TEST_BY_CATEGORY(Context context){
		StringBuffer sb = new StringBuffer();
		sb.append(new AppConfig().getBodooUrl(context));
		sb.append("controller=artical&action=DoTestByCategoryAndroid2");
		return sb.toString();
	}
	
	/**
	 * Posts the child's levels, a date, a fixed version tag and one field per answer; e.g. a
	 * TestAnswer with questions "5" and answer "B" becomes answer[5]=B. Returns what
	 * getErrorMessage yields from the raw reply, which may be null; the params and the result are
	 * logged in both cases.
	 */
	public static final String DoTestByCategoryByAnswer(Context context,String email,String baby_id,String category_id,String biglevel,
			String cognitivelevel,String actionlevel,String motionlevel,String languagelevel,String date,List<TestAnswer> testAnswers){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		nvps.add(new BasicNameValuePair("email", email));
		nvps.add(new BasicNameValuePair("baby_id", baby_id));
		nvps.add(new BasicNameValuePair("category_id", category_id));
		nvps.add(new BasicNameValuePair("biglevel", biglevel));
		nvps.add(new BasicNameValuePair("cognitivelevel", cognitivelevel));
		nvps.add(new BasicNameValuePair("actionlevel", actionlevel));
		nvps.add(new BasicNameValuePair("motionlevel", motionlevel));
		nvps.add(new BasicNameValuePair("languagelevel", languagelevel));
		nvps.add(new BasicNameValuePair("date", date));
		nvps.add(new BasicNameValuePair("version","android2.1"));
		
		// testAnswers must be non-null, since the for-each loop dereferences it.
		for(TestAnswer testAnswer:testAnswers){
			nvps.add(new BasicNameValuePair("answer["+testAnswer.getQuestions()+"]",testAnswer.getAnswer()));
		}
		
		String result = WebService.postForm(DO_TEST_BY_CATEGORY(context), nvps);
		result = WebService.getErrorMessage(result);
		if (result == null){
			LogUtil.logDebugMessage("params:" + nvps);
			LogUtil.logDebugMessage("DoTestByCategory:" + result);
			result = null;
		}else {
			LogUtil.logDebugMessage("params:" + nvps);
			LogUtil.logDebugMessage("DoTestByCategory:" + result);
		}
		return result;
	}

	private static String GET_RESUTL_BY_ANSWER(Context context){
	StringBuffer sb = new StringBuffer();
	sb.append(new AppConfig().getBodooUrl(context));
	sb.append("controller=test&action=GetResutlByAnswer");
	
	return sb.toString();
}

		/**
		 * Posts profile fields and, when testSubjects is non-null, one answer[artical_id] field
		 * per subject; e.g. artical_id "12" with answer 3 gives answer[12]=3. A null reply returns
		 * null; otherwise getTestOrGameUseGson builds the result.
		 */
		public static Object[] getTestCategoryByAnswer(Context context,String email,String bid,
		String age,String testage,List<TestSubject> testSubjects,String sex,String version){
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			
			nvps.add(new BasicNameValuePair("email", email));
			nvps.add(new BasicNameValuePair("bid", bid));
			nvps.add(new BasicNameValuePair("age", age));
			nvps.add(new BasicNameValuePair("testage",testage));
			nvps.add(new BasicNameValuePair("sex", sex));
			nvps.add(new BasicNameValuePair("version", version));
			if(testSubjects!=null){
				for(TestSubject testSubject:testSubjects){
					nvps.add(new BasicNameValuePair("answer["+testSubject.getArtical_id()+"]",testSubject.getAnswer()+""));
				}
			}
			String result = WebService.postForm(GET_RESUTL_BY_ANSWER(context), nvps);
			if (result == null){
				return null;
			}else{
				return getTestOrGameUseGson(result);
			}
		}

		/**
		 * Returns null when isCodeOk rejects the reply or a JSONException occurs; otherwise a
		 * five-element array {list, testage, score, share_url, credits}. Element 0 is a
		 * List<TestSubject> when isTest is non-zero, else a List<TestGame>.
		 */
		private static Object[] getTestOrGameUseGson(String content){
			Object[] object = null;
			boolean test = false;
			String credits = "";
			String share_url = "";
			int testage = -1;
			TestScore ts = null;
			List<TestGame> testGames = null;
			if (!WebService.isCodeOk(content)){
				object = null;
			}else {
				try {
					JSONObject json = new JSONObject(content);
					// optInt gives 0 for a missing isTest or testage, so a reply without isTest is
					// read as a result, not as more questions.
					int testFlag = json.optInt("isTest");
					test = testFlag==0?false:true;
					testage = json.optInt("testage");
					credits = json.optString("credits");
					share_url = json.optString("share_url");
					if (test){
						// Question branch: only folder[0].artical is read and the score slot stays
						// null. getJSONObject throws JSONException when folder has no entry 0, and
						// the method then returns null.
						JSONArray jsonArray = json.optJSONArray("folder").getJSONObject(0).optJSONArray("artical");
						Type type = new TypeToken<List<TestSubject>>(){}.getType();
						Gson gson = new Gson();
						List<TestSubject> testSubjects = gson.fromJson(jsonArray.toString(), type);
						return new Object[]{testSubjects,testage,ts,share_url,credits};
					}else {
						Type type = new TypeToken<TestScore>(){}.getType();
						Gson gson = new Gson();
						JSONObject jsonScore = json.optJSONObject("score");
						if(jsonScore!=null){
							LogUtil.logDebugMessage("score.toString():" + jsonScore.toString());
							ts = gson.fromJson(jsonScore.toString(), type);
						}
						// The result branch reads two "up" groups and two "folder" groups, each
						// one an artical array.
						JSONArray jsonArray1 = json.optJSONArray("up").optJSONObject(0).optJSONArray("artical");
						JSONArray jsonArray2 = json.optJSONArray("up").optJSONObject(1).optJSONArray("artical");
						JSONArray jsonArray3 = json.optJSONArray("folder").getJSONObject(0).optJSONArray("artical");
						JSONArray jsonArray4 = json.optJSONArray("folder").getJSONObject(1).optJSONArray("artical");
						Type type1 = new TypeToken<LinkedList<TestGame>>(){}.getType();
						// Games are joined in the order up[0], up[1], folder[0], folder[1]. The
						// head of up[0] is marked "up" and the head of folder[0] "down", other
						// games in those two groups get "", and games from up[1] and folder[1]
						// keep the status Gson set.
						testGames = new ArrayList<TestGame>();
						testGames.addAll(parseGame(true,type1,jsonArray1.toString(),"up"));
						testGames.addAll(parseGame(false,type1,jsonArray2.toString(),""));
						testGames.addAll(parseGame(true,type1,jsonArray3.toString(),"down"));
						testGames.addAll(parseGame(false,type1,jsonArray4.toString(),""));
						return new Object[]{testGames,testage,ts,share_url,credits};
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			return object;
		}
		// with isFirst set, the first game gets the given status and all others an empty one
		private static List<TestGame> parseGame(boolean isFirst,Type type,String json,String str){
			Gson gson = new Gson();
			LinkedList<TestGame> tempGames = gson.fromJson(json, type);
			List<TestGame> testGames = new ArrayList<TestGame>();
			// i starts at -1 and is incremented before the check, so the first game sees index 0;
			// without isFirst every status is left as parsed.
			int i = -1;
			Iterator<TestGame> iterator = tempGames.iterator();
			while(iterator.hasNext()){
				i++;
				TestGame game = iterator.next();
				if(isFirst){
					if(i==0){
						game.setStatus(str);
					}else{
						game.setStatus("");
					}
				}
				testGames.add(game);
			}
			return testGames;
		}
	
	public String getCategory_id() {
		return category_id;
	}
	public String getInformation_id() {
		return information_id;
	}
	public String getTitle() {
		return title;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getContent() {
		return content;
	}
	public String getArtical_id() {
		return artical_id;
	}
	public List<TestKeyword> getKeyword() {
		return keyword;
	}
	public List<TestKeyword2> getKeyword2() {
		return keyword2;
	}
	public void setCategory_id(String categoryId) {
		category_id = categoryId;
	}
	public void setInformation_id(String informationId) {
		information_id = informationId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPic_url(String picUrl) {
		pic_url = picUrl;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setArtical_id(String articalId) {
		artical_id = articalId;
	}
	public void setKeyword(List<TestKeyword> keyword) {
		this.keyword = keyword;
	}
	public void setKeyword2(List<TestKeyword2> keyword2) {
		this.keyword2 = keyword2;
	}
	public int getAnswer() {
		return answer;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	@Override
	public String toString() {
		return "TestSubject [category_id=" + category_id + ", information_id="
				+ information_id + ", title=" + title + ", pic_url=" + pic_url
				+ ", content=" + content + ", artical_id=" + artical_id
				+ ", keyword=" + keyword + ", keyword2=" + keyword2 + "]";
	}
	
}
