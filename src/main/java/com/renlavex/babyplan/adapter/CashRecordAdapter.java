/*
 * Binds a list of CashRecorde entries into recorde_item rows. Each row shows a formatted creation
 * date, a status text and an amount followed by 元. The type string given at construction sets the
 * wording and the amount: "in" uses the income field and the word 领取, and any other value uses the
 * expenses field and 兑换. Rows are recycled through a view holder stored as the view's tag, and
 * only the first row shows the title strip.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.CashRecorde;
import com.renlavex.common.util.DateUtil2;

import java.util.List;

/**
 * 兑换记录的兑换记录列表的填充器
 * 收入和支出的列表
 *
 */
public class CashRecordAdapter extends BaseAdapter {
	private List<CashRecorde> records;		// 兑换记录的数据信息
	private LayoutInflater inflater;
	/**
	 * Compared with equals in getView, so it must not be null.
	 */
	private String type;					// 是收入还是支出的标志
	
	public CashRecordAdapter(Context context, List<CashRecorde> records, String type) {
		this.records = records;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return records != null ? records.size() : 0;
	}

	public Object getItem(int position) {
		return records.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CashRecordViewHolder holder;
		if(convertView == null){
			holder = new CashRecordViewHolder();
			convertView = inflater.inflate(R.layout.recorde_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_title_layout);
			holder.titleLeft = (TextView) convertView.findViewById(R.id.tv_title_left);
			holder.titleCenter = (TextView) convertView.findViewById(R.id.tv_title_center);
			holder.titleRight = (TextView) convertView.findViewById(R.id.tv_title_right);
			holder.leftText = (TextView) convertView.findViewById(R.id.tv_left);
			holder.centerText = (TextView) convertView.findViewById(R.id.tv_center);
			holder.rightText = (TextView) convertView.findViewById(R.id.tv_right);
			convertView.setTag(holder);
		} else {
			holder = (CashRecordViewHolder) convertView.getTag();
		}
		CashRecorde cashRecorde = records.get(position);
		String left = new DateUtil2().formatDate(cashRecorde.getCreated_at());
		if(left != null && !left.equals(""))
			holder.leftText.setText(left);
		String statu = cashRecorde.getStatus();
		String center = "";
		
		// Status "1" reads 正在审核 and "2" reads the type word plus 成功. Null, empty, "0" or any other
		// code gives an empty center text. For example, type "in" with status "2" yields 领取成功.
		if(statu == null || statu.equals("")){
			center = "";
		}else{
			String str = "兑换";
			if(type.equals("in")){
				str = "领取";
			}
			if(statu.equals("0")){
				center = "";
			}else if(statu.equals("1")){
				center = "正在审核";
			}else if(statu.equals("2")){
				center = str + "成功";
			}
		}
	
		String expenses = cashRecorde.getExpenses();	// 兑换的花费
		String income   = cashRecorde.getIncome();		// 领取的收入
		
		String right = expenses;
		if(type.equals("in")){
			right = income;
		}
		
		holder.centerText.setText(center);
		holder.rightText.setText(right + "元");
		
		// The title strip belongs above the first row only. It is hidden explicitly on other rows
		// because a view recycled from row 0 would otherwise keep it visible.
		if(position == 0){
			holder.layout.setVisibility(View.VISIBLE);
		}else{
			holder.layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class CashRecordViewHolder{
		RelativeLayout layout;
		TextView titleLeft;
		TextView titleCenter;
		TextView titleRight;
		TextView leftText;
		TextView centerText;
		TextView rightText;
	}
}
