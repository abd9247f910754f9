/*
 * Feeds an ExpandableListView with chapters as groups and each chapter's courseware list as the
 * children, all held in one list that getDatas recreates if it is ever null. setDatas replaces the
 * list contents and updateCourseWareState changes courseware objects in place; both then call
 * notifyDataSetChanged so the list view asks again for counts and rows. getChildView maps a
 * courseware's learning schedule to an icon and percent text, and its download state to which
 * status views are visible. Group and child rows are reused through view holders stored as view
 * tags.
 */
package com.hb.universal.ui.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.ui.train.TrainListAdapter;
import com.hb.universal.net.model.course.ChapterModel;
import com.hb.universal.net.model.course.CourseWareModel;

import java.util.ArrayList;
import java.util.List;

public class CourseDownloadAdapter extends BaseExpandableListAdapter {

    /**
     * Chapters in display order; a group position is an index into this list, and a child position
     * is an index into that chapter's courseware list.
     */
    private List<ChapterModel> chapters;

    private Context context;

    public CourseDownloadAdapter(Context context) {
        this.context = context;
        chapters = new ArrayList<>();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Out-of-range positions on either level return null instead of throwing.
        if (groupPosition>=0 && groupPosition<getDatas().size()) {
            List<CourseWareModel> courseWares = getDatas()
                    .get(groupPosition).getCoursewareList();
            if (childPosition>=0 && childPosition<courseWares.size()) {
                return courseWares.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they move when the data changes, which is why hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A new row is inflated only when the list view has none to recycle; a recycled row
        // already carries its holder as its tag, so its views are not looked up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_children_download_course,
                    null);
            holder = new ChildViewHolder();
            holder.groupPosition = groupPosition;
            holder.childPosition = childPosition;
            holder.progressText = (CheckedTextView) convertView
                    .findViewById(R.id.tv_catalog_child_progress);
            holder.nameText = (CheckedTextView) convertView
                    .findViewById(R.id.tv_catalog_child_courseware_name);
            holder.cacheSizeText = (CheckedTextView) convertView.findViewById(R.id.ctv_catalog_child_cache_size);
            holder.cacheCompleteText = (CheckedTextView) convertView.findViewById(R.id.ctv_catalog_child_cache_complete);
            holder.cachePauseText = (CheckedTextView) convertView.findViewById(R.id.ctv_catalog_child_cache_pause);
            holder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_download);
            holder.iconImage = (ImageView) convertView
                    .findViewById(R.id.iv_catalog_child_icon);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Assumes both positions are in range, since getChild returns null otherwise and the
        // schedule read would then fail.
        CourseWareModel courseWare = (CourseWareModel) getChild(
                groupPosition, childPosition);
        double schedule = courseWare.getSchedule();
        // Exact comparisons: 0 gets the empty icon, exactly 100 gets the full one, and any other
        // value, such as 99.5, gets the half icon.
        if (schedule == 0) {
            holder.iconImage.setImageResource(R.drawable.ic_catalog_child_empty);
        } else if (schedule == 100) {
            holder.iconImage.setImageResource(R.drawable.ic_catalog_child_full);
        } else {
            holder.iconImage.setImageResource(R.drawable.ic_catalog_child_half);
        }
        // TrainListAdapter.round decides the precision of the percent text.
        holder.progressText.setText(TrainListAdapter.round(courseWare.getSchedule()) + "%");
        holder.nameText.setText(courseWare.getCoursewareName());
        // 刷新child进度
        double downloadProgress = courseWare.getDownloadProgress();
        // The cast truncates the fraction, so a progress of 57.9 shows as 57 on the bar.
        holder.downloadProgressBar.setProgress((int) downloadProgress);
        // Every branch sets all four status views, because a recycled row may still show the views
        // for another courseware's state.
        switch (courseWare.getDownloadState()) {
            case 0:
            case 1:
                holder.cacheSizeText.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the bar's space in the layout so the row does not shift when a
                // download starts; only the default case uses GONE.
                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.cacheCompleteText.setVisibility(View.GONE);
                holder.cachePauseText.setVisibility(View.GONE);
                break;
            case 2: // 正在下载
                holder.cacheSizeText.setVisibility(View.GONE);
                holder.downloadProgressBar.setVisibility(View.VISIBLE);
                holder.cacheCompleteText.setVisibility(View.GONE);
                holder.cachePauseText.setVisibility(View.GONE);
                break;
            case 3: // 已经暂停下载
                holder.cacheSizeText.setVisibility(View.GONE);
                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.cacheCompleteText.setVisibility(View.GONE);
                holder.cachePauseText.setVisibility(View.VISIBLE);
                break;
            case 4:// 完成下载
                holder.cacheSizeText.setVisibility(View.GONE);
                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.cacheCompleteText.setVisibility(View.VISIBLE);
                holder.cachePauseText.setVisibility(View.GONE);
                break;
            // An unknown state looks like states 0 and 1, except that the bar is GONE.
            default:
                holder.cacheSizeText.setVisibility(View.VISIBLE);
                holder.downloadProgressBar.setVisibility(View.GONE);
                holder.cacheCompleteText.setVisibility(View.GONE);
                holder.cachePauseText.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An unknown group reports no children.
        if (groupPosition>=0 && groupPosition<getDatas().size()) {
            return getDatas().get(groupPosition)
                    .getCoursewareList().size();
        }
        return 0;
    }

    public List<ChapterModel> getDatas() {
        // Recreated lazily so callers never receive null.
        if (chapters == null) {
            chapters = new ArrayList<ChapterModel>();
        }
        return chapters;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition>=0 && groupPosition<getDatas().size()) {
            return getDatas().get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return getDatas().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_group_download_course, null);
            holder.chapterNameText = (TextView) convertView
                    .findViewById(R.id.tv_catalog_group_chapter_name);
            holder.numberText = (TextView) convertView
                    .findViewById(R.id.tv_catalog_group_number);
            holder.groupPosition = groupPosition;
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final ChapterModel chapter = getDatas().get(groupPosition);
        holder.chapterNameText.setText(chapter.getChapterName());
        // Chapter numbers are one-based, so group 0 shows "1".
        String grpupNumber = String.valueOf(groupPosition + 1);
        holder.numberText.setText(grpupNumber);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Copies the caller's elements into the adapter's own list, so later adds or removes on the
     * caller's list do not reach the adapter, but the ChapterModel objects themselves are shared.
     * A null argument just empties the list.
     */
    public void setDatas(List<ChapterModel> chapters) {
        if (this.chapters == null) {
            this.chapters = new ArrayList<>();
        }
        this.chapters.clear();
        if (chapters != null) {
            this.chapters.addAll(chapters);
        }
        this.notifyDataSetChanged();
    }

    // 更新课件下载状态和下载进度
    public void updateCourseWareState(String courseWareId, int coursewareState, int progress, boolean isRefrensh) {
        getDatas();
        // Scans every courseware of every chapter. Each match is updated and triggers its own
        // notifyDataSetChanged, so an id that appears in two chapters updates both.
        for (ChapterModel chapter : getDatas()) {
            List<CourseWareModel> courseWares = chapter.getCoursewareList();
            for (CourseWareModel courseWare : courseWares) {
                if (courseWare.getCoursewareId().equals(courseWareId)) {
                    courseWare.setDownloadState(coursewareState);
                    courseWare.setDownloadProgress(progress);
                    notifyDataSetChanged();
                }
            }
        }
        // isRefrensh forces one more notifyDataSetChanged, even when no courseware matched.
        if (isRefrensh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the child row's views after one findViewById pass and is kept as the row's tag.
     */
    private class ChildViewHolder {
        int groupPosition;
        int childPosition;
        private CheckedTextView progressText;
        private CheckedTextView nameText;

        private CheckedTextView cacheSizeText;
        private CheckedTextView cacheCompleteText;
        private CheckedTextView cachePauseText;
        private ImageView iconImage;
        private ProgressBar downloadProgressBar;

    }

    private class GroupViewHolder {
        int groupPosition;
        private TextView numberText;
        private TextView chapterNameText;
    }
}
