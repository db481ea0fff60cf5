/*
 * A RowAdapter of doctors that fills each row from the doctor's fields and gives a tap no action.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.DocDes;
import com.renlavex.babyplan.clicks.PictureLookup;

import java.util.List;

/** The doctors of the doctor screen: portrait, name, title and section, what each is good at. */
public class DocDesAdapter extends RowAdapter<DocDes> {

	public DocDesAdapter(Context context, List<DocDes> doctors) {
		super(context, doctors, R.layout.doctor_item);
	}

	@Override
	protected void bind(DocDes doctor, View row) {
		// The portrait is a drawable resource id found through PictureLookup, not an image loaded
		// from a url.
		int portrait = new PictureLookup().findDrawableId(context, "", doctor.getDocExpertPortrait());
		((ImageView) row.findViewById(R.id.iv_avatar)).setImageResource(portrait);
		text(row, R.id.tv_name, doctor.getDocName());
		// Title and section share one view, joined by two spaces.
		text(row, R.id.tv_title, doctor.getDocJobTitle() + "  " + doctor.getDocSections());
		text(row, R.id.tv_content, doctor.getDocGoodAt());
	}

	@Override
	protected void open(DocDes doctor) {
		// The screen's button below the list asks the doctors; a row only shows one.
	}
}
