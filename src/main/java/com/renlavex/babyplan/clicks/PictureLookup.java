/*
 * Maps Chinese label and keyword names to drawable IDs. It uses two pairs of parallel arrays,
 * where a name's index in the name array picks the icon at the same index. getPicResId chooses the
 * pair, applies short-name aliases for labels, and looks up the index with a linear indexOf.
 * createPicView wraps the keyword lookup in an inflated ImageView and returns null when nothing
 * matches. findDrawableId is a separate reflection-based lookup by field name.
 */
package com.renlavex.babyplan.clicks;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renlavex.babyplan.R;

import java.lang.reflect.Field;

public class PictureLookup {

	/**
	 * Index-aligned with labelIcons; both hold 19 entries, and reordering either one breaks the
	 * mapping.
	 */
	public String[] labelNames = new String[] {"自然观察","肢体动作","表达","病痛照料","触觉","发展测评","感知","肌肉关节觉","空间视觉","内省智能"
		,"前庭觉","倾听","人际智能","视觉","数理逻辑","听觉","养育照顾","音乐智能","语文智能"};
	
	/**智能翅膀图标 */
	public int[] labelIcons = new int[] {R.drawable.nature_observation,R.drawable.body_movements
		,R.drawable.biao_da,R.drawable.zhao_liao,R.drawable.chu_jue
		,R.drawable.fa_zhan_ce_ping,R.drawable.gan_zhi,R.drawable.ji_rou,R.drawable.kj_shijue,R.drawable.nx_zhi_neng
		,R.drawable.q_tingjue,R.drawable.qing_ting,R.drawable.rj_zhi_neng,R.drawable.shi_jue,R.drawable.sl_luoji
		,R.drawable.ting_jue,R.drawable.zhao_gu,R.drawable.yy_zhineng,R.drawable.yw_zhineng};
	
	/**关键词名称 */
	public String[] keywordNames = new String[] {"动作发展","感觉情绪","认知发展","语言发展","视觉","听觉","味觉","触觉","嗅觉","前庭觉","口腔协调能力","身体协调能力",
			"两侧协调能力","神经整合","高级感统","肌肉关节觉"};
	/**关键词图标  */
	public int[] keywordIcons = new int[] {R.drawable.ic_keyword_id_72,R.drawable.ic_keyword_id_73,R.drawable.ic_keyword_id_74
		,R.drawable.ic_keyword_id_75,R.drawable.ic_keywordnew_id_7,R.drawable.ic_keywordnew_id_1,R.drawable.ic_keywordnew_id_2,
		R.drawable.ic_keywordnew_id_3,R.drawable.ic_keywordnew_id_23,R.drawable.ic_keywordnew_id_11,R.drawable.ic_keywordnew_id_9,
		R.drawable.ic_keywordnew_id_14,R.drawable.ic_keywordnew_id_5,R.drawable.ic_keywordnew_id_12,R.drawable.ic_keywordnew_id_20,
		R.drawable.ic_keywordnew_id_4};
	
	
	/**
	 * 通过反射按字段名 resClass + resName 查找 drawable 资源ID, 查找失败时返回0
	 */
	public int findDrawableId(Context context, String resClass, String resName) {
		// package name should be obtain through Context
		int id = 0;
		try {
			// Resolves the app's generated R.drawable class from the runtime package name, so the
			// fields are read from the app's own R class.
			Class<?> rDrawable = Class.forName(context.getPackageName()
					+ ".R$drawable");
			Field idField = rDrawable.getField(resClass + resName);
			// The field is static, so the object passed to getInt is ignored. Any failure, such as
			// a missing class or field, is caught and gives 0.
			int fieldId = idField.getInt(idField);
			id = fieldId;
		} catch (Exception e) {
			id = 0;
			e.printStackTrace();
		}
		return id;
	}
	/**
	 * 获取智能翅膀图片ID
	 * @param packageName
	 */
	public int  getPicResId(String packageName , boolean isKeyWord){
		// Keyword mode trims the name and skips aliasing. For example, "动作发展" is at index 0,
		// giving ic_keyword_id_72; a name not in the list gives 0.
		if(isKeyWord){
			int drawablePic  = indexOf(keywordNames,packageName.trim() );
			System.out.println("drawablePic index :"+drawablePic );
			int drawableValue = 0;
			if(drawablePic>=0){
				drawableValue = keywordIcons[drawablePic];
				
			}
			System.out.println("drawableValue:"+drawableValue);
			return drawableValue;
		
		}
		
		// Aliases are matched before trimming, so " 逻辑" with a leading space is not mapped. For
		// example, "逻辑" becomes "数理逻辑", which is index 14, so sl_luoji is returned.
		if(packageName.equals("逻辑")){
			packageName ="数理逻辑";
		}else if(packageName.equals("观察")){
			
			packageName = "自然观察";
		}else if(packageName.equals("内省")){
			
			packageName = "内省智能";
		}else if(packageName.equals("人际")){
			packageName="人际智能";
		}
		
		int drawablePic  = indexOf(labelNames,packageName.trim() );
		System.out.println("drawablePic index :"+drawablePic );
		int drawableValue = 0;
		if(drawablePic>=0){
			drawableValue = labelIcons[drawablePic];
			
		}
		System.out.println("drawableValue:"+drawableValue);
		return drawableValue;
		
	}
	
	/**
	 * 返回某指定字符串值value在字符串数组中的位置
	 * @param strArray  字符串数组
	 * @param value     要查找的字符串值
	 * @return          字符串的位置,从0开始.查找不到时返回-1 
	 */
	public int indexOf(String[] strArray, String value){
	    // Returns the first exact match using equals. The comparison is case- and
	    // whitespace-sensitive, and a null value throws.
	    for(int i=0;i<strArray.length;i++){
	        String str=strArray[i].toString();
	        if(value.toString().equals(str)){
	            return i;
	        }
	    }
	    return -1;
	}
	
	
	
	
	public View createPicView(Context mContext,String packageName){
		View picView = View.inflate(mContext, R.layout.img_pic, null);
		ImageView img_pic = (ImageView) picView.findViewById(R.id.iv_pic);
		// Always uses keyword mode through a new instance. A null return means the name had no
		// icon, and callers must handle it.
		int id = new PictureLookup().getPicResId(packageName,true);
		if(id!=0){
			img_pic.setImageResource(id);
		}else{
			picView = null;
		}
		return picView;
		
	}
	
	
}
