/*
 * Shows the list of past exam submissions and opens LookAnswerCardActivity when a row or its
 * answer link is tapped. The caller sets publishType and examName once for the whole list. getView
 * passes publishType to setExamState to decide whether a score is shown. onClick passes it to
 * canViewAnalysis to decide whether the answer card may open. New pages are appended with
 * addDataToFooter or prepended with addDataToHeader, and both skip models already in dataList by
 * equals. pageNumber is a counter that the caller advances with addPageNumber and that cleanData
 * resets to 0.
 */
package com.hb.universal.ui.exam;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.common.android.view.BaseListAdapter;
import com.hb.oe.R;
import com.hb.paper.util.ToastHelper;
import com.hb.paper.ui.paper.LookAnswerCardActivity;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.net.model.exam.AnsweredHistoryListModel;

import java.util.ArrayList;
import java.util.List;

public class AnsweredHistoryAdapter extends BaseListAdapter<AnsweredHistoryListModel> implements OnClickListener {
	
	/**
	 * Paged-loading counter; it starts at 0 and goes back to 0 on cleanData.
	 */
	private int pageNumber = 0;
	/**
	 * Score publishing mode shared by every row: 0 not published, 1 published, 2 published for a
	 * limited time, as the switch cases and toast texts in this class treat it.
	 */
	private int publishType;
	private String examName;
	
	public AnsweredHistoryAdapter(Context context) {
		super(context);
	}
	
	/**
	 * 遍历,把不存在于data中的数据加入集合,新加的数据需要更新
	 * @param list 新增加的数据
	 */
	@Override
	public void addDataToFooter(List<AnsweredHistoryListModel> list){
        // The backing list is created lazily, so a first page can be added before any data was
        // set.
        if(dataList == null){
            dataList = new ArrayList<AnsweredHistoryListModel>();
        }
        if(list != null){
            // indexOf relies on the model's equals, so a model already present is skipped and the
            // existing order is kept; for example, adding [A,B] to [B] gives [B,A].
            for (AnsweredHistoryListModel model : list) {
                if(dataList.indexOf(model) < 0){
                	dataList.add(dataList.size(), model);
                }
            }
            // The view is refreshed only when a list was given; a null argument changes nothing.
            notifyDataSetChanged();
        }
	}
	
	/**
	 * 遍历,把不存在于data中的数据加入集合,新加的数据需要更新
	 * @param list 新增加的数据
	 */
	@Override
	public void addDataToHeader(List<AnsweredHistoryListModel> list){
        if(dataList == null){
            dataList = new ArrayList<AnsweredHistoryListModel>();
        }
        if(list != null){
        	// Walking backwards and inserting each model at index 0 keeps the batch in its own
        	// order at the top: adding [A,B] to [C] inserts B, then A, giving [A,B,C].
        	for (int i = list.size()-1; i >= 0; i--) {
        		AnsweredHistoryListModel model = list.get(i);
                if(dataList.indexOf(model) < 0){
                	dataList.add(0, model);
                }
            }
            notifyDataSetChanged();
        }
	}
	
	public void addPageNumber() {
		setPageNumber(getPageNumber()+1);
	}

	@Override
	public void cleanData() {
		setPageNumber(0);
		super.cleanData();
	}

	public String getExamName() {
		return examName;
	}
	
	public int getPageNumber() {
		return pageNumber;
	}

	public int getPublishType() {
		return publishType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is built once, and its holder is stored both on the row and on the answer link,
		// so onClick finds the same holder whichever of the two was tapped.
		if (convertView == null) {
			 ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.answer_history_list_item, null);
	        
			holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
			holder.viewAnswerView = (TextView)convertView.findViewById(R.id.tv_view_answer);
			holder.submitTimeView = (TextView)convertView.findViewById(R.id.tv_submit_exam_time);
			
	        holder.viewAnswerView.setOnClickListener(this);
			holder.viewAnswerView.setTag(holder);
			
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		}
	        
		ViewHolder holder = (ViewHolder)convertView.getTag();
		// The position is refreshed on every bind because recycled rows move; onClick uses it to
		// find the model.
		holder.position = position;
		
		AnsweredHistoryListModel model = dataList.get(position);
		// State 1 shows a not-yet-marked text; state 2 shows the score according to the publishing
		// mode; other states set no score or link text here.
		switch (model.getState()) {
		case 1:
			holder.scoreView.setText(R.string.no_readed);
			holder.viewAnswerView.setText(R.string.view_record);
			break;
		case 2:
			holder.viewAnswerView.setText(R.string.view_answer);
			setExamState(model, holder);
		default:
			break;
		}
		
		holder.submitTimeView.setText(context.getString(R.string.answer_card_time, 
				FormatUtils.formatToMinute(model.getSubmitPaperTime()))); 
			
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder != null) {
			// holder.position was set in getView, so this is the tapped row's model.
			AnsweredHistoryListModel model = dataList.get(holder.position);
			// The row's own publish type holds for this click only.
			int listPublishType = publishType;
			// In limited-time mode, a row whose score is already visible is treated as published,
			// so canViewAnalysis lets it through and the activity receives mode 1.
			if(publishType == 2 && model.isShowLimitPublishScore()) {
				// 限时公布期间，若可显示分数，则按已公布处理
				publishType = 1;
			}

			// canViewAnalysis shows a toast and returns false for modes 0 and 2, so the activity
			// starts only in mode 1, after the override above.
			if(canViewAnalysis() && model != null) {
				Intent intent = new Intent(context, LookAnswerCardActivity.class);
				intent.putExtra(".PARAM_EXAM_STATE", false);
				intent.putExtra(".PARAM_EXAMNAME", examName);
				intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishType);
				intent.putExtra(".PARAM_PAPERID", model.getAnswerPaperId());
				intent.putExtra(".PARAM_HISTORY_PAPERID", model.getHistoryAnswerExamPaperId());
				intent.putExtra("PARAM_IS_VIEW_LAST_ONE", false);
				context.startActivity(intent);
			}
			// The adapter-wide mode is restored so the override does not carry into getView or
			// later clicks.
			publishType = listPublishType;
		}
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	/**
	 * Colors the answer link red when the score can be seen and light gray otherwise, and sets the
	 * score text. Mode 2 depends on the row's isShowLimitPublishScore, mode 1 always shows the
	 * score, and mode 0 shows a not-published text. Any other mode changes nothing.
	 */
	public void setExamState(AnsweredHistoryListModel model, ViewHolder holder) {
		String score;
		switch (this.publishType) {
		case 2:		// 限时公布
			if(model.isShowLimitPublishScore()) {
				holder.viewAnswerView.setTextColor(context.getResources().getColor(R.color.common_red));
				// The score is formatted by transOnePoint and inserted into obtain_score, which is
				// parsed as HTML so markup in that string resource is rendered.
				score = FormatUtils.transOnePoint(model.getScore());
				holder.scoreView.setText(Html.fromHtml(context.getString(R.string.obtain_score, score)));
				
			}else{
				holder.viewAnswerView.setTextColor(context.getResources().getColor(R.color.font_more_light_gray));
				holder.scoreView.setText(R.string.publish_limit_time);
			}
			break;
		case 1:			// 公布
			holder.viewAnswerView.setTextColor(context.getResources().getColor(R.color.common_red));
			score = FormatUtils.transOnePoint(model.getScore());
			holder.scoreView.setText(Html.fromHtml(context.getString(R.string.obtain_score, score)));
			break;
		case 0:				// 不公布
			holder.scoreView.setText(R.string.publish_no);
			holder.viewAnswerView.setTextColor(context.getResources().getColor(R.color.font_more_light_gray));
			break;
		default:
			break;
		}
	}

	public synchronized void setPageNumber(int number) {
		pageNumber = number;
	}
	
	public void setPublishType(int publishType) {
		this.publishType = publishType;
	}

	/**
	 * Modes 0 and 2 each show a toast explaining why the answers cannot be opened and return
	 * false; mode 1 and any other value return true.
	 */
	private boolean canViewAnalysis() {
		boolean result = false;
		if(this.publishType == 0) {
			ToastHelper.showToast(context, "考试成绩不公布，不支持查看题析");
		}else if(this.publishType == 2) {
			ToastHelper.showToast(context, "考试成绩限时公布，请稍候");
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Holds the row's views plus the position last bound to it, which onClick reads back.
	 */
	class ViewHolder {
		private int position;
		private TextView scoreView;
		private TextView viewAnswerView;
		private TextView submitTimeView;
	}
}
