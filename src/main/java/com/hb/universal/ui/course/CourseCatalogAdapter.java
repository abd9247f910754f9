/*
 * Feeds an expandable list with a course catalog: each group is a ChapterModel and each child is
 * one CourseWareModel from that chapter's courseware list. setData copies the given chapters into
 * the adapter's own list, and the other methods read from that list. getChild, getGroup and
 * getChildrenCount check positions and return null or 0 when a position is out of range.
 * getChildView draws the name, the duration or document icon, the cache state, a progress icon and
 * a percentage, and it marks the row checked when its id matches selectedCourseWareId.
 * setSelectedCourseWareId and updateCoursewareProgress change that state and then call
 * notifyDataSetChanged so the list redraws.
 */
package com.hb.universal.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.ui.train.TrainListAdapter;
import com.hb.universal.net.model.course.ChapterModel;
import com.hb.universal.net.model.course.CourseWareModel;

import java.util.ArrayList;
import java.util.List;

public class CourseCatalogAdapter extends BaseExpandableListAdapter {
	/**
	 * Backing list, created lazily by getData; setData copies elements into it rather than keeping
	 * the caller's list object.
	 */
	private List<ChapterModel> chapters;
	private Context context;
	private int courseType;
	/**
	 * Compared with each child's id using equals in getChildView to decide which row is
	 * highlighted.
	 */
	private String selectedCourseWareId = "";
	/**
	 * Index of the chapter that holds the selected courseware; it starts at 0 and keeps its
	 * previous value when no chapter contains the id.
	 */
	private int selectedGroupPosition;

	public CourseCatalogAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null rather than throwing for any group or child index outside the lists;
		// updateCoursewareProgress null-checks the result for this reason.
		List<ChapterModel> chapters = getData();
		int chapterNum = chapters.size();
		if (groupPosition >= 0 && groupPosition < chapterNum) {
			int courseWareNum = chapters.get(groupPosition).getCoursewareList().size();
			if (childPosition >= 0 && childPosition < courseWareNum) {
				return chapters.get(groupPosition).getCoursewareList().get(childPosition);
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so hasStableIds() reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CatalogChildHolder childHolder;
		// Inflates a new row only when the list has no recycled view; otherwise the holder stored
		// as the view's tag supplies the child views without another findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.courseinfo_catalog_childitem, null);
			childHolder = new CatalogChildHolder();
			childHolder.progressView = (CheckedTextView) convertView.findViewById(R.id.tv_catalog_child_progress);
			childHolder.nameView = (CheckedTextView) convertView.findViewById(R.id.tv_catalog_child_courseware_name);
			childHolder.typeView = (CheckedTextView) convertView.findViewById(R.id.ctv_catalog_child_type);
			childHolder.playView = (CheckedTextView) convertView.findViewById(R.id.ctv_catalog_child_play);
			childHolder.cacheView = (CheckedTextView) convertView.findViewById(R.id.ctv_catalog_child_cache);
			childHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_catalog_child_icon);
			convertView.setTag(childHolder);
		} else {
			childHolder = (CatalogChildHolder) convertView.getTag();
		}
		// Indexes directly with no bounds check, so both positions must be valid for the current
		// data.
		CourseWareModel courseWareModel = getData()
				.get(groupPosition).getCoursewareList().get(childPosition);
		childHolder.nameView.setText(courseWareModel.getCoursewareName());
		int type = courseWareModel.getType();
		// Type 1 clears any text left from a recycled row and shows only the document icon; types
		// 2 and 3 show the formatted length beside the video icon.
		if (type == 1) {
			childHolder.typeView.setText("");
			childHolder.typeView.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					R.drawable.ic_catalog_child_type_pdf,
					0);
		} else if (type == 2 || type == 3) {
			String duration = FormatUtils.formatSecond(courseWareModel.getCoursewareLength());
			childHolder.typeView.setText(duration);
			childHolder.typeView.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					R.drawable.ic_catalog_child_type_vedio,
					0);
		}
		// 4: courseware is cached locally
		if (((CourseWareModel) getChild(groupPosition, childPosition)).getDownloadState() == 4) {
			// A cached item hides the play indicator and shows the cache indicator; every other
			// download state does the reverse.
			childHolder.cacheView.setVisibility(View.VISIBLE);
			childHolder.playView.setVisibility(View.GONE);
		} else {
			childHolder.cacheView.setVisibility(View.GONE);
			childHolder.playView.setVisibility(View.VISIBLE);
		}
		double schedule = courseWareModel.getSchedule();
		// The icon is chosen from the exact schedule value: 0 gives empty, 100 gives full, and
		// anything else (for example 37.5, or a value above 100) gives half.
		if (schedule == 0) {
			childHolder.iconView.setImageResource(R.drawable.ic_catalog_child_empty);
		} else if (schedule == 100) {
			childHolder.iconView.setImageResource(R.drawable.ic_catalog_child_full);
		} else {
			childHolder.iconView.setImageResource(R.drawable.ic_catalog_child_half);
		}
		childHolder.progressView.setText(TrainListAdapter.round(courseWareModel.getSchedule()) + "%");
		// The checked state is set in both branches on every bind, so a recycled row never keeps
		// another item's highlight; getCoursewareId must not be null here.
		if (courseWareModel.getCoursewareId().equals(selectedCourseWareId)) {
			childHolder.nameView.setChecked(true);
			childHolder.progressView.setChecked(true);
			childHolder.typeView.setChecked(true);
			childHolder.playView.setChecked(true);
			childHolder.cacheView.setChecked(true);
		} else {
			childHolder.nameView.setChecked(false);
			childHolder.progressView.setChecked(false);
			childHolder.typeView.setChecked(false);
			childHolder.playView.setChecked(false);
			childHolder.cacheView.setChecked(false);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ChapterModel> chapters = getData();
		int chapterNum = chapters.size();
		if (groupPosition >= 0 && groupPosition < chapterNum) {
			return chapters.get(groupPosition).getCoursewareList().size();
		}
		return 0;
	}

	public int getCourseType() {
		return courseType;
	}

	/**
	 * Never returns null, because it creates an empty list on first use, so every reader can call
	 * size() without a null check.
	 */
	public List<ChapterModel> getData() {
		if (chapters == null) {
			chapters = new ArrayList<ChapterModel>();
		}
		return chapters;
	}

	@Override
	public Object getGroup(int groupPosition) {
		List<ChapterModel> chapters = getData();
		if (groupPosition >= 0 && groupPosition < chapters.size()) {
			return chapters.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		return getData().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CatalogGroupHolder groupHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.courseinfo_catalog_groupitem, null);
			groupHolder = new CatalogGroupHolder();
			// position is recorded only when the holder is created and is not updated when the
			// view is reused for another group.
			groupHolder.position = groupPosition;
			groupHolder.chapterNameView = (TextView) convertView
					.findViewById(R.id.tv_catalog_group_chapter_name);
			groupHolder.numberView = (TextView) convertView
					.findViewById(R.id.tv_catalog_group_number);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (CatalogGroupHolder) convertView.getTag();
		}
		ChapterModel chapter = getData().get(groupPosition);
		groupHolder.chapterNameView.setText(chapter.getChapterName());
		// Chapters are numbered from 1 on screen; for example, group position 0 shows "1".
		String number = String.valueOf(groupPosition + 1);
		groupHolder.numberView.setText(number);
		return convertView;
	}

	public int getSelectGroupPosition() {
		return selectedGroupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	/**
	 * Replaces the contents rather than the list object: once the list exists it is cleared and
	 * refilled, and a null argument leaves the adapter empty.
	 */
	public void setData(List<ChapterModel> chapters) {
		if (chapters == null || this.chapters == null) {
			this.chapters = new ArrayList<ChapterModel>();
		}
		this.chapters.clear();
		if (chapters != null) {
			this.chapters.addAll(chapters);
		}
		notifyDataSetChanged();
	}

	/**
	 * The id is stored first and then every chapter is scanned; break leaves only the inner loop,
	 * so if the id appears in several chapters, the last of them becomes selectedGroupPosition.
	 */
	public void setSelectedCourseWareId(String courseWareId) {
		this.selectedCourseWareId = courseWareId;
		int chapterNum = getData().size();
		for (int i = 0; i < chapterNum; i++) {
			for (CourseWareModel courseWare : chapters.get(i).getCoursewareList()) {
				if (courseWare.getCoursewareId().equals(selectedCourseWareId)) {
					selectedGroupPosition = i;
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Updates every matching courseware in every chapter, not just the first match, and then
	 * redraws once.
	 */
	public void updateCoursewareProgress(String courseWareId, double schedule) {
		int groupCount = getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			int childCount = getChildrenCount(i);
			for (int j = 0; j < childCount; j++) {
				CourseWareModel courseWare = (CourseWareModel) getChild(i, j);
				if (courseWare != null) {
					if (courseWare.getCoursewareId().equals(courseWareId)) {
						// The double becomes a Float through its string form; for example, 37.5
						// becomes "37.5" and then 37.5f, which is passed to setSchedule.
						courseWare.setSchedule(Float.valueOf(String.valueOf(schedule)));
					}
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * View holder for a chapter row, kept as the row view's tag.
	 */
	private class CatalogGroupHolder {
		private int position;
		private TextView chapterNameView;
		private TextView numberView;
	}

	/**
	 * View holder for a courseware row; its five CheckedTextViews are checked or unchecked
	 * together to highlight the selected item.
	 */
	private class CatalogChildHolder {
		private ImageView iconView;
		private CheckedTextView nameView;
		private CheckedTextView progressView;
		private CheckedTextView typeView;
		private CheckedTextView playView;
		private CheckedTextView cacheView;
	}
}
