/*
 * Adapts a list of training classes for a list view built on BaseListAdapter. Each row shows a
 * logo sized from the screen width, plus the class name, time range, study period, progress, a
 * state icon and a pass icon. New pages are merged in by addDataToFooter or addDataToHeader, both
 * of which skip items already present. pageNumber tracks the next page to load and is reset to 1
 * by cleanData. A tap on a class that has not started only shows a toast; any other tap opens the
 * class detail screen. onActivityResult removes a class once its registration has succeeded.
 */
package com.hb.universal.ui.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.common.android.util.DensityUtil;
import com.hb.common.android.util.ImageLoaderHelper;
import com.hb.common.android.view.BaseListAdapter;
import com.hb.oe.R;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.model.train.TrainModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrainListAdapter extends BaseListAdapter<TrainModel> implements
        View.OnClickListener {
	
	/**
	 * Cached row views, stored as the convertView tag so that recycled rows skip findViewById.
	 */
	class TrainViewHolder{
		ImageView logoImage;
		TextView nameText;
		TextView timeText;
		TextView courseCountText;
		TextView progressText;
		 ImageView styleImage;
		 private int position;
		 ImageView passIcon;
	}
	
	/**
	 * Paging counter that starts at 1, is raised by addPageNumber and is reset by cleanData.
	 */
	private int pageNumber = 1;
	
	private int itemWidth = 0;
	
	private int itemHeight = 0;
	public TrainListAdapter(Context context) {
		super(context);
		this.context = context;
		// The logo width is the screen's shorter side less two 12dp spacings. For example, 1080
		// with each dip2px returning 36 gives 1008, and 1008 / 1.8441558 truncates to a height of
		// 546.
		itemWidth = getScreenMinSize() - DensityUtil.dip2px(this.context, 12.0f) - DensityUtil.dip2px(this.context, 12.0f);
		// logo keeps a fixed width-to-height ratio
		itemHeight = (int)((float)itemWidth / 1.8441558f);
	}
	
	private int getScreenMinSize(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager winmanager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		winmanager.getDefaultDisplay().getMetrics(displayMetrics);
		int widthSize = displayMetrics.widthPixels;
		int heightSize = displayMetrics.heightPixels;
		return widthSize > heightSize ? heightSize : widthSize;
	}

	/**
	 * Appends unseen items in their incoming order and refreshes; a null argument changes nothing.
	 */
	@Override
	public void addDataToFooter(List<TrainModel> data) {
		if (dataList == null) {
			dataList = new ArrayList<TrainModel>();
		}
		if (data != null) {
			for (TrainModel t : data) {
				int index = dataList.indexOf(t);
				if (index < 0) {
					dataList.add(dataList.size(), t);
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void addDataToHeader(List<TrainModel> data) {
		if (dataList == null) {
			dataList = new ArrayList<TrainModel>();
		}
		if (data != null) {
			// Walking the incoming list backwards and inserting each item at 0 keeps its order at
			// the top. For example, [A,B,C] added to [X] gives [A,B,C,X].
			for (int index = data.size() - 1; index >= 0; index--) {
				TrainModel t = data.get(index);
				int oldIndex = dataList.indexOf(t);
				if (oldIndex < 0) {
					dataList.add(0, t);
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
		// Resets paging before the base class clears the data, so the next load starts from page
		// 1.
		setPageNumber(1);
		super.cleanData();
	}

	public int getPageNumber() {
		return pageNumber;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrainViewHolder holder = null;
        // Views are looked up, sized and given the click listener only when a row is first
        // inflated; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            holder = new TrainViewHolder();
            convertView = inflater.inflate(R.layout.train_index_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.train_name);
			holder.logoImage =(ImageView)convertView.findViewById(R.id.train_logo);

			holder.courseCountText =(TextView)convertView.findViewById(R.id.train_course_count);
			holder.progressText =(TextView)convertView.findViewById(R.id.study_progress);
			holder.timeText =(TextView)convertView.findViewById(R.id.train_time);
			holder.passIcon = (ImageView)convertView.findViewById(R.id.iv_train_index_item_is_pass);
			holder.styleImage = (ImageView) convertView.findViewById(R.id.train_style);
			RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) holder.logoImage.getLayoutParams();
			imageViewLayoutParams.width = itemWidth;
			imageViewLayoutParams.height = itemHeight;
			holder.logoImage.setLayoutParams(imageViewLayoutParams);
			holder.logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
        } else {
        	holder = (TrainViewHolder) convertView.getTag();
		}
        
        holder.position = position;
        TrainModel item = dataList.get(position);
        holder.nameText.setText(item.getTrainingClassName());
   		ImageLoaderHelper.displayImage(item.getTrainingClassImg(),
				holder.logoImage, R.drawable.course_list_default_pic);
        String startTime = FormatUtils.formatToLineYear(item.getTrainingStartTime());
        String endTime = FormatUtils.formatToLineYear(item.getTrainingEndTime());
        // The cast drops the fraction, so 45.9 percent shows as 45.
        String percent = "" + (int) item.getCompletePercent();
        int trainingState = item.getTrainingState();
        int assessResult = item.getAssessResult();
        // States 0, 1 and 2 set both the icon and the progress text; any other state leaves them
        // as the recycled row last had them.
        switch (trainingState) {
		case 0:
			holder.styleImage.setImageResource(R.drawable.train_no_start);
			holder.progressText.setText("-");
			break;
		case 1:
			holder.styleImage.setImageResource(R.drawable.train_ing);
			holder.progressText.setText(context.getString(R.string.study_progress, percent));
			break;
		case 2:
			holder.styleImage.setImageResource(R.drawable.train_end);//训练班状态icon
			holder.progressText.setText(context.getString(R.string.study_progress, percent));
			break;
		default:
			break;
		}

        // A fail result (0) shows its icon only once the class has ended (state 2), a pass (1)
        // always shows, and any other value hides the icon.
        switch (assessResult) {
		case 0:
			if (trainingState == 2) {
				holder.passIcon.setVisibility(View.VISIBLE);
			}else {
				holder.passIcon.setVisibility(View.GONE);
			}
			
			holder.passIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.train_un_pass));
			break;
		case 1:
			holder.passIcon.setVisibility(View.VISIBLE);
			holder.passIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.train_pass));
			break;
		default:
			holder.passIcon.setVisibility(View.GONE);
			break;
		}

        holder.courseCountText.setText(context.getString(R.string.train_period, item.getStudyPeriod()));
        // Progress text is made visible on every bind, including the "-" shown for state 0.
        holder.progressText.setVisibility(View.VISIBLE);
        holder.timeText.setText(context.getString(R.string.train_time, startTime, endTime));
		return convertView;
	}
	
    /**
     * Expects a non-null result intent carrying the class model; the class is removed only when
     * the success flag is true.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      TrainModel trainModel = (TrainModel)data.getSerializableExtra("trainModel");
      boolean isRegisterSuccess = data.getBooleanExtra("isRegisterSuccess", false);
      if (isRegisterSuccess) {
        removeItem(trainModel);
    }
    }

	/**
	 * Class state 0 shows a toast with the start time. Any other state opens the detail screen
	 * with the whole model as an extra, but only when the context is an Activity.
	 */
	@Override
	public void onClick(View v) {
		
		TrainViewHolder holder =	(TrainViewHolder)v.getTag();		
		TrainModel model = (TrainModel)getItem(holder.position);
		if (holder != null) {
 
			int trainingState = model.getTrainingState();
			String nostart=context.getString(R.string.training_class_un_start, model.getTrainingStartTime());
			if(trainingState==0){
				ToastUtils.showToast(context, nostart);
			}else{				
			Intent intent = new Intent(context, TrainClassDetailActivityV7.class);
			intent.putExtra("PARAM_TRAIN_MODEL", model);
			if (context instanceof Activity) {
				((Activity)context).startActivity(intent);
			}
			}
		}	
			

	}
	
    /**
     * Finds the class by equals. If it is absent, the method returns without refreshing; otherwise
     * it removes the first match and refreshes.
     */
    public void removeItem(TrainModel trainModel) {
      List<TrainModel> data = getData();
      int indexOf = data.indexOf(trainModel);
      if (indexOf < 0) {
        return;
      }
      data.remove(indexOf);
      notifyDataSetChanged();
    }
	
	/**
	 * Rounds half up to a whole number with no fraction digits, so 2.5 gives "3" and 2.4 gives
	 * "2".
	 */
	public static String round(double value) {
		DecimalFormat df = new DecimalFormat("#0");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}

	/**
	 * Synchronized, so writes from different threads go through the adapter's lock.
	 */
	public synchronized void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

}
