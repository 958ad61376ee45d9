/*
 * Shows a title-less tutorial dialog with a four-page ViewPager of PageFragment pages. A radio
 * group marks the current page. Selecting the fourth page, index 3, closes the dialog instead of
 * marking it. Each page chooses its layout from the index stored in its arguments.
 */
package com.evreno.keyboard.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evreno.dutertequotes.R;

public class TutorialDialog extends DialogFragment {

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.radio)
    RadioGroup radio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.cust_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tutorial_dialog, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()){
            @Override
            public Fragment getItem(int position) {
                return PageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // Four pages, indices 0 to 3; the last one exists only to trigger the dismiss when
                // selected.
                return 4;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching index 3 dismisses the dialog. Indices 0 to 2 check the radio child at
                // the same position, so swiping to page 1 checks the second button; this needs at
                // least three children in the group.
                if(position == 3) {
                    dismiss();
                } else {
                    radio.check(radio.getChildAt(position).getId());

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



    }


    public static class PageFragment extends Fragment {
        /**
         * Read from the arguments in onCreate; the arguments bundle is restored when the framework
         * recreates the fragment, so the index survives.
         */
        int pageIndex;

        public static PageFragment newInstance(int index) {
            PageFragment fragment = new PageFragment();
            Bundle b = new Bundle();
            b.putInt("index", index);
            fragment.setArguments(b);
            return fragment;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            pageIndex = getArguments().getInt("index");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View view;
            // Indices 0 to 2 map to the first three layouts, and any other index falls to the
            // fourth.
            switch (pageIndex) {
                case 0:
                    view = inflater.inflate(R.layout.tut_1, null);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.tut_2, null);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.tut_3, null);
                    break;
                default:
                    view = inflater.inflate(R.layout.tut_4, null);
                    break;
            }

            return view;
        }
    }
}
