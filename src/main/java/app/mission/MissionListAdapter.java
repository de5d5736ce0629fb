/*
 * Fills a RecyclerView with a header at position 0, a fixed row at position 1, and one row per
 * mission after that, with the final mission using its own layout. getItemCount, getItemViewType
 * and onCreateViewHolder agree on that layout, and onBindViewHolder shows either the header counts
 * and help popup or a mission's image, name, points and button state. A tap on a mission button
 * passes that mission's missions index to listener. The caller must set listener, missions and the
 * counts through the public fields.
 */
package app.mission;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.beldanex.league.missioncenter.MissionModel;

import com.bumptech.glide.Glide;

import java.util.List;

public class MissionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<MissionModel> missions;
    /**
     * completedCount and totalCount are formatted into the header title and subtitle strings and
     * are read only when position 0 is bound, so a change shows only after the header is rebound.
     */
    public int completedCount;
    public int totalCount;
    /**
     * Holds the most recent help popup; each help click replaces it, and dismissPopup closes
     * whichever popup is stored here.
     */
    public PopupWindow popupWindow;
    public OnMissionClickListener listener;

    public interface OnMissionClickListener {
        void onMissionClick(int index);
    }

    public MissionListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the header, 1 the fixed row at position 1 and 3 the last mission; any other
        // type, which is 2, falls through to the ordinary mission layout.
        if (viewType == 0) { // HEADER
            View view = LayoutInflater.from(context).inflate(2131493065, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(2131493068, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == 3) { // lastItem
            View view = LayoutInflater.from(context).inflate(2131493067, parent, false);
            return new MissionViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(2131493066, parent, false);
        return new MissionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Two extra rows are added for the header and the fixed row; for example, 5 missions give
        // 7 items at positions 0 to 6. A null list shows nothing, not even the header, and so
        // getItemViewType is never asked about it.
        return missions == null ? 0 : missions.size() + 2;
    }

    /**
     * Enlarges the first occurrence of highlightText inside text to an absolute size of 36 pixels.
     * If it is not found, the span starts at 0 and covers highlightText.length() characters; for
     * example, text "3 done" with highlight "done" gives a span from 2 to 6.
     */
    public final SpannableString highlightText(String text, String highlightText) {
        SpannableString spannableString = new SpannableString(text);
        int startIndex = text.indexOf(highlightText);
        if (startIndex == -1) {
            startIndex = 0;
        }
        int endIndex = startIndex + highlightText.length();
        spannableString.setSpan(new AbsoluteSizeSpan(36), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Closes the popup currently stored in popupWindow, which is the latest one the help button
     * created, and reports the click to the analytics helper.
     */
    @SensorsDataInstrumented
    public void dismissPopup(View view) {
        popupWindow.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder header = (HeaderViewHolder) holder;

            // 放大显示 completed count 和 total count 所在的文字
            header.titleText.setText(highlightText(context.getResources().getString(2131755424, completedCount),
                    context.getResources().getString(2131755426)));
            header.subtitleText.setText(highlightText(context.getResources().getString(2131755425, totalCount),
                    context.getResources().getString(2131755427)));

            header.helpButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    final View headerIcon = header.icon;

                    View contentView = LayoutInflater.from(MissionListAdapter.this.context).inflate(2131493064, null);
                    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Giving the popup a background and making it outside-touchable and focusable
                    // lets a touch outside it, or the back key, close it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);

                    contentView.setOnClickListener((view) -> {
                        MissionListAdapter.this.dismissPopup(view);
                    });
                    // Anchors the popup below the header icon; the horizontal offset is the
                    // negated result of PlatformScheduler.a for 88f, and the vertical offset is
                    // its result for 6f.
                    popupWindow.showAsDropDown(headerIcon, -PlatformScheduler.a(MissionListAdapter.this.context, 88f), PlatformScheduler.a(MissionListAdapter.this.context, 6f));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (holder instanceof MissionViewHolder) {
            MissionViewHolder missionHolder = (MissionViewHolder) holder;
            // Mission rows start at position 2, after the header and fixed row; for example,
            // position 2 shows missions.get(0) and the last position shows the last mission.
            int missionModelIndex = position - 2;

            // 加载任务图片
            String imageUrl = missions.get(missionModelIndex).getImageUrl();
            Glide.with(context)
                    .load(imageUrl)
                    .into(missionHolder.image);

            // 任务名称
            missionHolder.title.setText(missions.get(missionModelIndex).getName());

            // 任务奖励
            String pointsStr = context.getResources().getString(2131755432) + missions.get(missionModelIndex).getPoints();
            missionHolder.points.setText(pointsStr);

            // 根据完成情况显示完成按钮
            Log.d("MissionListAdapterLog", "onBindViewHolder: " + missions.get(missionModelIndex).getName() +
                    " is_finish: " + missions.get(missionModelIndex).is_finish());

            // A finish flag of exactly 1 gives the button the finished background and label; any
            // other value shows the mission's own button text and background.
            if (missions.get(missionModelIndex).is_finish() == 1) {
                missionHolder.actionButton.setClickable(false);
                missionHolder.actionButton.setBackground(context.getResources().getDrawable(2131231110));
                missionHolder.actionButton.setText(context.getResources().getString(2131755430));
            } else {
                missionHolder.actionButton.setClickable(true);
                missionHolder.actionButton.setText(missions.get(missionModelIndex).getButton_name());
                missionHolder.actionButton.setBackground(context.getResources().getDrawable(2131624080));
            }

            // 点击按钮时把任务的 index 交给监听器
            missionHolder.actionButton.setOnClickListener((view) -> {
                listener.onMissionClick(missionModelIndex);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    /*
     * 位置 0 为头部，位置 1 为固定条目，最后一个位置为末尾任务，其余为普通任务
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }

        if (position == 1) {
            return 1;
        }

        // The checks run in order, so with an empty list position 1 stays the fixed row even
        // though it equals missions.size() + 1; with 5 missions, position 6 gets type 3.
        if (position == missions.size() + 1) {
            return 3;
        }

        return 2;
    }

    /*
     * Adapter 的 ViewHolder 类
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public ImageView icon;
        public View helpButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(2131297006);
            this.subtitleText = (TextView) itemView.findViewById(2131297007);
            this.icon = (ImageView) itemView.findViewById(2131297232);
            // header help button，只有headerView使用
            this.helpButton = itemView.findViewById(2131297002);
        }
    }

    /**
     * Holds the fixed row at position 1; onBindViewHolder binds no data into it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Serves both the ordinary and the last-mission layouts, so both layouts must contain views
     * with these ids.
     */
    public class MissionViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView points;
        public Button actionButton;

        public MissionViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(2131297104);
            this.image = (ImageView) itemView.findViewById(2131297008);
            this.title = (TextView) itemView.findViewById(2131297010);
            this.points = (TextView) itemView.findViewById(2131297009);
            this.actionButton = (Button) itemView.findViewById(2131297011);
        }
    }
}
