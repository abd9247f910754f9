/*
 * Shows one row per exam condition: its description, its current value, and a right or wrong icon
 * chosen by isResult. Each row is inflated once, and its views are cached in a ViewHolder kept as
 * the row's tag, so a recycled row only rebinds its text and icon.
 */
package com.hb.universal.ui.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.net.model.exam.ExamConditionModel;

import java.util.List;

public class ExamConditionAdapter extends ArrayAdapter<ExamConditionModel> {

	private List<ExamConditionModel> items;
	private Context context;
	protected LayoutInflater inflater;
	
	public ExamConditionAdapter(Context context, int resId, List<ExamConditionModel> items) {
		super(context, resId, items);
		
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The model is read through ArrayAdapter's getItem from the list passed to the
		// constructor.
		ExamConditionModel model = getItem(position);
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.train_exam_condition_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.progressView = (TextView) convertView.findViewById(R.id.tv_course_now_progress);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_progress_icon);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.titleView.setText(model.getAssessStr());
		// A current value of "-1" is shown as a dash; any other value is shown exactly as given.
		if("-1".equals(model.getCurrentValue())) {
			holder.progressView.setText("-");
		}else {
			holder.progressView.setText(model.getCurrentValue());
		}

		// isResult true shows dialog_right and false shows dialog_error; both branches set the
		// icon, so a recycled row never keeps the previous row's icon.
		if(model.isResult()){
			holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.dialog_right));
		}else{
			holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.dialog_error));
		}
		return convertView;
	}

	
	static protected class ViewHolder {
		
		private TextView titleView;
		private TextView progressView;
		private ImageView iconView;
	}
	
}
