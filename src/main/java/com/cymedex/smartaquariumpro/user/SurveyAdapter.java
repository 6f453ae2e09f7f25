/*
 * Adapts a list of survey questions to an ExpandableListView, with one group for each question and
 * one child for each answer. Group headers are plain TextViews numbered from 1 and labelled single
 * or multiple choice. Child rows are inflated from a layout and colored by each answer's selection
 * flag. update swaps in a new list and redraws.
 */
package com.cymedex.smartaquariumpro.user;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.m.SurveyBean;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import java.util.List;

public class SurveyAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference and read on every call, so changes to an answer's isSelect flag show after
     * notifyDataSetChanged.
     */
    private List<SurveyBean.Question> questions;

    public SurveyAdapter(Context context, List<SurveyBean.Question> questions) {
        this.context = context;
        this.questions = questions;
    }


    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of that question's answers list.
        return questions.get(groupPosition).answers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new TextView is built on every call rather than reusing convertView; it is 40dp high
        // and has 20dp of left padding.
        TextView tv = new TextView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipToPxUtils.dipToPx(context, 40));
        // Numbering starts at 1. For example, groupPosition 0 with type 0 and title "A" gives "1.A
        // (单选)", and any type other than 0 gets the multiple-choice label.
        int number = groupPosition + 1;
        tv.setLayoutParams(params);
        if (questions.get(groupPosition).type == 0) {
            tv.setText(number + "." + questions.get(groupPosition).title + " (单选)");
        } else {
            tv.setText(number + "." + questions.get(groupPosition).title + " (多选)");

        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(DipToPxUtils.dipToPx(context, 20), 0, 0, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Each child row is inflated fresh; tv1 shows the answer id and tv2 shows its title.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_child_survey, null);
        TextView tv1 = view.findViewById(R.id.tv1);
        TextView tv2 = view.findViewById(R.id.tv2);
        tv1.setText(questions.get(groupPosition).answers.get(childPosition).answerId);
        tv2.setText(questions.get(groupPosition).answers.get(childPosition).title);
        boolean select = questions.get(groupPosition).answers.get(childPosition).isSelect;
        // A blue background marks a selected answer and gray an unselected one; the flag is read
        // on every bind, so changing it and calling notifyDataSetChanged repaints the row.
        if (select) {
            tv1.setBackgroundResource(R.drawable.blue);
        } else {
            tv1.setBackgroundResource(R.drawable.gray);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list pass child clicks on to its child click listener.
        return true;
    }

    /**
     * Replaces the list and re-binds every visible group and child.
     */
    public void update(List<SurveyBean.Question> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }


}
