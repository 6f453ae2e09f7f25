/*
 * Renders one page of the introduction. newInstance stores the page position in the arguments,
 * onCreate reads it back into pos, and onCreateView uses it to choose that page's two text lines
 * and its image.
 */
package com.cymedex.smartaquariumpro.welcome;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

public class WelcomeFragment extends Fragment {
    /**
     * Set only in onCreate from the "item_pager" argument; onCreate runs before onCreateView, so
     * the value is ready when the page is built.
     */
    private int pos;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_welcome_view, null);
        TextView tv1 = view.findViewById(R.id.tv1);
        TextView tv2 = view.findViewById(R.id.tv2);
        ImageView iv = view.findViewById(R.id.iv);

        // Positions outside 0 to 2 match no case, so the inflated layout keeps its own text and
        // image.
        switch (pos) {
            case 0:
                tv1.setText("更智能的排插");
                tv2.setText("界面展示更加明确");
                iv.setBackgroundResource(R.drawable.first);
                break;
            case 1:
                tv1.setText("定时设置列表");
                tv2.setText("对定时规划更专业");
                iv.setBackgroundResource(R.drawable.sec);
                break;
            case 2:
                tv1.setText("我的设置中心");
                tv2.setText("个人账户资料更全面");
                iv.setBackgroundResource(R.drawable.three);
                break;
        }

        return view;
    }

    public static WelcomeFragment newInstance(int pos) {
        Bundle bundle = new Bundle();
        // Stored in the arguments rather than in a field, so the position survives when the system
        // recreates the fragment.
        bundle.putInt("item_pager", pos);
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment not built by newInstance, and this call would then
        // throw; pages must be created through newInstance.
        pos = getArguments().getInt("item_pager");
    }
}
